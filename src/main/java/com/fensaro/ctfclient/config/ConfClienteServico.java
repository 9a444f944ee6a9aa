/*
 * Mutable holder for a client service setting: an enabled flag, a host and a codigoPdv string,
 * each set and read through plain accessors.
 */
package com.fensaro.ctfclient.config;

public class ConfClienteServico {
    /**
     * Defaults to false until setHabilitado is called.
     */
    private boolean habilitado;
	private String host;
	private String codigoPdv;

	public boolean isHabilitado() {
		return habilitado;
	}

	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getCodigoPdv() {
		return codigoPdv;
	}

	public void setCodigoPdv(String codigoPdv) {
		this.codigoPdv = codigoPdv;
	}
}
