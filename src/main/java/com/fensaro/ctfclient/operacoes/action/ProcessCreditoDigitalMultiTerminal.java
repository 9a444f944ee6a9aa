/*
 * Multi-terminal digital credit that takes the transaction number from entrada itself, so entrada
 * must not be null: it is dereferenced before the parent's null check.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Credito digital com controle de multiplos terminais: o mesmo fluxo; a solicitacao dispensa o
 * pinpad pela marca de multi-terminal da entrada.
 */
public class ProcessCreditoDigitalMultiTerminal extends ProcessCreditoDigital {

	public ProcessCreditoDigitalMultiTerminal(EntradaCTFClientCtrl entrada, String tipoOperacao) {
		super(entrada, entrada.getNumeroTransacao(), tipoOperacao);
	}
}
