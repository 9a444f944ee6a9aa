/*
 * Prompts on the keyboard for the occurrence code of a manual technical write-off and stores it in
 * the context's DadosBaixaTecnicaManual. A non-null code already stored returns FILLED, and VOLTA
 * returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCodigoOcorrencia {

	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public String execute(Process processo) throws ExcecaoApiAc {
		
		InternacionalizacaoUtil int18n = InternacionalizacaoUtil.getInstance();
		
		ControladorPerifericos perifericos = processo.getPerifericos();

		DadosBaixaTecnicaManual dadosBaixaTecnica = Contexto.getContexto().getBaixaTecnicaManual();
		
		if(dadosBaixaTecnica.getCodigoOcorrencia() != null) {
			return FILLED;
		}
		
		LayoutDisplay layout = new LayoutDisplay(int18n.getMessage("CAPCODOCO_TITLE"));
		
		// The cast assumes capturaDado returns a keyboard event for this field.
		EventoTeclado evTeclado = (EventoTeclado) perifericos.capturaDado(layout,ConstantesApiAc.CAP_CODIGO_OCORRENCIA, 0, true, 1, false);
		
		if("VOLTA".equals(evTeclado.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}
		
		int contCaractDigitados = evTeclado.getNumCaracteresDigitados();
		// Offset is the read length minus the typed count, so only the typed tail is stored,
		// untrimmed. With nothing typed, the stored code is an empty string, which later calls
		// treat as FILLED.
		int offset = evTeclado.getStringLida().length() - contCaractDigitados;
		
		dadosBaixaTecnica.setCodigoOcorrencia(evTeclado.getStringLida().substring(offset)); 
		
		return SUCESS;
	}
}
