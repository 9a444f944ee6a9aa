/*
 * Maps the card entry mode recorded in the shared Contexto to the outcome string the process flow
 * branches on. A cardless transaction gets its own outcome, and anything unrecognised yields
 * ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Micro-operação para centralizar a tomada de mais de um tipo de cartao
 */
public class MicJoinCartao {
	public static final String SUCESS_TYPEDCARD = "SUCESS_TYPEDCARD";
	public static final String SUCESS_CHIPCARD = "SUCESS_CHIPCARD";
	public static final String SUCESS_CONTACTLESS_TARJA = "SUCESS_CONTACTLESS_TARJA";
	public static final String SUCESS_CONTACTLESS_EMV = "SUCESS_CONTACTLESS_EMV";
	public static final String SUCESS_MAGNETICCARD = "SUCESS_MAGNETICCARD";
	public static final String SUCCESS_NO_CARD = "SUCCESS_NO_CARD";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoApiAc {
		
		// The checks run in order and the first matching Cartao value wins.
		if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
			return SUCESS_TYPEDCARD;
		} else if (Contexto.getContexto().getCartao() == Cartao.CHIP) {
			return SUCESS_CHIPCARD;
		} else if (Contexto.getContexto().getCartao() == Cartao.MAGNETICO) {
			return SUCESS_MAGNETICCARD;
		} else if (Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_TARJA) {
			return SUCESS_CONTACTLESS_TARJA;
		} else if (Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV) {
			return SUCESS_CONTACTLESS_EMV;
		} else if (Contexto.getContexto().isTransacaoSemCartao() && Contexto.getContexto().getCartao() == null) {
			return SUCCESS_NO_CARD;
		}
		return ERROR;
	}

}
