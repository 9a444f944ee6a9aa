/*
 * Sets the card reader's acquirer network to the integer parsed from "02" for get card. When the
 * peripherals have no card reader it returns ERROR and changes nothing.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;

/**
 * Seleciona rede adquirente para operacao get card.
 * 
 */
public class MicSelecionaRedeGetCard
{

	// Retornos
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";

	public String execute(Process process) throws ExcecaoPerifericos  {
		
		if (process.getPerifericos().getLeitorCartao() != null)
		{
		    process.getPerifericos().getLeitorCartao().setRedeAdquirente(Integer.parseInt("02"));
		}
		else
		{
			return ERROR;
		}
		
		return SUCCESS;
	}

	

	
	
}
