/*
 * Adds a protocol name to a host and service identifier, accepting only names that are keys of a
 * fixed table of codes. The protocol is given explicitly or inferred from three exact identifiers;
 * otherwise it stays null, which toString prints as null and equals accepts.
 */
package com.fensaro.ctfclient.tools.communication;

import com.fensaro.ctfclient.excecoes.ExcecaoParametroInvalido;

import java.util.HashMap;
import java.util.Map;

/**
 * Definição instância de serviço de um serviço.
 * 
 */
public class ServicoCTF extends Servico {

	private static final long serialVersionUID = 1L;
	private String protocolo;  // CodigoProtocolo do Serviço.
	/**
	 * Allowed protocol names and their codes; setProtocolo rejects any name not found here, and
	 * HTTP and HTTPS share one code.
	 */
	private static Map<String, String> protocolosCTF = new HashMap<String, String>();
	static  {
		protocolosCTF.put("TCP", "0");
		protocolosCTF.put("TCP2", "1");
		protocolosCTF.put("UDP", "3");
		protocolosCTF.put("HTTP", "4");
		protocolosCTF.put("HTTPS", "4");
	}
	/**
	 * Cria uma instancia de um serviço CTF. O protocolo é inferido através do identificador do servico.
	 * @param servico
	 * @throws ExcecaoParametroInvalido
	 */
	public ServicoCTF(Servico servico) throws ExcecaoParametroInvalido {
		this(servico.getHost(), servico.getIdentificadorServico());
	}
	
	public ServicoCTF(Host novoHost, String novoID) throws ExcecaoParametroInvalido {
		this ( novoHost, novoID, null);
	}
	
	public ServicoCTF(Host novoHost, String novoIdentificadorServico, String novoProtocolo) throws ExcecaoParametroInvalido {
		super(novoHost, novoIdentificadorServico);
		
		// An empty string is treated like null and falls through to inference.
		if ( novoProtocolo != null && novoProtocolo.length() != 0) {
			setProtocolo(novoProtocolo);
		} else {
			// Compares the raw argument, not the trimmed value Servico stored, so " 1998 " infers
			// nothing; any other identifier leaves the protocol null.
			if ( novoIdentificadorServico.equals("1996"))
				setProtocolo("TCP");
			else if ( novoIdentificadorServico.equals("1998"))
				setProtocolo("UDP");
			else if ( novoIdentificadorServico.equals("2000"))
				setProtocolo("TCP2");
		}
	}
	
	/**
	 * Parses "host:id" through Servico and sets no protocol, so getProtocolo and
	 * getCodigoProtocolo return null until setProtocolo is called.
	 */
	public ServicoCTF(String servico) throws ExcecaoParametroInvalido {
		super(servico);
	}
	
	/**
	 * Ajusta o protocolo.
	 * @param novoProtocolo
	 */
	public void setProtocolo(String novoProtocolo) throws ExcecaoParametroInvalido{
		if ( novoProtocolo == null  || protocolosCTF.get(novoProtocolo) == null)
			throw new ExcecaoParametroInvalido("COM009");
		this.protocolo = novoProtocolo;  
	}
	
	/**
	 * Retorna o protocolo associado ao serviço.
	 */
	public String getProtocolo() {
		return this.protocolo; 
	}
	
	public String getCodigoProtocolo() {
		// Looks up the code for the current protocol, e.g. TCP2 gives "1"; null when no protocol
		// is set.
		return protocolosCTF.get(getProtocolo());
	}
	
	/* (sem Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getHost().toString() + ":" + getIdentificadorServico() + ":" + getProtocolo(); 
	}
	
	public boolean equals( ServicoCTF ctf) {
		if ( ctf == null)
			return false;
		boolean iguais = true;
		iguais= iguais & getHost().equals(ctf.getHost());
		iguais= iguais & getIdentificadorServico().equals(ctf.getIdentificadorServico());
		// Two null protocols count as equal; a null on only one side makes the services differ.
		iguais= iguais & (getProtocolo() == null ? ctf.getProtocolo() == null : getProtocolo().equals(ctf.getProtocolo()));
		
		return iguais;
	}

	
}
