/*
 * Shows an administrative-operations menu on the terminal's peripherals, runs the chosen operation
 * as a subprocess of the caller's process, and turns that subprocess's final state into one of the
 * result strings. execute reads configuration and start-of-day data to decide which optional
 * entries appear, and switches the integration input's operation code while the subprocess runs.
 * It restores that code before returning. The reprint path renames coupon files on disk through
 * copiaCupom. The Fusion path checks CTF reachability through testaComunicacaoCTF, which briefly
 * swaps the terminal identifier in the shared context. Results reach the caller through the shared
 * object from Contexto.getContexto(), which holds the integration input and the API input and
 * output that subprocesses read and write.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorCupons;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCancelamento;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaCDC;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaSaldo;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoDigital;
import com.fensaro.ctfclient.operacoes.action.ProcessFidelidadeMilhas;
import com.fensaro.ctfclient.operacoes.action.ProcessPing;
import com.fensaro.ctfclient.operacoes.action.ProcessReimpressaoComprovante;
import com.fensaro.ctfclient.operacoes.action.ProcessResgateFacil;
import com.fensaro.ctfclient.operacoes.action.ProcessResgatePremio;
import com.fensaro.ctfclient.operacoes.action.ProcessTransacoesGenericas;
import com.fensaro.ctfclient.operacoes.action.ProcessValeGas;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicTefIPOperacaoADM {

	/**
	 * Result strings returned by execute, chosen from the subprocess's final state at the end of
	 * that method.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	public static final String ERROR_AC = "ERROR_AC";

	/**
	 * The logger is obtained with CTFClientCore.class, so entries from this class appear under
	 * that class's logger name.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Returns USER_CANCEL when the main menu or the reprint submenu is cancelled; otherwise
	 * returns a value mapped from the numeric state that the chosen branch leaves in the local
	 * variable state. Exceptions from subprocesses, and the invalid-option exception in the Fusion
	 * branch, propagate to the caller.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process p) throws Exception {
		
		ControladorPerifericos ctrlPER = p.getPerifericos();
		
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
		IdentTerminal identTerminal = new IdentTerminal(conf.getEstabelecimento(), conf.getLoja(), 
				conf.getTerminal());
		
		// When no start-of-day data exists for this terminal, both optional menu entries stay off
		// and the menu ends at item 10.
		DadosInicioDia di = ControladorInicioDia.getInstance().getDadosInicioDia(identTerminal);
		boolean resgateFacil = false;
		boolean resgateFidelidadeMilhas = false;
		if (di != null) {
			resgateFacil = di.isResgateFacil();
			resgateFidelidadeMilhas = di.isResgateFidelidadeMilhas();
		}

		LayoutMenu menu = new LayoutMenu("OPERACOES ADMINISTRATIVAS", true);
		menu.addItem(new ItemMenu("CANCELAMENTO", "1"));
		menu.addItem(new ItemMenu("CONSULTA CDC", "2"));
		menu.addItem(new ItemMenu("VOUCHER", "3"));
		menu.addItem(new ItemMenu("CAPTURA-AUTORIZACAO", "4"));
		menu.addItem(new ItemMenu("RECARGA CELULAR", "5"));
		menu.addItem(new ItemMenu("REIMPRESSAO", "6"));
		menu.addItem(new ItemMenu("CONSULTA SALDO", "7"));

		menu.addItem(new ItemMenu("RESGATE DE PREMIO", "8"));

		menu.addItem(new ItemMenu("COMUNICACAO FUSION", "9"));
		menu.addItem(new ItemMenu("VALE GAS", "10"));

		// Optional entries take the next free code, so the loyalty query is item 12 when both are
		// enabled and item 11 when only it is enabled.
		String ultimaOpcao = "11";
		if (resgateFacil) {
			menu.addItem(new ItemMenu("EXTRATO RESGATE FACIL", ultimaOpcao));
			ultimaOpcao = "12";
		}

		if (resgateFidelidadeMilhas) {
			menu.addItem(new ItemMenu("CONSUL. FIDELIDADE MILHAS", ultimaOpcao));
		}

		// The returned value is used as a 1-based position in the item list, and -1 means the
		// operator cancelled; positions match the item codes only because items are added in code
		// order.
		int opcaoSelecionada = ctrlPER.imprimeMenu(menu);
		if (opcaoSelecionada==-1) return USER_CANCEL;
		
		EntradaCTFClientCtrl ent = Contexto.getContexto().getEntradaIntegracao();

		ProcessManager pm = ProcessManager.getInstance();

		// Saved so the operation code changed by the branches below can be put back just before
		// the result is mapped.
		int operacaoInicial = ent.getOperacao();
			
		// Branches are selected by the item's label text rather than its code, so renaming a label
		// requires changing the matching comparison below.
		ItemMenu itemSelecionado = menu.getItens().get(opcaoSelecionada-1);
		
		int state = 0;
		// Each operation branch follows the same order: set the operation key, build the process,
		// attach it to p, run it with subProcess under p's id, copy its error to p, then read its
		// state.
		if (itemSelecionado.getTexto().equalsIgnoreCase("CANCELAMENTO")) {
		
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_CANCELAMENTO_GENERICO.getKey());
			ProcessCancelamento pc = new ProcessCancelamento(p.getProcessConstructorArguments(), ent.getNumeroTransacao());
			pc.setParent(p);
			pm.subProcess(p.getIdProcess(), pc);
			p.setErro(pc.getErro());
			
			state = pc.getState();
		} else if (itemSelecionado.getTexto().equals("CONSULTA CDC")) {
			
			// The transaction number is reset to 0 before the consultation, and the same object is
			// passed to the process.
			ent.setNumeroTransacao(0);
			
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey());
			ProcessConsultaCDC pcc = new ProcessConsultaCDC(ent);
			pcc.setParent(p);
			pm.subProcess(p.getIdProcess(), pcc);
			p.setErro(pcc.getErro());
			
			state = pcc.getState();
		} else if (itemSelecionado.getTexto().equals("VOUCHER")) {
				
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_DEB_VOUCHER.getKey());
			
			ProcessTransacoesGenericas ptg = new ProcessTransacoesGenericas(ent.getNumeroTransacao(),
					ent, OperationEnum.OP_DEB_VOUCHER.getDescription());
			ptg.setParent(p);
			pm.subProcess(p.getIdProcess(), ptg);
			p.setErro(ptg.getErro());

			state = ptg.getState();

		} else if (itemSelecionado.getTexto().equals("CAPTURA-AUTORIZACAO")) {
		
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_CONFIRMACAO_PRE_AUT_GENERICO.getKey());
		
			ProcessConfirmacaoPreAutorizacao pc = new ProcessConfirmacaoPreAutorizacao(ent.getNumeroTransacao());
			pc.setParent(p);
			pm.subProcess(p.getIdProcess(), pc);
			p.setErro(pc.getErro());
			
			
			state = pc.getState();
		} else if (itemSelecionado.getTexto().equals("RECARGA CELULAR")) {
		
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getKey());
			
			ProcessCreditoDigital pcc = new ProcessCreditoDigital(ent, ent.getNumeroTransacao(), OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getDescription());
			pcc.setParent(p);
			pm.subProcess(p.getIdProcess(), pcc);
			p.setErro(pcc.getErro());
			
			state = pcc.getState();
		} else if (itemSelecionado.getTexto().equals("REIMPRESSAO")) {		
			
			LayoutMenu menuReimpressao = new LayoutMenu("OPERACOES DE REIMPRESSAO", true);
			menuReimpressao.addItem(new ItemMenu("ULTIMO COMPROVANTE", "1"));
			menuReimpressao.addItem(new ItemMenu("OUTROS COMPROVANTES", "2"));
			int opcao = ctrlPER.imprimeMenu(menuReimpressao);
			if(opcao==-1) return USER_CANCEL;
			
			if(opcao==1){
				boolean flagAuxCupom = true;
				// The folder name is the establishment without its first character, then the
				// store, a dot, the terminal and a slash. For example, establishment "X123", store
				// "0001" and terminal "005" give "1230001.005/", prefixed by the working directory
				// when one is set.
				String filePathAux = identTerminal.getEstabelecimento().substring(1) + identTerminal.getLoja() + "." + identTerminal.getTerminal() + "/";
				
				if (ControladorConfCTFClient.getDiretorioTrabalho() != null) {
					filePathAux = ControladorConfCTFClient.getDiretorioTrabalho() + filePathAux;
				}
				
				// procura o ultimo cupom gravado e o move para a posicao 001
				int indice = 1;
				// Scans client reprint coupons from suffix 1 upward for the last one whose
				// successor is missing. For example, if 001, 002 and 003 exist, indice ends at 3
				// and 003 is moved onto 001. If 001 itself is missing, the code falls back to the
				// other-receipts reprint.
				while (flagAuxCupom) {
					String filePath = filePathAux + ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString(indice+"", 2, '0', 3);
					File cupomAux = new File(filePath);
					if (cupomAux.exists()) {
						filePath = filePathAux + ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString((indice + 1)+"", 2, '0', 3);
						File cupomAux2 = new File(filePath);
						if (!cupomAux2.exists()) {
							// With indice 1 the newest coupon is already at 001, so nothing is
							// moved.
							if (indice>1) {
								String fileNovo = filePathAux + ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString(1+"", 2, '0', 3);
								File cupomNovo = new File(fileNovo);
								copiaCupom(cupomAux, cupomNovo);
								
								// The store copy with the same suffix is moved to 001 only if it
								// exists.
								String fileAux2 = filePathAux + ControladorCupons.CUPOM_LOJISTA_REIMP + StringUtil.completaString(indice + "", 2, '0', 3);
								File cupomAux4 = new File(fileAux2);
								String fileNovo2 = filePathAux + ControladorCupons.CUPOM_LOJISTA_REIMP + StringUtil.completaString(1 + "", 2, '0', 3);
								
								File cupomNovo4 = new File(fileNovo2);
								if (cupomAux4.exists()) {
									copiaCupom(cupomAux4, cupomNovo4);
								}
							}
							
							flagAuxCupom = false;
							// No subprocess runs here, so the branch writes a zero-return API
							// output and an API input with operation "F7" into the context for the
							// caller to read.
							SaidaApiTefC saida = new SaidaApiTefC();
							saida.setRetorno(0);
							Contexto.getContexto().setSaidaApiTefC(saida);
							EntradaApiTefC ent2 = new EntradaApiTefC();
							ent2.setOperacao("F7");
							Contexto.getContexto().atualizaEntradaApiTefC(ent2);
							state = 0;
						} else {
							indice++;
						}						
						
					} else {
						// Reached only when no client reprint coupon 001 exists.
						state = executaReimpressaoOutrosComprovantes(p, ent);
						flagAuxCupom = false;
					}
				}
			} else {
				state = executaReimpressaoOutrosComprovantes(p, ent);
			}
		} else if (itemSelecionado.getTexto().equals("CONSULTA SALDO")) {
			
			ent.setNumeroTransacao(0);
			
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_CONSULTA_SAQUE_CREDITO.getKey());
			ProcessConsultaSaldo pcs = new ProcessConsultaSaldo(ent, OperationEnum.OP_CONSULTA_SAQUE_CREDITO.getDescription());
			pcs.setParent(p);
			pm.subProcess(p.getIdProcess(), pcs);
			p.setErro(pcs.getErro());
			
			state = pcs.getState();
		} else if (itemSelecionado.getTexto().equals("RESGATE DE PREMIO")) {
		
			Contexto.getContexto().getEntradaIntegracao().setOperacao(OperationEnum.OP_RESGATE_PREMIO.getKey());
			ProcessResgatePremio consultaCreditoDigital = new ProcessResgatePremio(ent, 1);
			consultaCreditoDigital.setParent(p);
			pm.subProcess(p.getIdProcess(), consultaCreditoDigital);
			p.setErro(consultaCreditoDigital.getErro());
			state = consultaCreditoDigital.getState();
		}else if (itemSelecionado.getTexto().equals("COMUNICACAO FUSION")) {
			
			boolean comunicacaoCTF;
			boolean comunicacaoFusion;
			
			ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();

			
			// The Fusion check runs only when both an IP and a non-zero port are configured;
			// otherwise a short notice is shown.
			if (confCTFClient.getIpFusion() != null && confCTFClient.getPortaFusion() != 0) {
	
				LayoutDisplay layoutDisplay = new LayoutDisplay();
				layoutDisplay.addLinha(new Linha("VERIFICANDO STATUS CTF..."));
				ctrlPER.imprimeDisplay(layoutDisplay);
				
				// The CTF check runs first. The same layout then gets two more lines, so the
				// display keeps the first status line while the Fusion echo runs.
				comunicacaoCTF = testaComunicacaoCTF(p);
				
				layoutDisplay.addLinha(new Linha("VERIFICANDO STATUS CONEXAO"));
				layoutDisplay.addLinha(new Linha("CONCENTRADOR DE BOMBAS..."));
				ctrlPER.imprimeDisplay(layoutDisplay);
							
				// The connection parameters are set before getInstancia so the echo uses the
				// configured address.
				ControladorFusion.setParametrosInicializacao(confCTFClient.getIpFusion(), confCTFClient.getPortaFusion());
				comunicacaoFusion = ControladorFusion.getInstancia().eco();
				
				logger.info("Comunicação com o Fusion: " + comunicacaoFusion);
				
				layoutDisplay = new LayoutDisplay();
				layoutDisplay.addLinha(new Linha("COMUNICACAO COM O CTF:      " + (comunicacaoCTF ? "SIM" : "NAO")));
				layoutDisplay.addLinha(new Linha("COMUNICACAO COM O FUSION:   " + (comunicacaoFusion ? "SIM" : "NAO")));
				layoutDisplay.addLinha(new Linha("UTILIZANDO CONTINGENCIA:    " + (ControladorFusion.isModoContingencia() ? "SIM" : "NAO")));
				layoutDisplay.addLinha(new Linha(""));
				layoutDisplay.addLinha(new Linha(""));
				layoutDisplay.addLinha(new Linha("SELECIONE A CONFIGURACAO DESEJADA"));
				layoutDisplay.addLinha(new Linha(""));
				layoutDisplay.addLinha(new Linha("[1] - UTILIZAR FUSION " + (!ControladorFusion.isModoContingencia() ? "(ATUAL)" : "")));
				layoutDisplay.addLinha(new Linha("[2] - UTILIZAR CONTINGENCIA " + (ControladorFusion.isModoContingencia() ? "(ATUAL)" : "")));
			
				EventoTeclado eventoTeclado;				
				// VOLTA leaves the contingency mode unchanged. Any typed value other than "1" or
				// "2" throws IllegalArgumentException, which leaves execute before the operation
				// code is restored.
				eventoTeclado = (EventoTeclado) ctrlPER.capturaDado(layoutDisplay, true, ConstantesApiAc.CAP_QUESTIONAMENTO_CONTINGENCIA_FUSION);
				
				if (eventoTeclado.getTeclaFinalizadora().equals("VOLTA")) {
					logger.info("Tecla volta pressionada");
				} else {
					String botao = eventoTeclado.getStringLida();
					
					if (botao.equals("1")) {
						ControladorFusion.setModoContingencia(false);
						layoutDisplay = new LayoutDisplay();
						layoutDisplay.addLinha(new Linha("APLICATIVO UTILIZARA"));
						layoutDisplay.addLinha(new Linha("INTEGRACAO FUSION"));
						layoutDisplay.setDelay(1500);
						ctrlPER.imprimeDisplay(layoutDisplay);
					} else if (botao.equals("2")) {
						ControladorFusion.setModoContingencia(true);
						layoutDisplay = new LayoutDisplay();
						layoutDisplay.addLinha(new Linha("APLICATIVO ENTROU EM"));
						layoutDisplay.addLinha(new Linha("MODO DE CONTINGENCIA"));
						layoutDisplay.setDelay(1500);
						ctrlPER.imprimeDisplay(layoutDisplay);
					}  else {
						throw new IllegalArgumentException("opção inválida");
					}
					
				}
				
			} else {
				logger.info("Fusion não configurado");
				LayoutDisplay layoutDisplay = new LayoutDisplay();
				layoutDisplay.addLinha(new Linha("FUSION NAO CONFIGURADO"));
				layoutDisplay.setDelay(1500);
				ctrlPER.imprimeDisplay(layoutDisplay);
			}
			
			// Whatever the operator chose, this branch reports success to the caller with a
			// zero-return output and an API input with operation "6N".
			state = 0;
			SaidaApiTefC saida = new SaidaApiTefC();
			saida.setRetorno(0);
			Contexto.getContexto().setSaidaApiTefC(saida);
			EntradaApiTefC ent2 = new EntradaApiTefC();
			ent2.setOperacao("6N");
			Contexto.getContexto().atualizaEntradaApiTefC(ent2);
		}else if(itemSelecionado.getTexto().equals("VALE GAS")){
			// Unlike the other branches, this one leaves the integration operation code unchanged.
			ProcessValeGas vg = new ProcessValeGas(ent, 1, ent.getNumeroCupom());
			vg.setParent(p);
			pm.subProcess(p.getIdProcess(), vg);
			p.setErro(vg.getErro());
			
			state = vg.getState();
			
		} else {
			// Covers the two optional entries, which the second chain below handles after state is
			// set to 0 here.
			state = 0;
		}
		
		
		if (itemSelecionado.getTexto().equals("EXTRATO RESGATE FACIL")) {
			
			// The resgate facil statement sets the context's operation type description instead of
			// the integration operation key.
			Contexto.getContexto().setTipoOperacao(OperationEnum.OP_RESGATE_FACIL_EXTRATO.getDescription());
			
			ProcessResgateFacil pr = new ProcessResgateFacil(ent.getNumeroTransacao());
			pr.setParent(p);
			pm.subProcess(p.getIdProcess(), pr);
			p.setErro(pr.getErro());
				
			state = pr.getState();
		} else if (itemSelecionado.getTexto().equals("CONSUL. FIDELIDADE MILHAS")) {
			
			ProcessFidelidadeMilhas pf = new ProcessFidelidadeMilhas(ent, 
					OperationEnum.OP_CONSULTA_FIDELIDADE_MILHAS.getDescription());
			pf.setParent(p);
			pm.subProcess(p.getIdProcess(), pf);
			p.setErro(pf.getErro());
	
			state = pf.getState();
		}
					
		// Runs on every path that reaches this point.
		Contexto.getContexto().getEntradaIntegracao().setOperacao(operacaoInicial);
		
		// Retornos conforme o estado final do processo
			if(state == 1){
				return ERROR;
			} else if(state == 0){
				return SUCCESS;
			} else if(state ==3){
				return USER_CANCEL_INTERNAL;
			} else if (state ==6 )
			{
				return ERROR_AC;
			}

		return SUCCESS;
	}
	

	/**
	 * Copia um cupom para o destino, removendo o arquivo de origem.
	 */
	private boolean copiaCupom(File origem, File destino) {
		// Copies the file one character at a time through FileReader and FileWriter. The source is
		// deleted right after the reader opens and before copying, so a successful call acts as a
		// move. Returns false after printing the IOException.
		try {
			FileReader input;
			input = new FileReader(origem);
			if (origem.exists())
				origem.delete();

			FileWriter output = new FileWriter(destino);
			
			int c;


			while ((c = input.read()) != -1)
				output.write(c);

			input.close();
			output.close();
			return true;
		} catch (IOException e) {
			System.out.println(e);
		}
		return false;
	}
	
	
	/**
	 * Runs the reprint-receipt process. When the context's API output has return 0, moves the
	 * client coupon for the input's transaction number to its reprint name, and the store coupon
	 * to its store reprint name when that file exists. Returns the process state in every case.
	 */
	private int executaReimpressaoOutrosComprovantes(com.fensaro.ctfclient.operacoes.Process p, EntradaCTFClientCtrl ent) throws Exception {
	
		ProcessManager pm = ProcessManager.getInstance();
		
		ProcessReimpressaoComprovante pcc = new ProcessReimpressaoComprovante(p.getProcessConstructorArguments(), ent);
		pcc.setParent(p);
		pm.subProcess(p.getIdProcess(), pcc);
		p.setErro(pcc.getErro());
		
		if (Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
			
			pcc.getApitef().getCupom();
			
			// Clears the transaction number on the API input. The file names below use the
			// integration input's transaction number, which this line does not change.
			Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(0);
			
			ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
			IdentTerminal identTerminal = new IdentTerminal(conf.getEstabelecimento(), conf.getLoja(), 
					conf.getTerminal());
			
			// Same folder rule as in execute, but ending with the platform separator instead of
			// "/".
			String filePath = identTerminal.getEstabelecimento().substring(1) + identTerminal.getLoja()
					+ "." + identTerminal.getTerminal() + File.separator;
			
			if (ControladorConfCTFClient.getDiretorioTrabalho() != null) {
				filePath = ControladorConfCTFClient.getDiretorioTrabalho() + filePath;
			}

			String fileName = filePath + ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString(ent.getNumeroTransacao() + "", 2, '0', 3);
			File cupomFiscal = new File (fileName);
	
			fileName = filePath + ControladorCupons.CUPOM_CLIENTE + StringUtil.completaString(ent.getNumeroTransacao() + "", 2, '0', 3);
			File cupom1 = new File (fileName);
			if (cupom1.exists()) copiaCupom(cupom1, cupomFiscal);
			
			fileName = filePath + ControladorCupons.CUPOM_LOJISTA + StringUtil.completaString(ent.getNumeroTransacao() + "", 2, '0', 3);
			File cupom2 = new File (fileName);
			if (cupom2.exists()) {
				fileName = filePath + ControladorCupons.CUPOM_LOJISTA_REIMP + StringUtil.completaString(ent.getNumeroTransacao() + "", 2, '0', 3);
				File cupomVia = new File (fileName);
				copiaCupom(cupom2, cupomVia);
			}
		}
		
		return pcc.getState();
	}
	
	/**
	 * Testa a comunicação com o CTF, usando temporariamente o terminal "ZZZ".
	 */
	private boolean testaComunicacaoCTF(com.fensaro.ctfclient.operacoes.Process p) {

		// Saves the current terminal id so it can be restored after the ping runs under "ZZZ" with
		// multi-terminal enabled.
		String terminal = Contexto.getContexto().getEntradaIntegracao().getIdentTerminal().getTerminal();

		Contexto.getContexto().getEntradaIntegracao().getIdentTerminal().setTerminal("ZZZ");
		EntradaCTFClientCtrl ent = Contexto.getContexto().getEntradaIntegracao();

		boolean sucesso = true;

		ent.setMultiTerminal(true);

		ProcessManager pm = ProcessManager.getInstance();

		ProcessPing pp = new ProcessPing(p.getProcessConstructorArguments());
		pp.setParent(p);

		try {
			pm.subProcess(p.getIdProcess(), pp);

			// A return of 1 or 10 from the ping, or any exception, counts as no communication;
			// every other return counts as success.
			if (Contexto.getContexto().getSaidaApiTefC().getRetorno() == 1 
					|| Contexto.getContexto().getSaidaApiTefC().getRetorno() == 10) {
				sucesso = false;
			}
		} catch (Exception e) {
			sucesso = false;
			e.printStackTrace();
		}

		// Multi-terminal is set back to false whatever it was before the call, and the saved
		// terminal id is put back.
		Contexto.getContexto().getEntradaIntegracao().setMultiTerminal(false);
		Contexto.getContexto().getEntradaIntegracao().getIdentTerminal().setTerminal(terminal);

		return sucesso;
	}
	
}
