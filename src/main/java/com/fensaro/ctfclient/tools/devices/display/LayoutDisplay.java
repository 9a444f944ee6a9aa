/*
 * Describes one screen of text for a device display: the target display (operator, customer or
 * both), the lines, an optional image, a delay and whether that delay may be cut short. Each
 * constructor fills a different subset of these, and anything it does not set keeps its field
 * default.
 */
package com.fensaro.ctfclient.tools.devices.display;

import java.util.ArrayList;
import java.util.List;

public class LayoutDisplay
{
	public static final byte DISPLAY_OPERADOR = 1;
	public static final byte DISPLAY_CLIENTE = 2;
	/**
	 * Bitwise OR of the two targets, 2 | 1 = 3, so a tipo holding this value matches either bit.
	 */
	public static final byte DISPLAY_TODOS = DISPLAY_CLIENTE | DISPLAY_OPERADOR;

	public static enum imagens
	{
		aguarde_pinpad, leitura_cartao, inserir_cartao, remover_cartao, aguarde_senha, erro_pinpad, aguarde_autorizacao, autorizacao_aprovada, autorizacao_negada
	};

	/**
	 * Defaults to 0. The fields delay, primeiraLinha and tipo are package-private, so classes in
	 * this package can read and write them without the accessors.
	 */
	long delay = 0;
	private boolean cancelarDelay = false;
	int primeiraLinha = 0;
	int tipo = DISPLAY_OPERADOR;
	/**
	 * Starts as an empty list so the text constructors and addLinha can append to it at once.
	 */
	private List<Linha> linhas = new ArrayList<Linha>();
	/**
	 * Null means no image was chosen.
	 */
	private imagens imagem = null;

	public LayoutDisplay()
	{

	}

	public LayoutDisplay(final int tipo)
	{
		this.tipo = tipo;
	}

	public LayoutDisplay(final int tipo, final long delay, final boolean cancelaDelay)
	{
		// parametros nao utilizados
	}

	public LayoutDisplay(final String texto)
	{
		this.linhas.add(new Linha(texto));
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes made through either reference
	 * are shared with getLinhas.
	 */
	public LayoutDisplay(final List<Linha> linhas)
	{
		this.linhas = linhas;
	}

	public int getTipo()
	{
		return tipo;
	}

	public void setTipo(final int tipo)
	{
		this.tipo = tipo;
	}

	public LayoutDisplay(final String texto, final long delay, final int primeiraLinha)
	{
		this.delay = delay;
		this.primeiraLinha = primeiraLinha;
		this.linhas.add(new Linha(texto));
	}

	public LayoutDisplay(final String texto, final long delay)
	{
		this.linhas.add(new Linha(texto));
		this.setDelay(delay);
	}

	public LayoutDisplay(final String texto, final long delay, final boolean cancelaDelay)
	{
		// Delegates to the (texto, delay) constructor, then records whether the delay may be
		// cancelled.
		this(texto, delay);
		cancelarDelay = cancelaDelay;
	}

	public void addLinha(final Linha linha)
	{
		this.linhas.add(linha);
	}

	/**
	 * Returns the live list, so additions made through it are seen by this layout.
	 */
	public List<Linha> getLinhas()
	{
		return linhas;
	}

	public boolean isCancelarDelay()
	{
		return cancelarDelay;
	}

	public int getPrimeiraLinha()
	{
		return primeiraLinha;
	}

	public void setPrimeiraLinha(final int primeiraLinha)
	{
		this.primeiraLinha = primeiraLinha;
	}

	public long getDelay()
	{
		return delay;
	}

	public void setDelay(final long delay)
	{
		this.delay = delay;
	}

	public imagens getImagem()
	{
		return imagem;
	}

	public void setImagem(final imagens imagem)
	{
		this.imagem = imagem;
	}
}
