/*
 * Input event holding a text message raised for a PinEMV device. getRepresentacaoString returns an
 * empty string, so the text is only available through getMensagem.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;

public class EventoMensagemPinEMV extends EventoDispositivoEntrada
{
	private static final long serialVersionUID = 1L;

	private String mensagem = "";

	public EventoMensagemPinEMV(final PinEMV dispositivo, final String mensagem)
	{
		super(dispositivo);
		this.mensagem = mensagem;
	}

	public String getMensagem()
	{
		return mensagem;
	}

	@Override
	public String getRepresentacaoString()
	{
		return "";
	}

	@Override
	public String toString()
	{
		return null;
	}
}
