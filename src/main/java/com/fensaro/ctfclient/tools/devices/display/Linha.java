/*
 * One line of display text with a column offset and a line-skip count, both 0 unless given. The
 * constructors chain from the text-only one.
 */
package com.fensaro.ctfclient.tools.devices.display;

public class Linha
{
	private String texto = null;
	private int coluna = 0;
	private int pularLinha = 0;

	public Linha(final String texto)
	{
		this.texto = texto;
	}

	public Linha(final String texto, final int coluna)
	{
		this(texto);
		this.coluna = coluna;
	}

	public Linha(final String texto, final int coluna, final int pularLinha)
	{
		this(texto, coluna);
		this.pularLinha = pularLinha;
	}

	public String getTexto()
	{
		return this.texto;
	}

	public int getColuna()
	{
		return coluna;
	}

	public int getPularLinha()
	{
		return pularLinha;
	}

}
