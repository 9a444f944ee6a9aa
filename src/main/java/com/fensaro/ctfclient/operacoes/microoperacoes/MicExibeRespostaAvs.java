/*
 * Shows the answer to an AVS query on the display and waits for the operator to confirm it. The
 * first line of the CTF display text is preferred, and any further display lines are not shown.
 * Only when that array is empty is the AVS response description shown instead. The step always
 * reports SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;

public class MicExibeRespostaAvs{
	
	public static final String SUCESS = "SUCESS";

	public String execute(Process p) throws ExcecaoNaoLocal {
		ControladorPerifericos perifericos = p.getPerifericos();
		
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		String[] displayCTF = saidaApiTefC.getDisplayCTF();
		
		if(displayCTF.length > 0){
			exibeMensagem(perifericos, displayCTF[0]);
		}else{
			exibeMensagem(perifericos, saidaApiTefC.getDescricaoRespostaConsultaAvs());
		}
			
		return SUCESS;
	}
	
	private void exibeMensagem(ControladorPerifericos perifericos, String mensagem) throws ExcecaoNaoLocal{
		LayoutDisplay display = new LayoutDisplay(mensagem);
		perifericos.confirmaDado(display);
	}

}
