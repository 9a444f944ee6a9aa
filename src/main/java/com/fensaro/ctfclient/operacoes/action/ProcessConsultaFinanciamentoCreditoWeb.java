/*
 * Adds nothing to ProcessConsultaFinanciamentoCredito: the constructor only passes the integration
 * input on, so both run identical flows.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Consulta do plano de financiamento do credito pela integracao web: o mesmo fluxo da consulta
 * local.
 */
public class ProcessConsultaFinanciamentoCreditoWeb extends ProcessConsultaFinanciamentoCredito {

	public ProcessConsultaFinanciamentoCreditoWeb(EntradaCTFClientCtrl entrada) {
		super(entrada);
	}
}
