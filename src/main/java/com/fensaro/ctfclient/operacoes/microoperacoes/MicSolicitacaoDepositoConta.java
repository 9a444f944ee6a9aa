/*
 * Sends an account deposit request to the TEF API with operation code G8, a 30 timeout and entry
 * mode 1, after showing the waiting screen, and returns ERROR or SUCCESS. The output is always
 * stored in Contexto; output data is filled only when the return code is zero.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoDepositoConta {
	
	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public String execute(final Process process) throws ExcecaoApiAc {
		
		InternacionalizacaoUtil int_UTIL = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entradaAC = Contexto.getContexto().getEntradaApiTefC();
		ControladorPerifericos perif = process.getPerifericos();
		
		String transacao = getCodigoTransacao(process);
		// Unlike the card and debit requests, no PIN or encryption step happens here, and the
		// waiting screen is shown on every call.
		entradaAC.setTimeoutCtf(30);
		entradaAC.setOperacao(transacao);

		LayoutDisplay layout = new LayoutDisplay();
		layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO1")));
		layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO2")));
		layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO3")));
		perif .imprimeDisplay(layout);

		// Set just before solicitacao, which receives this same input object.
		entradaAC.setModoEntrada(1);

		SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaAC);
		Contexto.getContexto().setSaidaApiTefC(saida);
		
		// Any nonzero return code logs the authorizer's response code and returns ERROR.
		if (saida.getRetorno() != 0) {
			logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
			return ERROR;
		} else {
			VerifyContentUtil.preencheDadosSaida(saida);
			return SUCCESS;
		}
	}

	/**
	 * Define o codigo da transacao de deposito em conta
	 */
	protected String getCodigoTransacao(final Process process) {
		
		// The code is fixed and does not depend on the operation type or plan in Contexto.
		return "G8";
	}
}
