/*
 * Sends the 1F request for these transactions, unless a successful response already exists. The
 * integration input's additional information is copied into the request. A card number formatted
 * from that same text is put into the request's Info field, and the transaction code comes from
 * MicTransacoesSAAUtil.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class MicEnvio1FTransacoesSAA extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		ContextoCTFClient contexto = Contexto.getContexto();
		// Return code 0 in an existing response returns "UNECESSARY" before any request field is
		// changed.
		if (contexto.getSaidaApiTefC() != null
				&& contexto.getSaidaApiTefC().getRetorno() == 0) {
			return "UNECESSARY";
		}
		EntradaApiTefC apiTefC = contexto.getEntradaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = contexto.getEntradaIntegracao();

		String infoAdicionais = null;
		// Adicionais is set only when the integration input and its additional information are
		// both present; otherwise it keeps its earlier value.
		if (entradaIntegracao != null	&& entradaIntegracao.getInfoAdicionais() != null) {
			infoAdicionais = entradaIntegracao.getInfoAdicionais();			
			apiTefC.setAdicionais(infoAdicionais);
		}
		// infoAdicionais is still null here when there was no integration data, and it is passed
		// to the formatter as is.
		String numeroCartao = MicTransacoesSAAUtil
				.formataNumeroCartao(infoAdicionais);

		// Info is overwritten only for a non-null, non-empty card number, so an empty result
		// leaves the previous Info in place.
		if (numeroCartao != null && numeroCartao.length() > 0) {
			apiTefC.setInfo(numeroCartao);
		}
		return super.genericExecute(p);
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		return MicTransacoesSAAUtil.getCodigoTransacao();
	}
}
