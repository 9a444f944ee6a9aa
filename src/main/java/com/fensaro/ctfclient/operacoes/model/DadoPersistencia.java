/*
 * Generic serializable wrapper pairing any value with the date it was last updated; serializing it
 * succeeds only if the wrapped value is serializable too.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Um dado persistido com a data da sua ultima atualizacao.
 */
public class DadoPersistencia<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private T dado;
	private Date ultimaAtualizacao;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public DadoPersistencia() {
	}

	public DadoPersistencia(T dado, Date ultimaAtualizacao) {
		this.dado = dado;
		this.ultimaAtualizacao = ultimaAtualizacao;
	}

	public T getDado() {
		return dado;
	}

	public void setDado(T dado) {
		this.dado = dado;
	}

	public Date getUltimaAtualizacao() {
		return ultimaAtualizacao;
	}

	public void setUltimaAtualizacao(Date ultimaAtualizacao) {
		this.ultimaAtualizacao = ultimaAtualizacao;
	}
}
