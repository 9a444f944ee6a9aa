/*
 * Sets the neighbourhood field of the card-input data in the shared Contexto. A value already
 * present is kept. An integration that controls the field supplies it, and a multi-terminal
 * integration gets an empty value instead of a prompt. In every other case the keypad is prompted
 * and the trimmed entry is stored.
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

public class MicCapturaBairro
{
	public static final String SUCESS = "SUCESS";
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public MicCapturaBairro()
	{
	}
	
	public String execute(Process process) throws ExcecaoNaoLocal
	{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// Only null counts as missing, so the empty value stored for multi-terminal makes later
		// runs return FILLED.
		if (entrada.getBairro() != null)
		{
			return FILLED;
		}
		else if(Contexto.getContexto().getEntradaIntegracao() != null) {
			// The field-control check runs before the multi-terminal check, so an integration that
			// controls the field supplies its own value even when it is multi-terminal.
			if(Contexto.getContexto().getEntradaIntegracao().isBairroCtrl()){
				entrada.setBairro(Contexto.getContexto().getEntradaIntegracao().getBairro());
				return SUCESS;
			}
			if(Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()){
				 entrada.setBairro("");
				 return SUCCESS_BLANK;
			}
		}

		ControladorPerifericos ctrl = process.getPerifericos();
		EventoTeclado evt = (EventoTeclado)ctrl.capturaDado(new LayoutDisplay(internacionalizacao.getMessage("CAPBAI_TITLE")), 
				ConstantesApiAc.CAP_BAIRRO_ENDERENCO);
		if(evt.getTeclaFinalizadora().equals("VOLTA"))
			return USER_CANCEL;

		// The typed tail of the read string is trimmed, so input made only of spaces is stored as
		// an empty string.
		int ini = evt.getStringLida().length()-evt.getNumCaracteresDigitados();
		entrada.setBairro(evt.getStringLida().substring(ini).trim());
		return SUCESS;
	}
}
