/*
 * Request for PIN entry with minimum and maximum PIN length and the prompt text. It has no
 * setters, and its constructor takes tamMin before tamMax, the reverse of the field order.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public class DadoSolicitaPin
{
	private int tamMax, tamMin;
	private String mensagemSolicitacao;

	public String getMensagemSolicitacao()
	{
		return mensagemSolicitacao;
	}

	public int getTamMin()
	{
		return tamMin;
	}

	public int getTamMax()
	{
		return tamMax;
	}

	public DadoSolicitaPin(final int tamMin, final int tamMax, final String mensagemSolicitacao)
	{
		super();
		this.tamMax = tamMax;
		this.tamMin = tamMin;
		this.mensagemSolicitacao = mensagemSolicitacao;
	}
}
