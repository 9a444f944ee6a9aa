/*
 * Keeps an in-memory copy of the display text as one row-major buffer of numLinhas*numColunas
 * characters, plus the cursor position. Subclasses call limpaTexto to create or blank it and
 * reposiciona to write text and advance the cursor; limpaTexto must run before getTexto or
 * reposiciona.
 */
package com.fensaro.ctfclient.tools.devices;

/**
 * Implementação base da interface {@link Display} para displays físicos,
 * mantendo em memória o texto exibido e a posição do cursor.
 * 
 * 
 */
public abstract class DisplayFisico extends Periferico implements Display {

	private int tamBuffer = 0;
	private StringBuffer buffer;
	protected int linhaAtual, colunaAtual, numLinhas, numColunas;

	public int getColunaAtual() {
		return this.colunaAtual;
	}

	public int getLinhaAtual() {
		return this.linhaAtual;
	}

	public int getNumColunas() {
		return this.numColunas;
	}

	public int getNumLinhas() {
		return numLinhas;
	}

	public String getTexto() throws ExcecaoPerifericos {
		return buffer.toString();
	}

	public void imprimeBackSpace() throws ExcecaoPerifericos {
		// At column 0 nothing happens, so backspace never moves to the previous line.
		if (colunaAtual != 0) {
			this.imprimeEm(this.linhaAtual, this.colunaAtual - 1, " ");
			this.posicionaCursor(linhaAtual, colunaAtual - 1);
		}
	}

	public void limpaEImprime(String mensagem) throws ExcecaoPerifericos {
		this.limpa();
		this.imprime(mensagem);
	}

	public void limpaEImprimeEm(int linha, int coluna, String mensagem) throws ExcecaoPerifericos {
		this.limpa();
		this.imprimeEm(linha, coluna, mensagem);
	}

	protected void limpaTexto() {
		if (buffer == null) {
			// Size is fixed on the first call; later calls only blank the characters.
			this.tamBuffer = this.numLinhas * this.numColunas;
			this.buffer = new StringBuffer(tamBuffer);
			for (int i = 0; i < tamBuffer; i++)
				buffer.append(' ');
		} else {
			for (int i = 0; i < tamBuffer; i++)
				buffer.setCharAt(i, ' ');
		}
	}

	protected void reposiciona(String mensagem) {
		int tam = mensagem.length();
		int inicio = this.linhaAtual * this.numColunas + this.colunaAtual, fim = inicio + tam;
		buffer.replace(inicio, fim, mensagem);

		this.colunaAtual = fim % this.numColunas;
		this.linhaAtual = (fim / this.numColunas) % this.numLinhas;
	}

	public long getTipoPeriferico() {
		return 1024L;
	}

	public DisplayFisico() throws ExcecaoPerifericos {
	}

}
