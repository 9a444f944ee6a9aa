package com.fensaro.ctfclient.tools.communication;

import com.fensaro.ctfclient.excecoes.ExcecaoParametroInvalido;

import java.io.Serializable;

/**
 * Representa um host TCP/IP
 */
public class Host implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Always non-null and trimmed once set through the public constructor.
	 */
	private String endereco; // Representa o endereço
	
	@SuppressWarnings("unused")
	private Host() {}  // Construtor Nulo
	
	/**
	 * Construtor com parametro.
	 * @param novoHost
	 * @throws ExcecaoParametroInvalido
	 */
	public Host(String novoHost) throws ExcecaoParametroInvalido {
		setEndereco(novoHost);
	}
	
	/**
	 * Retorna o endereço do host na rede.
	 * @return String contendo o endereço do servidor.
	 */
	public String getEndereco() {
		return endereco;
	}
	
	/**
	 * Ajusta o endereço do host, sem espaços nas extremidades.
	 * @param novoEndereco
	 * @throws ExcecaoParametroInvalido
	 */
	public void setEndereco(String novoEndereco) throws ExcecaoParametroInvalido {
		// Null is rejected with COM001. A blank string is accepted and stored as "".
		if ( novoEndereco == null)
			throw new ExcecaoParametroInvalido("COM001");
		endereco = novoEndereco.trim();
	}


	/**
	 * Verifica se este host é igual ao informado.
	 * @param host
	 * @return true se os endereços forem iguais
	 */
	public boolean equals( Host host) {
		if ( host == null )
			return false;
		
		// Compares the already trimmed addresses exactly, so hosts differing only in letter case
		// are unequal.
		return endereco.equals(host.getEndereco());
	}
	
	/* (sem Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return endereco;
	}


}
