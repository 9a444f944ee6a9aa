/*
 * Mutable holder for the result of a terminal's authentication: identificacao, terminal, token, a
 * client services host and a list of CTF hosts. Each is filled through its setter and is null
 * until then.
 */
package com.fensaro.ctfclient.autenticacao;

/**
 * Dados da autenticacao do terminal no servico de clientes.
 */
public class DadosAutenticacao {

	private String identificacao;
	private String terminal;
	private String token;
	private String clientServicesHost;
	private String[] ctfHosts;

	public String getIdentificacao() {
		return identificacao;
	}

	public void setIdentificacao(String identificacao) {
		this.identificacao = identificacao;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClientServicesHost() {
		return clientServicesHost;
	}

	public void setClientServicesHost(String clientServicesHost) {
		this.clientServicesHost = clientServicesHost;
	}

	public String[] getCtfHosts() {
		return ctfHosts;
	}

	/**
	 * The array is stored and returned as the same reference, so later changes made by the caller
	 * show through here.
	 */
	public void setCtfHosts(String[] ctfHosts) {
		this.ctfHosts = ctfHosts;
	}

}
