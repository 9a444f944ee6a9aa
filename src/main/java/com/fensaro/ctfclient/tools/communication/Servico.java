package com.fensaro.ctfclient.tools.communication;

import com.fensaro.ctfclient.excecoes.ExcecaoParametroInvalido;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 *
 * Classe representando a informação de um serviço. Define as propriedades mínimas que um serviço deve ter ( host e idservico)
 */
public class Servico implements Serializable {

	private static final long serialVersionUID = 1L;
	private Host host; // Representa o Host associado ao serviço
	private String identifServico;  // Representa o Nome Identificador do Serviço 
	
	@SuppressWarnings("unused")
	private Servico() {}  // construtor Nulo

	/**
	 * Construtor com parametro.
	 * @param novoHost
	 * @param novoID
	 */
	public Servico(Host novoHost, String novoID) throws ExcecaoParametroInvalido {
		setHost(novoHost);
		setIdentificadorServico(novoID);
	}

	/**
	 * Parses "host:id". For example, "hostA:svc" gives host "hostA" and id "svc". Exactly two
	 * tokens are required, else COM013. StringTokenizer merges repeated colons, so "hostA::svc" is
	 * accepted, while ":svc" yields one token and is rejected.
	 */
	public Servico(String servico) throws ExcecaoParametroInvalido {
		StringTokenizer st = new StringTokenizer( servico, ":");
		if ( st.countTokens() == 2) {
			setHost(new Host(st.nextToken()));
			setIdentificadorServico(st.nextToken());
		} else
			throw new ExcecaoParametroInvalido("COM013");
	}
	
	/**
	 * Retorna o host.
	 * @return Host
	 */
	public Host getHost() {
		return host;
	}

	/**
	 * Retorna o Identificador do servido.
	 * @return String
	 */
	public String getIdentificadorServico() {
		return identifServico;
	}
	
	/**
	 * Ajusta o host associado avo serviço.
	 * @param novoHost
	 */
	public void setHost(Host novoHost) throws ExcecaoParametroInvalido {
		if ( novoHost == null)
			throw new ExcecaoParametroInvalido("COM007");
		
		host = novoHost;
	}

	/**
	 * Ajusta o identificar do serviç
	 * @param novoIdentificador
	 */
	public void setIdentificadorServico(String novoIdentificador) throws ExcecaoParametroInvalido {
		if ( novoIdentificador == null)
			throw new ExcecaoParametroInvalido("COM008");
		
		// Stored trimmed. Null is rejected with COM008, and a blank id becomes "".
		identifServico = novoIdentificador.trim();
	}
	
	/* (sem Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Same "host:id" form the String constructor parses, so output with both parts non-empty
		// can be read back.
		return getHost().toString() + ":" + identifServico; 
	}

	/**
	 * Compara dois serviços.
	 * 
	 * @param servico
	 * @return
	 */
	public boolean equals( Servico servico) {
		if ( servico == null)
			return false;
		
		boolean mesmoHost = host.equals(servico.getHost());
		
		return mesmoHost & identifServico.equals(servico.getIdentificadorServico());
	}
}
