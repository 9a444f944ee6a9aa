/*
 * Captures the beneficiary's company name into the card-input data of the shared Contexto. A value
 * already present wins, capture is skipped when the card-output data does not request it, and
 * otherwise one keypad entry is stored.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaBeneficiarioRazaoSocial
{
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS = "SUCCESS";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	public MicCapturaBeneficiarioRazaoSocial()
	{
	}
	
	public String execute(Process process) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		
		// The presence check runs before the request check, so an existing value is reported as
		// FILLED even when capture is not requested.
		if (entrada.getBeneficiarioRazaoSocial() != null)
		{
			return FILLED;
		}
		else if (!saida.isCapturaBeneficiarioRazaoSocial() )
		{
			return NOT_REQUIRED;
		}

		ControladorPerifericos ctrl = process.getPerifericos();
		EventoTeclado evt = (EventoTeclado)ctrl.capturaDado(new LayoutDisplay(internacionalizacao.getMessage("CAPBENRAZSOC_TITLE")), 
				ConstantesApiAc.CAP_BENEFICIARIO_RAZAO_SOCIAL);
		if(evt.getTeclaFinalizadora().equals("VOLTA"))
			return USER_CANCEL;

		// The typed tail is stored untrimmed and may be empty, and an empty string then counts as
		// filled on later runs.
		int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
		entrada.setBeneficiarioRazaoSocial(evt.getStringLida().substring(ini));
		return SUCCESS;
	}
}
