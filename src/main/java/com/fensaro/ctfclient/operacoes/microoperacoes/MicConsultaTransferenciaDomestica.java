/*
 * Sends one request through the apitef's solicitacao call using the API input held in the shared
 * Contexto, after showing a start title on the display. The reply is stored in the context before
 * it is checked. A nonzero return code is logged with the authorizer response code and gives
 * ERROR. Otherwise a flag value of '1' or '2' makes ControladorBaixaTecnica persist its data, the
 * output data are filled from the reply, and SUCCESS is returned.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicConsultaTransferenciaDomestica {

	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil
				.getInstance();
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		ControladorBaixaTecnica controladorBaixaTecnica = ControladorBaixaTecnica.getInstance();
		EntradaApiTefC entradaApiTefC	= Contexto.getContexto().getEntradaApiTefC();

		// The operation code is set on the shared input before the request is sent; subclasses can
		// change it by overriding getCodigoTransacao.
		entradaApiTefC.setOperacao(getCodigoTransacao(process));

		// Informa o inicio da transacao ao display
		LayoutDisplay layoutDisplay = new LayoutDisplay(
				internacionalizacao.getMessage("ENVIO1F_TITLE"));
		controladorPerifericos.imprimeDisplay(layoutDisplay);

		SaidaApiTefC saida = process.getApitef().solicitacao(
				Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

		// Stored before the return check, so callers find this reply in the context even when
		// ERROR is returned.
		Contexto.getContexto().setSaidaApiTefC(saida);

		// SE RETORNOU UM ERRO NA INVOCAÇÃO DA APITEF, RETORNE O CONTROLE
		if (saida.getRetorno() != 0) {
			logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
			return ERROR;
		}
		
		// SE A TRANSACAO FOI FEITA COM BAIXA TECNICA, PERSISTIR
		if ((saida.getFlagBaixaTecnica() == '1') || (saida.getFlagBaixaTecnica() == '2'))
		{
			// Only reached when the return code was 0; any flag value other than '1' or '2' skips
			// persistence.
			controladorBaixaTecnica.persisteBaixaTecnica();
		}		

		// PREENCHE OS DADOS DE SAIDA
		VerifyContentUtil.preencheDadosSaida(saida);

		return SUCCESS;
	}
	
	/**
	 * Returns a fixed code; the process argument is not read here.
	 */
	protected String getCodigoTransacao(Process process) throws IllegalStateException {
		return "G0";
	}
}
