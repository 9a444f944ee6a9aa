/*
 * Always returns SUCESS, spelled as in the constant, without reading or changing the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Retorno a automacao da carga de tabela forcada.
 */
public class MicRetornoAutomacaoCargaTabela {
	public static final String SUCESS = "SUCESS";

	public String execute(Process process) {
		return SUCESS;
	}
}
