/*
 * Queries pending items by copying the integration's reference date into the shared request's
 * transaction date, then running the inherited genericExecute with operation "5Q" and no
 * transaction code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicConsultaPendencias extends MicAbstractEnvioConsulta {
	public MicConsultaPendencias() {
	}

	public String execute(Process process) throws ExcecaoApiAc {
		// Both the request and the integration input must already be in the context.
		Contexto.getContexto().getEntradaApiTefC().setDataTransacao(Contexto.getContexto().getEntradaIntegracao().getDataReferencia());
		return genericExecute(process);
	}

	protected String getCodigoTransacao(Process process) {
		return null;
	}

	protected String getOperacao() {
		return "5Q";
	}
}
