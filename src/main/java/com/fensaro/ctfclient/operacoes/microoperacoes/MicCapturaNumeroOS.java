/*
 * Fills the service order number of the manual technical write-off held in the context, prompting
 * the operator once unless a number is already set.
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

public class MicCapturaNumeroOS {

	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String NUMERO_INVALIDO = "NUMERO_INVALIDO";
	public static final String NUMERO_INVALIDO_AC = "NUMERO_INVALIDO_AC";
	public static final String SUCESS = "SUCESS";
	
	public String execute(Process p) throws ExcecaoApiAc {

		InternacionalizacaoUtil intl = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos ctrl = p.getPerifericos();
		LayoutDisplay ld = null;
		EventoTeclado teclado = null;
		
		// getBaixaTecnicaManual must return an object, because the number is read from it and
		// written to it directly.
		DadosBaixaTecnicaManual baixaTecnicaManual = Contexto.getContexto().getBaixaTecnicaManual();
		
		// Any non-null number, even an empty string, returns FILLED without prompting.
		if (baixaTecnicaManual.getNumeroOS() != null) {
			return FILLED;
		}

		ld = new LayoutDisplay(intl.getMessage("CAPNUMOS_TITLE"));
		teclado = (EventoTeclado) ctrl.capturaDado(ld,
				ConstantesApiAc.CAP_NUMERO_OS, 0, true, 1, true);

		if ("VOLTA".equals(teclado.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}

		// Keeps the trailing typed characters. An empty entry is stored as "" and still returns
		// SUCESS, so a later run returns FILLED.
		int init = teclado.getStringLida().length() - teclado.getNumCaracteresDigitados();
		String numeroOS = teclado.getStringLida().substring(init);

		baixaTecnicaManual.setNumeroOS(numeroOS);
		
		return SUCESS;

	}
}
