package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Entrada para operações iniciadas por algum tipo de integração. Valida o número de cartão informado pela integração
 * e registra erro de integração se ele for inválido.
 * 
 */
public class MicValidaCartaoIntegracao {

	/**
	 * Constantes de retorno
	 */
	public static final String SUCESS = "SUCESS";

	/**
	 * Returned when the integration's card number is rejected. The reason is also left in the
	 * context as an integration error.
	 */
	public static final String ERRO_INVALID_NUMBER = "ERRO_INVALID_NUMBER";

	public MicValidaCartaoIntegracao() {
	}

	/**
	 * Recuperar se número cartão depende de leitura
	 * 
	 * @throws ExcecaoApiAc
	 */
	public String execute(Process process) throws ExcecaoApiAc {

		EntradaCTFClientCtrl ctrl = Contexto.getContexto().getEntradaIntegracao();

		// Only a card number supplied by the integration is checked. Without integration input, or
		// when the number is not flagged, the result is SUCESS with no check.
		if (ctrl != null && ctrl.isNumeroCartaoCtrl()) {
			try {
				// An IllegalArgumentException from setPAN is treated as an invalid card.
				Contexto.getContexto().getEntradaApiTefC().setPAN(ctrl.getNumeroCartao());
			} catch (IllegalArgumentException e) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.LEICAR_CARTAO_INVALIDO, "CARTAO INVALIDO"));
				return ERRO_INVALID_NUMBER;
			}
		}
		return SUCESS;
	}
}
