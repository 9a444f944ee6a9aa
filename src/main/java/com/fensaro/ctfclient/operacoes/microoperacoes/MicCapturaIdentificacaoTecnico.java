/*
 * Captures the technician identification for a manual technical write-off and stores it on the
 * write-off data kept in the shared context. Any identification already set ends the step as
 * FILLED. Otherwise the user is prompted through the peripherals. A VOLTA finishing key returns
 * USER_CANCEL. Any other key saves the typed text and returns SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaIdentificacaoTecnico {
	
	public final static String USER_CANCEL = "USER_CANCEL";
	public final static String NUMERO_INVALIDO = "NUMERO_INVALIDO";
	public final static String NUMERO_INVALIDO_AC = "NUMERO_INVALIDO_AC";
	public final static String SUCESS = "SUCESS";
	public final static String FILLED = "FILLED";
	
	
	public String execute(Process pProcesso) throws ExcecaoApiAc {
		String lIdentificacaoTecnico;
		InternacionalizacaoUtil lInternacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos lPerifericos = pProcesso.getPerifericos();
		
		ContextoCTFClient lContexto = Contexto.getContexto();
		DadosBaixaTecnicaManual lBaixaTecnicaManual = lContexto.getBaixaTecnicaManual();
		
		lIdentificacaoTecnico = lBaixaTecnicaManual.getIdentificacaoTecnico();
		// Any non-null value, even an empty string, counts as already captured.
		if(lIdentificacaoTecnico != null){
			return FILLED;
		}
		LayoutDisplay lLayoutDisplay = new LayoutDisplay(lInternacionalizacaoUtil.getMessage("CAPIDETEC_TITLE"));
		EventoTeclado lEventoTeclado = (EventoTeclado)lPerifericos.capturaDado(lLayoutDisplay, ConstantesApiAc.CAP_IDENTIFICACAO_TECNICO, 0, true,1, true);
		
		// On cancel nothing is stored, so the identification stays null and the next run prompts
		// again.
		if("VOLTA".equals(lEventoTeclado.getTeclaFinalizadora()))
			return USER_CANCEL;
		
		// keep only the characters typed by the user at the end of the read string
		int liIniString = lEventoTeclado.getStringLida().length() - lEventoTeclado.getNumCaracteresDigitados();
		// For example, a read string "ABC123" with 3 characters typed gives start index 6 - 3 = 3
		// and keeps "123".
		lIdentificacaoTecnico = lEventoTeclado.getStringLida().substring(liIniString);

		// Once stored, later runs of this step return FILLED instead of prompting.
		lBaixaTecnicaManual.setIdentificacaoTecnico(lIdentificacaoTecnico);
		return SUCESS;
	}
}
