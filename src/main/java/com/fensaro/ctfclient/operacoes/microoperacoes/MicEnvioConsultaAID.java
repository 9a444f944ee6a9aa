/*
 * Sends the G6 query for the card's AID list, unless a query result is already stored, and on a
 * successful reply copies the returned AID list into the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvioConsultaAID extends MicAbstractEnvioConsulta {

	@Override
	public String execute(Process operation) throws ExcecaoApiAc {
		if (Contexto.getContexto().getSaidaConsulta() != null) {
			return UNECESSARY;
		}
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// The TEF flow value is set to 30 and written back into the context before the query is
		// sent.
		entradaApiTefC.setFluxoTef(30);
		Contexto.getContexto().atualizaEntradaApiTefC(entradaApiTefC);
		String ret = genericExecute(operation);
		setListAID();
		return ret;
	}

	protected void setListAID() {
		SaidaApiTefC consulta = Contexto.getContexto().getSaidaConsulta();
		// On a non-zero return the context's AID list is left unchanged.
		if (consulta.getRetorno() == 0) {
			Contexto.getContexto().setListAID(consulta.getListAID());
		}

	}

	@Override
	protected String getCodigoTransacao(Process operation) {
		return null;
	}

	@Override
	protected String getOperacao() {
		return "G6";
	}

}
