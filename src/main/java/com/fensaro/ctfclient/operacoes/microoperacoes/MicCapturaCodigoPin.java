/*
 * Captures the PIN code from the keyboard into EntradaApiTefC, prompting again while zero
 * characters are typed. A code already set returns FILLED, and VOLTA returns USER_CANCEL at any
 * prompt.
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

public class MicCapturaCodigoPin {

	
	public static final String FILLED = "FILLED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS = "SUCCESS";

	public String execute(Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil int18n = InternacionalizacaoUtil.getInstance();
		
		EntradaApiTefC entradaApi = Contexto.getContexto().getEntradaApiTefC();
		
		if( entradaApi.getCodigoPin() != null) {
			return FILLED;
		}

		LayoutDisplay layout;

		String leitura =  null ;

		int contCaractDigitados = 0;
		
		ControladorPerifericos perifericos = process.getPerifericos();

		// The loop repeats only on a count of exactly 0, and a new layout is built for each
		// prompt.
		while (contCaractDigitados == 0) {

			layout = new LayoutDisplay( int18n.getMessage( "CAPCODIGO_PIN_TITLE" ));

			EventoTeclado evTeclado = (EventoTeclado) perifericos.capturaDado(layout,ConstantesApiAc.CAP_CODIGO_PIN);

			if(evTeclado.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}else {
				contCaractDigitados= evTeclado.getNumCaracteresDigitados();

				// Recomputes the typed count instead of reusing contCaractDigitados. A
				// 12-character read with 4 typed keeps the last 4 characters, stored without
				// trimming, so spaces are kept.
				int offset = evTeclado.getStringLida().length() - evTeclado.getNumCaracteresDigitados();

				leitura = evTeclado.getStringLida().substring(offset);
			}
		}

		entradaApi.setCodigoPin(leitura);
		
		return SUCCESS;
	}
}
