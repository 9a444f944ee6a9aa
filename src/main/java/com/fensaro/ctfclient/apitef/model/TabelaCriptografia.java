/*
 * Groups four RegistroCriptografia references: a principal and a contingency entry for passwords,
 * and a principal and a contingency entry for data. Each slot is set and read on its own; nothing
 * here chooses between principal and contingency or falls back from one to the other.
 */
package com.fensaro.ctfclient.apitef.model;

import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;

public class TabelaCriptografia {

	/**
	 * All four slots are null until their setters run; a getter returns the stored reference
	 * itself, so changes made through it are seen by every holder of this table.
	 */
	private RegistroCriptografia criptografiaSenhaPrincipal;
    private RegistroCriptografia criptografiaSenhaContingencia;
    private RegistroCriptografia criptografiaDadosPrincipal;
    private RegistroCriptografia criptografiaDadosContingencia;

	/**
	 * @return the criptografiaSenhaPrincipal
	 */
	public RegistroCriptografia getCriptografiaSenhaPrincipal() {
		return criptografiaSenhaPrincipal;
	}
	/**
	 * @param criptografiaSenhaPrincipal the criptografiaSenhaPrincipal to set
	 */
	public void setCriptografiaSenhaPrincipal(RegistroCriptografia criptografiaSenhaPrincipal) {
		// Replacing one slot leaves the other three untouched, so setting a new principal entry
		// does not clear or update its contingency partner.
		this.criptografiaSenhaPrincipal = criptografiaSenhaPrincipal;
	}
	/**
	 * @return the criptografiaSenhaContingencia
	 */
	public RegistroCriptografia getCriptografiaSenhaContingencia() {
		return criptografiaSenhaContingencia;
	}
	/**
	 * @param criptografiaSenhaContingencia the criptografiaSenhaContingencia to set
	 */
	public void setCriptografiaSenhaContingencia(RegistroCriptografia criptografiaSenhaContingencia) {
		this.criptografiaSenhaContingencia = criptografiaSenhaContingencia;
	}
	/**
	 * @return the criptografiaDadosPrincipal
	 */
	public RegistroCriptografia getCriptografiaDadosPrincipal() {
		return criptografiaDadosPrincipal;
	}
	/**
	 * @param criptografiaDadosPrincipal the criptografiaDadosPrincipal to set
	 */
	public void setCriptografiaDadosPrincipal(RegistroCriptografia criptografiaDadosPrincipal) {
		this.criptografiaDadosPrincipal = criptografiaDadosPrincipal;
	}
	/**
	 * @return the criptografiaDadosContingencia
	 */
	public RegistroCriptografia getCriptografiaDadosContingencia() {
		return criptografiaDadosContingencia;
	}
	/**
	 * @param criptografiaDadosContingencia the criptografiaDadosContingencia to set
	 */
	public void setCriptografiaDadosContingencia(RegistroCriptografia criptografiaDadosContingencia) {
		this.criptografiaDadosContingencia = criptografiaDadosContingencia;
	}
    
}
