/*
 * Runs the prize-redemption request through genericExecute, using code G4 for the query step and
 * G5 otherwise. If the result equals "SUCESS" after a query, the operation type is switched to
 * redemption and the reply's CTF NSU is copied into the input for the next request. Any other
 * result after a query resets the card data in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;

public class MicSolicitacaoResgatePremio extends MicAbstractSolicitacaoCartaoTEF {

	public static final String CONSULTA_RESGATE_PREMIO = "G4";
	public static final String RESGATE_PREMIO = "G5";

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		String ret = genericExecute(process);

		ContextoCTFClient contexto = Contexto.getContexto();

		if ("SUCESS".equals(ret)) {
			if (contexto.getTipoOperacao().equals(OperationEnum.OP_CONSULTA_RESGATE_PREMIO.getDescription())) {
				contexto.setTipoOperacao(OperationEnum.OP_RESGATE_PREMIO.getDescription());
				contexto.getEntradaApiTefC().setNsuCtf(contexto.getSaidaApiTefC().getNsuCTF());
			}
		} else {
			// The operation type is unchanged on this branch, so recomputing the code tells
			// whether the failed request was the query.
			if (getCodigoTransacao(process).equals(CONSULTA_RESGATE_PREMIO)) {
				contexto.resetCartao();
			}
		}

		return ret;
	}

	@Override
	protected String getCodigoTransacao(Process process) {

		// Any type other than the query, unknown ones included, maps to G5. A null type throws
		// NullPointerException because equals is called on it.
		if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_RESGATE_PREMIO.getDescription())) {
			return CONSULTA_RESGATE_PREMIO;
		}
		return RESGATE_PREMIO;
	}

}
