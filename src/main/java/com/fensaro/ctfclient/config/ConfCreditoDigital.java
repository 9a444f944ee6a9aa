package com.fensaro.ctfclient.config;

import com.fensaro.ctfclient.apitef.model.OperadoraTelefonia;

import java.util.Set;

/**
 * Parametros de configuracao de credito digital salvos no xml
 * configCreditoDigital.xml
 *
 */
public class ConfCreditoDigital {

	/**
	 * Estrutura com os objetos que possuem as informacoes de configuracao das
	 * operadoras autorizadas.
	 */
	private Set<OperadoraTelefonia> operadorasTelefonia;

	/**
	 * Null until set. ControladorConfCreditoDigital fills it with a LinkedHashSet, so iteration
	 * follows the order of the file.
	 */
	public Set<OperadoraTelefonia> getOperadorasTelefonia() {
		return operadorasTelefonia;
	}

	public void setOperadorasTelefonia(Set<OperadoraTelefonia> operadorasTelefonia) {
		this.operadorasTelefonia = operadorasTelefonia;
	}
}
