/*
 * Asks the operator for the EPS credenciada text of a manual technical write-off
 * (DadosBaixaTecnicaManual) unless the shared context already holds one, then stores the typed
 * value back into that same context object. Callers branch on the returned string: FILLED when
 * nothing was asked, USER_CANCEL on the VOLTA key, and SUCESS once a value is stored.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaEPSCredenciada {
	
	//retornos
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";	
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
        
        InternacionalizacaoUtil util = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();
		ContextoCTFClient contexto = Contexto.getContexto();		
        DadosBaixaTecnicaManual dadosBaixa = contexto.getBaixaTecnicaManual();
	
		// Any non-null value, even an empty string, counts as filled, so running this step again
		// after a stored entry never prompts.
		if(dadosBaixa.getEPSCredenciada() != null) {
			//vai para proxima microoperacao
			return FILLED;
		}
        
        LayoutDisplay layoutDisplay = new LayoutDisplay(util.getMessage("CAPEPSCRE_TITLE"));	
		
		EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(
			layoutDisplay,
			ConstantesApiAc.CAP_ESP_CREDENCIADA,
			0, 
			true,
			1,  
			true);

		//tecla VOLTA cancela a captura
		if("VOLTA".equals(evento.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}

		// The typed characters are taken from the end of the read string: with a 10-character
		// string and 4 typed, posicao is 6 and the substring keeps the last 4.
		int posicao = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
		String dado = evento.getStringLida().substring(posicao);
		
        //passa para contexto
        dadosBaixa.setEPSCredenciada(dado);
		return SUCESS;
		
	}
}
