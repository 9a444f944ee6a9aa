/*
 * Validates a payment code (bar code or typed line) captured for a bill payment, one block per
 * call, and records the result in the shared Contexto and EntradaApiTefC. On the first block it
 * reads the first three digits to pick the account type, titulo (1) or convênio (2), and checks
 * that the integration operation allows that type. Later calls add each block to the stored
 * partial code and return CONTINUE_READING until the code is complete. A complete code is checked
 * as a whole and parsed into a payment object, which fills in the document value and due date.
 * Callers repeat execute while it returns CONTINUE_READING, since the block counter and the
 * partial code carry over between calls.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoCodigoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoDigitoInvalido;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.tiposgerais.CodigoFebraban;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.AbstractCodigoPagamento;
import com.fensaro.ctfclient.operacoes.model.CodigoBarrasConvenio;
import com.fensaro.ctfclient.operacoes.model.CodigoBarrasTitulo;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.CodigoPagamentoTitulo;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.LinhaDigitavelTitulo;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.codigobarras.CalculadorDigito;
import com.fensaro.ctfclient.tools.util.codigobarras.CodigoBarrasUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Micro Operação de Validação de Código de Barras capturado no leitor.
 */
public class MicValidaCodigoBarras {
	
	public static final String SUCESS = "SUCESS";
	public static final String INVALID_CODE = "INVALID_CODE";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String CONTINUE_READING = "CONTINUE_READING";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String DOCUMENT_ALREADY_READ = "DOCUMENT_ALREADY_READ";
	
	/**
	 * Valida o código de barras capturado segundo o tipo da operação do Process
	 * @param process Process a ser executado
	 * @return "SUCESS" - A operação foi bem sucedida e deve prosseguir
	 * 		   "INVALID_CODE" - O código passado é inválido
	 * @throws ExcecaoApiAc
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		
		// Query sub-processes skip validation entirely and leave the entry untouched.
		if(Contexto.getContexto().isSubProcessConsulta()){
			return UNECESSARY;
		}
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		String codigoBarras;
		// When both forms are present, the bar code wins over the typed line.
		if(entrada.getCodigoBarras() == null && entrada.getLinhaDigitavel() == null){
			throw new IllegalArgumentException("Código para pagamento não informado!");
		}else if(entrada.getCodigoBarras()!=null){
			codigoBarras = entrada.getCodigoBarras();
		}else{
			codigoBarras = entrada.getLinhaDigitavel();
		}
		
		// The block counter lives in Contexto and starts at 1; from block 2 on, the new block is
		// appended to the stored partial code before any check.
		int qtdBlocos = Contexto.getContexto().getNumeroBloco();
		String codigoCompleto;
		if(qtdBlocos > 1){
			codigoCompleto = entrada.getCodigoBarrasParcial() +  codigoBarras;
		}else{
			codigoCompleto = codigoBarras;
		}
		
		if(qtdBlocos == 1){
			//verifica se o código lido é correto na leitura do primeiro bloco
			if(codigoCompleto.length() < 3){
				exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
				entrada.setCodigoBarras(null);
				return INVALID_CODE;
			}
			//identifica o tipo de conta pelos 3 primeiros dígitos
			int codigo;
				
			try{	
				codigo = Integer.parseInt(codigoCompleto.substring(0, 3));
			}catch (NumberFormatException e) {
				exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
				entrada.setCodigoBarras(null);
				return INVALID_CODE;
			}
			int tipoConta;
			// For example, a code starting with "341" gives 341 < 810 and is treated as titulo,
			// while "836" gives 836 and is treated as convênio; a null integration entry allows
			// either type.
			if(codigo < 810){
				//CODIGO FEBRABAN
				if(entradaIntegracao != null &&
				  (entradaIntegracao.getOperacao() != OperationEnum.OP_PAGUE_CONTAS_FICHA_COMPENSACAO.getKey() &&
				   entradaIntegracao.getOperacao() != OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getKey() &&
				   entradaIntegracao.getOperacao() != OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getKey() &&
				   entradaIntegracao.getOperacao() != OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getKey() &&
				   entradaIntegracao.getOperacao() != OperationEnum.OP_CONSULTA_FATURA_CARTAO.getKey() &&
				   entradaIntegracao.getOperacao() != OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getKey() &&
				   entradaIntegracao.getOperacao() != OperationEnum.OP_CONSULTA_FATURA_CARTAO_DETALHADA.getKey())){
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, i18n.getMessage("VALCODBAR_OPERACAO_NAO_PERMITIDA")));
					return ERROR_AC;
				}else{
					tipoConta = 1;
				}
			}else{
				//CODIGO CONVENIO
				if(entradaIntegracao != null &&
						(entradaIntegracao.getOperacao() != OperationEnum.OP_PAGUE_CONTAS_CONCECIONARIA.getKey() &&
						entradaIntegracao.getOperacao() != OperationEnum.OP_CONSULTA_CONVENIO.getKey() &&
						entradaIntegracao.getOperacao() != OperationEnum.OP_PGTO_CONVENIO.getKey() &&
						entradaIntegracao.getOperacao() != OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getKey())){
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, i18n.getMessage("VALCODBAR_OPERACAO_NAO_PERMITIDA")));
					return ERROR_AC;
				}else{
					tipoConta = 2;
				}
			}
			// The account type is set only on the first block, and later blocks reuse it from
			// Contexto.
			Contexto.getContexto().setTipoConta(tipoConta);
		}
		
		//completa o bloco 5 do título com zeros até 14 caracteres
		int tipoConta = Contexto.getContexto().getTipoConta();
		// For the fifth titulo block typed in mode 1, a short block is padded with '0' to 14
		// characters before being appended to the partial code.
		if(tipoConta == 1 && entrada.getModoEntradaCodigoBarras() == 1 &&
			qtdBlocos == 5 && codigoBarras.length()>=0 && codigoBarras.length()<=10){
			codigoCompleto = entrada.getCodigoBarrasParcial() +  StringUtil.completaString(codigoBarras, 14, '0', 3);
		}
		
		boolean codigoDigitadoCorreto = true; //false após retirar os dígitos dos blocos do convênio
		String codigoComDigitos = null;
		// A code shorter than 44 characters is still partial, so only the size and group digit of
		// the current block are checked here.
		if(codigoCompleto.length() < 44){//código ainda incompleto
			if(tipoConta == 2 && qtdBlocos == 4){//convenio
				if(codigoCompleto.length() != 12){
					exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
					entrada.setCodigoBarras(null);
					return INVALID_CODE;
				}
				try{
					CodigoFebraban.validaDigitoGrupo(codigoCompleto);
				}catch (ExcecaoDigitoInvalido e) {
					exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
					entrada.setCodigoBarras(null);
					return INVALID_CODE; 
				}
				//concatenação e validação dos blocos ok
			}else if(tipoConta == 1 && qtdBlocos == 5){
				if(codigoCompleto.length() != 10){
					exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
					entrada.setCodigoBarras(null);
					return INVALID_CODE;
				}
				try{
					// Two leading zeros turn the 10-character titulo block into the 12-character
					// group that validaDigitoGrupo checks, the same size as a convênio block.
					CodigoFebraban.validaDigitoGrupo("00"+codigoCompleto);
				}catch (ExcecaoDigitoInvalido e){
					exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
					entrada.setCodigoBarras(null);
					return INVALID_CODE;
				}
				//concatenação ok
			}
		}
		try{
			// convênio por linha digitável: valida e acumula os blocos parciais
			if((entrada.getModoEntradaCodigoBarras() == 1 && tipoConta == 2)){
				
				// A full 48-character convênio line read at once (4 blocks × 12) has all four
				// blocks checked and is treated as block 4, so the increment below takes it to 5
				// and validation goes on.
				if(config.isCapturaApenasLinhaDigitavel() && qtdBlocos == 1 && codigoCompleto.length() == 48){
					for(int i = 1; i < 5; i++){
						CodigoBarrasUtil.validaBlocoParcialConvenio(codigoCompleto, i);
					}
					qtdBlocos = 4;
				}else if(qtdBlocos == 1 && codigoCompleto.length() != 12){ //validacao inicial primeiro bloco convenio
					exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
					entrada.setCodigoBarras(null);
					Contexto.getContexto().setTipoConta(0);
					return INVALID_CODE;
				}else{
					CodigoBarrasUtil.validaBlocoParcialConvenio(codigoCompleto, qtdBlocos);
				}
				
				if(entrada.getCodigoBarrasParcial() == null){
					entrada.setCodigoBarrasParcial("");
				}
				// The raw input, not codigoCompleto, is appended, so the partial code grows by
				// exactly what was read in this call.
				entrada.setCodigoBarrasParcial(entrada.getCodigoBarrasParcial()+codigoBarras);
				qtdBlocos++;
				Contexto.getContexto().setNumeroBloco(qtdBlocos);
				if(Contexto.getContexto().getNumeroBloco() <= 4){
					return CONTINUE_READING;
				}
				// After the fourth block the 48-character line is kept with its block digits for
				// the final conversion, and the 44-character form without them is checked by the
				// general digit below.
				codigoDigitadoCorreto = false;
				codigoComDigitos = codigoCompleto;
				codigoCompleto = AbstractCodigoPagamento.retiraDigitos(codigoCompleto); //retira os dígitos verificadores dos blocos
			}
			
			if(tipoConta == 2){
				// For convênio this general-digit check runs on the 44-character code, whatever
				// the entry mode.
				CodigoFebraban.validaDigitoGeral(codigoCompleto);
				
			}else if (entrada.getModoEntradaCodigoBarras() == 3){
				CalculadorDigito.validaDigitoModulo11(codigoCompleto, 5, 1);
			}else if(entrada.getModoEntradaCodigoBarras() == 1){
				// A whole titulo line of 33 or more characters is formatted and its five blocks
				// checked at once; setting the counter to 5 lets the increment reach 6 and skip
				// CONTINUE_READING.
				if(config.isCapturaApenasLinhaDigitavel() && qtdBlocos == 1 && codigoCompleto.length() >= 33){ //validacao inicial primeiro bloco
					codigoCompleto = CodigoBarrasUtil.formataLinhaDigitavelTitulo(codigoCompleto);
					for(int i = 1; i < 6; i++){
						CodigoBarrasUtil.validaBlocoParcialTituloDigitavel(codigoCompleto, i);
					}
					qtdBlocos = 5;
				}else if(config.isCapturaApenasLinhaDigitavel() && qtdBlocos == 1 && codigoCompleto.length() != 10){ //validacao inicial primeiro bloco
					exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
					entrada.setCodigoBarras(null);
					Contexto.getContexto().setTipoConta(0);
					return INVALID_CODE;
				}else{
					CodigoBarrasUtil.validaBlocoParcialTituloDigitavel(codigoCompleto, qtdBlocos);
				}
				if(entrada.getCodigoBarrasParcial() == null){
					entrada.setCodigoBarrasParcial("");
				}
				entrada.setCodigoBarrasParcial(entrada.getCodigoBarrasParcial()+codigoBarras);
				qtdBlocos++;
				Contexto.getContexto().setNumeroBloco(qtdBlocos);
				if(Contexto.getContexto().getNumeroBloco() <= 5){
					return CONTINUE_READING;
				}
			}
			
		}catch (ExcecaoCodigoInvalido e) {
			// A bad titulo block at step 5 clears the counter, the partial code and the account
			// type, so reading starts again from the first block.
			if(tipoConta == 1 && qtdBlocos == 5){
				//bloco parcial invalido, reler todos os blocos em vez de apenas o bloco com código inválido
				Contexto.getContexto().setNumeroBloco(1);
				entrada.setCodigoBarras(null);
				entrada.setCodigoBarrasParcial(null);
				Contexto.getContexto().setTipoConta(0);	
			}else if( config.isCapturaApenasLinhaDigitavel() && qtdBlocos == 1){
				Contexto.getContexto().setTipoConta(0);	
			}
			exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
			entrada.setCodigoBarras(null);
			return INVALID_CODE;
		} catch (ExcecaoDigitoInvalido e) {
			// Only a digit error found after all convênio blocks were joined
			// (codigoDigitadoCorreto false) resets the block reading; an earlier one just rejects
			// the current block.
			if(qtdBlocos>4 && !codigoDigitadoCorreto){ //reinicia a leitura dos blocos do convênio
				Contexto.getContexto().setNumeroBloco(1);
				entrada.setCodigoBarrasParcial(null);
			}
			exibeMensagemErro(perifericos, i18n.getMessage("VALCODBAR_ERRO_COD_INVALIDO"));
			entrada.setCodigoBarras(null);
			return INVALID_CODE;
		}
		
		Object p;
		//CRIA UM OBJETO DE CODIGO DE PAGAMENTO
		String codigo = codigoCompleto;
		if(tipoConta == 1){
			if(entrada.getModoEntradaCodigoBarras() != 3){
				p = new LinhaDigitavelTitulo(codigo);
			}else{
				p = new CodigoBarrasTitulo(codigo);
			}
		}else if(tipoConta == 2){
			p = new CodigoBarrasConvenio(codigo);
		}else{
			p = null;
		}

		//SETA O VALOR DO DOCUMENTO
		AbstractCodigoPagamento pagamento = ((AbstractCodigoPagamento)p);
		// A missing or zero value leaves valor not captured, so a later step can ask for it; any
		// other value is copied to the entry and marked for confirmation.
		if(pagamento.getValor()==null || pagamento.getValor().equals(new BigDecimal("0.00"))){
			Contexto.getContexto().setValorDocumentoCapturado(false);
		}else{
			entrada.setValorDocumento(pagamento.getValor());
			Contexto.getContexto().setConfirmaValorDocumento(true);
			Contexto.getContexto().setValorDocumentoCapturado(true);
		}
		
		//SETA O VENCIMENTO CORBAN
		if(tipoConta == 1){
			//identifica o terminal para obter os dados de início de dia
			ConfCTFClient configTerminal = ControladorConfCTFClient.getInstance().getConfig();
			boolean isMultiTerminal = (entradaIntegracao != null && entradaIntegracao.isMultiTerminal())?true:false;
			boolean isMultiEC = configTerminal.isMultiEC();

			IdentTerminal terminal;
			// The terminal whose start-of-day data is read comes from the local configuration
			// unless the integration entry is multi-terminal or the configuration is multi-EC, in
			// which case the integration's IdentTerminal is used.
			if (entradaIntegracao == null || (!isMultiTerminal && !isMultiEC) ) {
				terminal = new IdentTerminal(configTerminal.getEstabelecimento(), configTerminal.getLoja(),
						configTerminal.getTerminal());
			} else {
				terminal = Contexto.getContexto().getEntradaIntegracao().getIdentTerminal();
			}
			
			boolean ignorarAusenciaDadosCodigoBarras = ControladorInicioDia.getInstance().getDadosInicioDia(terminal).isIgnorarAusenciaDadosCodigoBarras();
			if(ignorarAusenciaDadosCodigoBarras){
				// With ignorarAusenciaDadosCodigoBarras set, a titulo with no due date anywhere
				// gets today's date and a missing value gets 0.00, both marked as captured but not
				// to be confirmed.
				if(entrada.getDataVencimentoCorBan() == null && ((CodigoPagamentoTitulo)pagamento).getDataVencimento()==null){
					entrada.setDataVencimentoCorBan(new Date());
					Contexto.getContexto().setVencimentoCorBanCapturado(true);
					Contexto.getContexto().setConfirmaVencimentoCorBan(false);
				}
				if(Contexto.getContexto().isValorDocumentoCapturado()==false){
					entrada.setValorDocumento(new BigDecimal("0.00"));
					Contexto.getContexto().setConfirmaValorDocumento(false);
					Contexto.getContexto().setValorDocumentoCapturado(true);
				}
			}
			// Otherwise the due date comes from the parsed titulo and is marked captured only if
			// the code carried one.
			if(entrada.getDataVencimentoCorBan()==null){
				entrada.setDataVencimentoCorBan(((CodigoPagamentoTitulo)pagamento).getDataVencimento());
				Contexto.getContexto().setVencimentoCorBanCapturado(entrada.getDataVencimentoCorBan()!=null);
				Contexto.getContexto().setConfirmaVencimentoCorBan(true);
			}
		}else if(tipoConta == 2){
			// A convênio always takes today's date as the due date, marked as captured and not to
			// be confirmed.
			entrada.setDataVencimentoCorBan(new Date());
			Contexto.getContexto().setVencimentoCorBanCapturado(true);
			Contexto.getContexto().setConfirmaVencimentoCorBan(false);
		}
		
		// A convênio typed in mode 1 gets back its 48-character form with block digits, because
		// the typed-line conversion below works on that form.
		if(entrada.getModoEntradaCodigoBarras() == 1 &&
				tipoConta == 2)
			codigoCompleto = codigoComDigitos;
		
		if(config.isCapturaApenasLinhaDigitavel()){
			if(entrada.getModoEntradaCodigoBarras() == 1){
				if(tipoConta == 1){ //titulo
					
					// The typed line is replaced by its bar code form, and mode 3 records that
					// conversion for the steps that follow.
					entrada.setCodigoBarras(CodigoBarrasUtil.converteLinhaDigitavelTitulo(codigoCompleto));
					entrada.setModoEntradaCodigoBarras(3);
				}else{ //convenio
					
					entrada.setCodigoBarras(CodigoBarrasUtil.converteLinhaDigitavelConvenio(codigoCompleto));
					entrada.setModoEntradaCodigoBarras(3);
				}
			}
		}else{
			entrada.setCodigoBarras(codigoCompleto);
		}
		
		return SUCESS;
	}
	
	/**
	 * Shows the error text through the peripherals' confirmaDado call; callers then clear the
	 * captured code so that the next read starts clean.
	 */
	private void exibeMensagemErro(ControladorPerifericos perifericos, String msg) throws ExcecaoNaoLocal {
		LayoutDisplay layoutDisplay = new LayoutDisplay(msg);
		perifericos.confirmaDado(layoutDisplay);
	}

}
