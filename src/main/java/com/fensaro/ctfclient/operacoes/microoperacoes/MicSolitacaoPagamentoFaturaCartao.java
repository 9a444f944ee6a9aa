/*
 * Builds and sends the TEF request for card bill and private label queries and bill payment, then
 * keeps the parsed correspondente bancario data in the context. Entry mode and entry data are
 * derived from how the payment was identified and how the card was captured, then wrapped into the
 * input info field together with the payment type. The due date, default timeout, transaction code
 * and amount are copied in before a waiting message is shown and the request is sent. The response
 * is stored in the context before its return code is checked, so later steps see it even on
 * failure.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.TrataLegadoUtil;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolitacaoPagamentoFaturaCartao {

	/**
	 * execute returns one of these strings to report its outcome.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	/**
	 * Executa a etapa de solicitacao do processo de pagamento da fatura de cartão.
	 * @param inProcess processo em execução
	 * @return resultado da etapa
	 */
	public String execute(Process inProcess) throws ExcecaoApiAc
	{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		Contexto.getContexto().getSaidaApiTefC();

		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos controladorPerifericos = inProcess.getPerifericos();
		// Computed before any input field is changed, so an unsupported operation type throws with
		// the context input untouched.
		String codigoTransacao = getCodigoTransacao(inProcess);
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

		// Defaults: both entry modes 3, empty data, and the info field rebuilt unless a captured
		// card with a non-local key turns that off.
		String dados = "";
		boolean precisaCentralizarChave = true;
		int modoEntrada = 3;
		int modoEntradaCartao = 3;

		// Value 1 takes the card path driven by the context card; value 2 takes the barcode path;
		// any other value sends both modes as 0.
		if (entradaApiTefC.getIdentificacaoPagamento() == 1) {
			if(Contexto.getContexto().getCartao() != null){
				if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
					// A typed card sends mode 1 in both fields and the PAN as data.
					modoEntrada = 1;
					modoEntradaCartao = 1;
					dados = entradaApiTefC.getPAN();
				} else {
					// For a captured card, info is rebuilt only when the key is local; modoEntrada
					// becomes 5 for CHIP and 2 otherwise, while modoEntradaCartao stays 3.
					// Example: chip card with a local key gives modoEntrada 5 and info rebuilt
					// from mode 3 plus the previous info as data.
					precisaCentralizarChave = KeyFactory.isChaveLocal();
					modoEntrada = Contexto.getContexto().getCartao() == Cartao.CHIP ? 5 : 2;
					if(entradaApiTefC.getInfo() != null)
						dados = entradaApiTefC.getInfo();
				}
			} else {
				// No card in context: both modes 0 and empty data.
				modoEntrada = 0;
				modoEntradaCartao = 0;
			}
		} else if (entradaApiTefC.getIdentificacaoPagamento() == 2) {
			// Barcode path: modoEntrada is fixed at 3, and the card mode comes from how the
			// barcode was entered.
			modoEntrada = 3;
			dados = entradaApiTefC.getCodigoBarras();
			modoEntradaCartao = entradaApiTefC.getModoEntradaCodigoBarras();
		} else {
			modoEntrada = 0;
			modoEntradaCartao = 0;
		}
		entradaApiTefC.setModoEntrada(modoEntrada);

		// When skipped, the info field keeps whatever the card read placed there.
		if (precisaCentralizarChave) {
			entradaApiTefC.setInfo(CorrespondenteBancario.montaEntrada(modoEntradaCartao, dados, Contexto.getContexto().getTipoPagamento()));
		}
		// The due date is overwritten only when a correspondente bancario due date is present.
		if (entradaApiTefC.getDataVencimentoCorBan() != null) {
			entradaApiTefC.setDataVencimento(entradaApiTefC.getDataVencimentoCorBan());
		} 

		entradaApiTefC.setTimeoutCtf(config.getTimeOutDefault());
		
		entradaApiTefC.setOperacao(codigoTransacao);

		entradaApiTefC.setValorTransacao(TrataLegadoUtil.calculaValorTransacao(inProcess));
		
		// Envia mensagem para display
		String linha1;
		String linha2;
		String linha3;
		LayoutDisplay layoutDisplay;
		// The two consultation operation types get their own waiting text; all other types use the
		// generic request messages.
		if (OperationEnum.OP_CONSULTA_CONVENIO.getDescription().equals(Contexto.getContexto().getTipoOperacao()) || 
				OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			
			linha1 = internacionalizacaoUtil.getMessage("SOLCORBAN_SOLICITACAO_CONSULTA1");
			linha2 = internacionalizacaoUtil.getMessage("SOLCORBAN_SOLICITACAO_CONSULTA2");
			linha3 = internacionalizacaoUtil.getMessage("SOLCORBAN_SOLICITACAO_CONSULTA3");
			
		} else {
			
			linha1 = internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1");
			linha2 = internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2");
			linha3 = internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3");			
			
		}
		
		layoutDisplay = new LayoutDisplay();
		layoutDisplay.addLinha(new Linha(linha1));
		layoutDisplay.addLinha(new Linha(linha2));
		layoutDisplay.addLinha(new Linha(linha3));

		controladorPerifericos.imprimeDisplay(layoutDisplay);
				
		// Envia solicitação
		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
		SaidaApiTefC saidaApiTefCAux = inProcess.getApitef().solicitacao(identApiTefC, entradaApiTefC);
		// The response is stored before the return code check, so it stays in context on both
		// success and failure.
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefCAux);
		if(saidaApiTefCAux.getRetorno() != 0) {
			logger.info("Resposta autorizadora: " + saidaApiTefCAux.getCodigoRespostaAutorizadora());

			// "0ER" is the only response code with its own result; every other failure returns
			// ERROR.
			if (saidaApiTefCAux.getCodigoRespostaAutorizadora().equals("0ER")) {
				return ERRO_TRANS_JA_EFETUADA;
			}
			
			return ERROR;
		}
		
		// A null parse result leaves any correspondente bancario already in the context unchanged.
		CorrespondenteBancario corrBancario = CorrespondenteBancario.createCorrespondenteBancario(saidaApiTefCAux.getAdicionais());
		if (corrBancario != null) {
			Contexto.getContexto().setCorrespondenteBancario(corrBancario);
		}
				
		return SUCCESS;
	}

	
	/**
	 * Maps the private label query to "FA", the detailed bill query to "7J" and bill payment to
	 * "FB"; any other type throws IllegalStateException.
	 */
	private String getCodigoTransacao(Process inProcess) {
		if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_PRIVATE_LABEL.getDescription())) {
			 return "FA";
		} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FATURA_CARTAO_DETALHADA.getDescription())) {
			return "7J";
		} else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getDescription())) {
			return "FB";
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
	}

}
