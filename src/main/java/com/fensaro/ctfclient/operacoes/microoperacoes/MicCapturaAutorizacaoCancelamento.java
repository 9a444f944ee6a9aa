/*
 * Captures the approval code needed for a cancellation and stores it in the card-input data of the
 * shared Contexto. A code that is already present is kept and reported as FILLED. Otherwise the
 * keypad is prompted once, and the typed text is stored unless it is empty.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaAutorizacaoCancelamento
{
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_CODIGO = "INVALID_CODIGO";
	
	public MicCapturaAutorizacaoCancelamento()
	{
	}
	
	public String execute(Process process) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// Only null counts as missing; an empty stored code still returns FILLED.
		if (entrada.getCodigoAutorizacao() != null)
		{
			return FILLED;
		}

		ControladorPerifericos ctrl = process.getPerifericos();
		
		LayoutDisplay layoutDisplay = new LayoutDisplay(internacionalizacao.getMessage("CAPAUTCAN_TITLE"));
		EventoTeclado evt = (EventoTeclado)ctrl.capturaDado(layoutDisplay, ConstantesApiAc.CAP_CODIGO_APROVACAO, true, 7, true);

		if ("VOLTA".equals(evt.getTeclaFinalizadora()))
			return USER_CANCEL;

		// The code is the last getNumCaracteresDigitados characters of the read string, taken
		// without trimming.
		int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
		String autorizacao = evt.getStringLida().substring(ini);
		// An empty code is reported without being stored, so a later run prompts again.
		if (autorizacao.equals(""))
			return INVALID_CODIGO;

		entrada.setCodigoAutorizacao(autorizacao);
		return SUCESS;
	}
}
