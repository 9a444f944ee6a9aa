/*
 * Sends a connectivity check with fixed operation code "2S", a CTF timeout of 15, pin type "**",
 * the process start as client date and the current time as timestamp. The reply always replaces
 * the context output, and SUCCESS is returned only when its retorno is 0.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoPing {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR"; //$NON-NLS-1$
	private static final String OPERACAO = "2S"; //$NON-NLS-1$
	private final static Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(Process process) throws ExcecaoApiAc {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		entradaApiTefC.setOperacao(OPERACAO);
		entradaApiTefC.setDataCliente(process.getStartProcess());

		entradaApiTefC.setTimestamp(new Date());
		entradaApiTefC.setTimeoutCtf(15);
		entradaApiTefC.setTipoPin("**");

		SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);

		Contexto.getContexto().setSaidaApiTefC(saida);

		// The context now holds saida, so this is the same value as saida.getRetorno().
		if (Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
			return SUCCESS;
		}
		logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
		return ERROR;
	}
}
