/*
 * Fills the bank number of the card-input data in the shared Contexto and returns a status string.
 * Sources are tried in a fixed order: a value already present, the integration input when it
 * controls the bank, the bank field parsed from a CMC7 line, and finally keypad entry repeated
 * until something is typed.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Cmc7;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaBanco
{
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public MicCapturaBanco()
	{
	}
	
	public String execute(Process process) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// A bank of 0 or less counts as not filled, so 0 falls through to the other sources.
		if (entrada.getBanco() > 0)
		{
			return FILLED;
		}
		else if (Contexto.getContexto().getEntradaIntegracao() != null
				&& Contexto.getContexto().getEntradaIntegracao().isBancoCtrl())
		{
			entrada.setBanco(Contexto.getContexto().getEntradaIntegracao().getBanco());
			return SUCESS;
		}
		else if (entrada.getCmc7() != null)
		{
			Cmc7 cmc7 = new Cmc7(entrada.getCmc7());
			// Integer.parseInt throws NumberFormatException when the CMC7 bank text is not a plain
			// decimal number.
			entrada.setBanco(Integer.parseInt(cmc7.getBanco()));
			return SUCESS;
		}

		ControladorPerifericos ctrl = process.getPerifericos();
		EventoTeclado evt = null;
		String banco = null;
		
		// On the first pass banco is null, which short-circuits the test before the still-null evt
		// is used. The prompt repeats while zero characters were typed.
		while (banco == null || evt.getNumCaracteresDigitados() < 1)
		{
			evt = (EventoTeclado) ctrl.capturaDado(
					new LayoutDisplay(internacionalizacao.getMessage("CAPBAN_TITLE")), ConstantesApiAc.CAP_NUMERO_BANCO);
			
			if(evt.getTeclaFinalizadora().equals("VOLTA"))
				return USER_CANCEL;
	
			int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
			banco = evt.getStringLida().substring(ini).trim();
		}
		// The trimmed entry must be a decimal integer, or parseInt throws NumberFormatException.
		entrada.setBanco(Integer.parseInt(banco));
		return SUCESS;
	}
}
