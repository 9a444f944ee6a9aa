package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.TrataLegadoUtil;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.controller.PinpadUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro Operação de Exibição dos Dados do Correspondente Bancário
 *
 */
public class MicExibeDadosCorrespondenteBancario {

	// Logger
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	// Retornos
	public static final String SUCESS = "SUCESS";
	/**
	 * ABORT is returned when VOLTA is pressed on the operator display. ABORT_INTERNAL comes only
	 * from the pinpad confirmation.
	 */
	public static final String ABORT = "ABORT";
	public static final String ABORT_INTERNAL = "ABORT_INTERNAL";

	// Mensagens
	private static final String MSG_CONFIRMA_PINPAD = "CONFIRMA VALOR?";

	/**
	 * Método principal da Micro Operação
	 * 
	 * @throws ExcecaoNaoLocal
	 * @throws ExcecaoPerifericos 
	 */
	public String execute(Process process) throws ExcecaoNaoLocal, ExcecaoPerifericos {

		// Obtem parâmetros de processamento
		EntradaCTFClientCtrl entradaIntegracao 		= Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApiTefC 				= Contexto.getContexto().getEntradaApiTefC();
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();

		// Em modo multiterminal não há confirmação
		boolean multiTerminal = entradaIntegracao != null && entradaIntegracao.isMultiTerminal() ? true : false;
		// Multi-terminal mode returns before anything is shown, so no display or pinpad prompt
		// appears and valorTransacao is not recalculated here.
		if (multiTerminal) return SUCESS;

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// Confirmação no display do operador
		if (saidaApiTefC == null || (saidaApiTefC != null && saidaApiTefC.isConfirmaDadosCorbanDisplayOperador())) {

			// A missing SaidaApiTefC also enters this branch, so the operator display is the
			// default confirmation.
			logger.info("Confirmação dos dados utilizando o display do operador");

			// Controlador de Periféricos
			ControladorPerifericos perifericos = process.getPerifericos();

			// Formatadores de Display
			DecimalFormat 		  formatoValor = new DecimalFormat("#,##0.00");
			SimpleDateFormat 	  formatoData  = new SimpleDateFormat("dd/MM/yy");

			// Inicializa o Layout
			LayoutDisplay 		  layout	   = new LayoutDisplay(2);

			// Adiciona Título
			layout.addLinha(new Linha(internacionalizacao.getMessage("EXIDADCORBAN_TITLE")));

			String linha1CodBarras = null;
			String linha2CodBarras = null;
			String cedente   	   = null;

			// Formata o Código de Barras para exibição conforme o modo de entrada
			if (entradaApiTefC.getCodigoBarras() != null) {

				// Utiliza o tipo de conta Pagamento de Contas Concessionária/Tributos
				if (Contexto.getContexto().getTipoConta() == 1) {

					// Utiliza o modo de entrada com o leitor de códigos de barra
					if (entradaApiTefC.getModoEntradaCodigoBarras() == 1) {

						String codBarra = entradaApiTefC.getCodigoBarras();

						// Gera a primeira linha do código de barra
						linha1CodBarras = codBarra.substring(0, 5) + "." + codBarra.substring(5, 10) + " ";
						linha1CodBarras = linha1CodBarras + codBarra.substring(10, 15) + "." + codBarra.substring(15, 21);

						// Gera a segunda linha do código de barra
						linha2CodBarras = codBarra.substring(21, 26) + "." + codBarra.substring(26, 32) + " ";
						linha2CodBarras = linha2CodBarras + codBarra.substring(32, 33) + " ";
						linha2CodBarras = linha2CodBarras + codBarra.substring(33, 47);

						// Utiliza o modo de entrada com leitor final -> RMC
					} else if (entradaApiTefC.getModoEntradaCodigoBarras() == 3
							|| entradaApiTefC.getModoEntradaCodigoBarras() == 3) {

						// The split reads up to index 44, so the code needs at least 44
						// characters. valor is the 10 characters at 9-19 and vencimento the 10 at
						// 34-44; each "X" is appended literally.
						String codBarra = entradaApiTefC.getCodigoBarras();

						// Separa o Código de Barras RMC
						String idProdutoPagamento = codBarra.substring(0, 3);
						String idSegmentoPagamento = codBarra.substring(3, 4);
						String idValorReferenciaQtico = codBarra.substring(4, 5);
						String idFabricante 	= codBarra.substring(5, 9);
						String valor 			= codBarra.substring(9, 19);
						String campoLivreRMR 	= codBarra.substring(19, 24);
						String codEmpLiberado 	= codBarra.substring(24, 34);
						String vencimento 		= codBarra.substring(34, 44);

						// Formata Primeira Linha Cdbarra RMC
						linha1CodBarras = idProdutoPagamento + idSegmentoPagamento + campoLivreRMR.substring(0, 1) + "." + campoLivreRMR.substring(1, campoLivreRMR.length()) + "X ";
						linha1CodBarras = linha1CodBarras + codEmpLiberado.substring(0, 5) + "." + codEmpLiberado.substring(5, codEmpLiberado.length()) + "X";

						// Formata a segunda Linha Cdbarra RMC
						linha2CodBarras = vencimento + "X " + idValorReferenciaQtico + " " + idFabricante + valor;
					}

					// Utiliza o tipo de conta Pagamento de Contas Corban
				} else if (Contexto.getContexto().getTipoConta() == 2) {

					// Define o tamanho a ser cortado de cada linha
					int tam = 11;
					// A 48-character code (44 + 4) is shown as four 12-character blocks and any
					// other as four 11-character blocks starting at 0, 11, 22 and 33. A code
					// shorter than 44 characters throws.
					if (entradaApiTefC.getCodigoBarras().length() == (44 + 4)) {
						tam = 12;
					}

					int x = 0;

					linha1CodBarras = entradaApiTefC.getCodigoBarras().substring(x, x + tam) + " ";
					x += tam;
					linha1CodBarras += entradaApiTefC.getCodigoBarras().substring(x, x + tam);
					x += tam;
					linha2CodBarras = entradaApiTefC.getCodigoBarras().substring(x, x + tam) + " ";
					x += tam;
					linha2CodBarras += entradaApiTefC.getCodigoBarras().substring(x, x + tam);
				}
			}

			CorrespondenteBancario correspondenteBancario = Contexto.getContexto().getCorrespondenteBancario();
			if (correspondenteBancario != null && correspondenteBancario.getCedente() != null && correspondenteBancario.getCedente().length() > 0) {
				// Cedente is shown only when non-empty before trimming, so an all-blank value
				// still produces a line.
				cedente = correspondenteBancario.getCedente().trim();
			}

			// Gera as informações para montagem do Display
			String valorDocumento  = formatoValor.format(entradaApiTefC.getValorDocumento().doubleValue());

			// Obtem o valor da transação
			BigDecimal valorDoTotal = TrataLegadoUtil.calculaValorTransacao(process);
			// The recalculated total is written back into the input before display, so later steps
			// read this value.
			entradaApiTefC.setValorTransacao(valorDoTotal);

			String valorPagamento  = formatoValor.format(valorDoTotal);
			Date   dataVencimento  = entradaApiTefC.getDataVencimentoCorBan();
			// A missing discount or surcharge counts as zero, which keeps its line off the display
			// below.
			BigDecimal valorDesconto = (entradaApiTefC.getValorDesconto() != null) ? entradaApiTefC.getValorDesconto() : new BigDecimal(0);
			String desconto   	   = formatoValor.format(valorDesconto.doubleValue());
			BigDecimal valorAcrescimo = entradaApiTefC.getValorAcrescimo() != null ? entradaApiTefC.getValorAcrescimo() : new BigDecimal(0);
			String acrescimo  	   = formatoValor.format(valorAcrescimo.doubleValue());
			BigDecimal bigDecZero  = new BigDecimal(0);
			String multa			 = null;
			String juros			 = null;

			boolean hasAnyFieldFilled = false;

			// Define se a Multa será exibida
			if (entradaApiTefC.getValorMultaCorban() != null && entradaApiTefC.getValorMultaCorban().compareTo(bigDecZero) == 1) {
				// Fine and interest are shown only when strictly positive; BigDecimal.compareTo
				// returns exactly 1 for greater.
				multa = formatoValor.format(entradaApiTefC.getValorMultaCorban());
			}
			// Define se os Juros serão exibidos
			if (entradaApiTefC.getValorJurosCorban() != null && entradaApiTefC.getValorJurosCorban().compareTo(bigDecZero) == 1) {
				juros = formatoValor.format(entradaApiTefC.getValorJurosCorban());
			}

			// Adiciona o código de Barras
			if (linha1CodBarras != null && linha2CodBarras != null && !linha1CodBarras.equals("") && !linha2CodBarras.equals("")) {
				// Barcode lines appear only when both halves were built: account type 1 with mode
				// 1 or 3, or account type 2.
				layout.addLinha(new Linha("CODIGO DE BARRAS:"));
				layout.addLinha(new Linha(" " + linha1CodBarras));
				layout.addLinha(new Linha(" " + linha2CodBarras));
			}

			if(cedente != null){
				layout.addLinha(new Linha("CEDENTE: "));
				layout.addLinha(new Linha(" " + cedente));
			}

			// Adiciona a data de vencimento
			layout.addLinha(new Linha("DATA:  " + formatoData.format(dataVencimento)));

			// Adiciona o Valor do Documento
			layout.addLinha(new Linha("VALOR DOCUMENTO:  " + completaEspacosNumero(valorDocumento)));

			// Adiciona os Dados do Desconto
			if (valorDesconto.compareTo(new BigDecimal(0)) != 0) {
				layout.addLinha(new Linha("VALOR DESCONTOS:  " + completaEspacosNumero(desconto)));
				hasAnyFieldFilled = true;
			}
			// Adiciona os Dados do Acréscimo E Multa/Juros (Substitui quando multa/juros existirem)
			if (multa == null && juros == null) {
				// Fine and interest lines replace the surcharge line, but the surcharge is still
				// shown as TOTAL ACRESCIMOS even when zero.
				if (valorAcrescimo.compareTo(new BigDecimal(0)) != 0) {
					layout.addLinha(new Linha("VALOR ACRESCIMOS: " + completaEspacosNumero(acrescimo)));
					hasAnyFieldFilled = true;
				}
			} else {
				if (multa != null) {
					layout.addLinha(new Linha("VALOR MULTA:      " + completaEspacosNumero(multa)));
					hasAnyFieldFilled = true;
				}
				if (juros != null) {
					layout.addLinha(new Linha("VALOR JUROS:      " + completaEspacosNumero(juros)));
					hasAnyFieldFilled = true;
				}

				layout.addLinha(new Linha("TOTAL ACRESCIMOS: " + completaEspacosNumero(acrescimo)));
			}

			// When the payment amount cannot be changed, VALOR PAGAMENTO appears only if a
			// discount, surcharge, fine or interest line was added. Otherwise it always appears.
			if ((saidaApiTefC != null && !saidaApiTefC.isPermiteAlteracaoValorPagamentoCorban()) ? hasAnyFieldFilled : true) {
				// Adiciona o valor do pagamento
				layout.addLinha(new Linha("VALOR PAGAMENTO:  " + completaEspacosNumero(valorPagamento)));
			}

			// Confirma os dados do Corban Unicamente no Equipamento
			EventoTeclado eventoTeclado = (EventoTeclado) perifericos.confirmaDado(layout);
			// Only ENTRA confirms and VOLTA aborts; any other key falls through to the final
			// SUCESS.
			if (eventoTeclado.getTeclaFinalizadora().equals("ENTRA")) {
				return SUCESS;
			} else if (eventoTeclado.getTeclaFinalizadora().equals("VOLTA")) {
				return ABORT;
			}

		} else if (saidaApiTefC != null && saidaApiTefC.isConfirmaDadosCorbanPinpad()) {

			// The pinpad shows valorTransacao as it already stands in the input, because this
			// branch does not recalculate it.
			logger.info("Confirmação do valor utilizando o Pinpad");

			String titulo  = internacionalizacao.getMessage("EXIDADCORBAN_CONFIRMAR_TITLE");

			// Coloca o valor a ser confirmado na mensagem
			String mensagem = PinpadUtil.montaDisplayMensagemValor(MSG_CONFIRMA_PINPAD, entradaApiTefC.getValorTransacao(), true);

			return confirmaDadosPinpad(process, titulo, mensagem);

		} else {
			// Skipping confirmation still yields SUCESS.
			logger.info("Nenhuma confirmação será realizada");
		}

		return SUCESS;
	}

	/**
	 * Complementa a String para ter no mínimo 8 caracteres
	 * 
	 * @param String
	 *            a ser tratado
	 * @return String com número de caracteres preenchidos
	 */
	private String completaEspacosNumero(String data) {
		// Values shorter than 8 characters are padded with spaces to 8 using completaString mode
		// 3; for example, a 5-character "12.50" gains three spaces. Longer values are kept as they
		// are.
		return data.length() < 8 ? StringUtil.completaString(data, 8, ' ', 3) : data;
	}

	/**
	 * Solicita a confirmação do valor no Pinpad
	 * 
	 * @return resultado da confirmação
	 * @throws ExcecaoPerifericos
	 */
	private String confirmaDadosPinpad(Process process, String titulo, String mensagem) throws ExcecaoPerifericos {
		// A failure to obtain the pinpad cryptography is only printed, and the read then proceeds
		// with a null Criptografia.
		Criptografia criptografia = null;
		try {
			// Inicializa o Pinpad
			PinEMV pinEmv = process.getPerifericos().getPin();

			// Obtem a Criptografia do Pinpad
			criptografia = ControladorModeloPinPad.getInstance().getCriptografia(pinEmv);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Instancia ProcessManager
		ProcessManager processManager = ProcessManager.getInstance();

		// Repeats the prompt while a function key is pressed. States 1, 3 and 5, or any exception,
		// end with ABORT_INTERNAL, and any other state confirms.
		while (true) {
			// Instancia para leitura de pin
			ProcessLeituraPin processPin = new ProcessLeituraPin(criptografia, null, false, false);

			// Desativa o diálogo de cancelamento pelo usuário
			processPin.setActiveDialogUserCancel(false);
			
			// Define o Titulo
			processPin.setTituloAguardaPin(titulo);

			// Mensagem na tela do pin
			process.getPerifericos().getPin().setMsgDisplay(mensagem);

			// Setar tipo de leitura
			processPin.setTipoLeituraPin(3);

			// Entrada de Dados
			try {

				// Solicita a confirmação no Pinpad
				processManager.subProcess(process.getIdProcess(), processPin);

				// Verifica retorno
				int state = processPin.getState();
				if (state == Process.STATE_USER_CANCEL || state == Process.STATE_USER_CANCEL_INTERNAL) {
					return ABORT_INTERNAL;
				} else if (state == Process.STATE_ERROR) {
					return ABORT_INTERNAL;
				}

				// Tecla de função pressionada: solicita novamente
				if (processPin.getTeclaFuncaoPressionada() != 0) {
					continue;
				}

				return SUCESS;

			} catch (Exception e) {
				return ABORT_INTERNAL;
			}
		}

	}
	
}
