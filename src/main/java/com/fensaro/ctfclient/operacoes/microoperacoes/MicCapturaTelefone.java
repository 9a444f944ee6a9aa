/*
 * Resolves the phone number for the current operation and stores it in the context's
 * EntradaApiTefC, returning one of the three status strings below. Checks run in order. A number
 * already present returns FILLED. A number from the integration input is copied when its control
 * flag is set and returns SUCESS. Only otherwise is the operator prompted through the process's
 * peripherals. The prompt repeats until at least 8 characters are typed, and the back key aborts
 * with USER_CANCEL before anything is stored.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaTelefone {

	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";

	public String execute(Process process) throws ExcecaoNaoLocal {

        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
		
		if (entradaApiTefC.getTelefone() != null) {
			return FILLED;
		} else if(entrada!=null && entrada.isTelefoneCtrl()){
			entradaApiTefC.setTelefone(entrada.getTelefone());
			return SUCESS;
		} else {
			String telefone = null;
			int digitados = -1;

			ControladorPerifericos ctrPerifericos = process.getPerifericos();

			// digitados starts at -1 so the prompt always runs at least once; any count of 8 or
			// more ends the loop, and no upper bound is checked here.
			while (digitados < 8) {
				String msg = inter.getMessage("CAPTEL_TITLE");
				LayoutDisplay layout = new LayoutDisplay(msg);
				EventoTeclado evento = (EventoTeclado) ctrPerifericos.capturaDado(layout, ConstantesApiAc.CAP_TELEFONE);
				String teclaFinal = evento.getTeclaFinalizadora();
				if (teclaFinal.equals("VOLTA"))
					return USER_CANCEL;
				digitados = evento.getNumCaracteresDigitados();
				// Only the typed characters are kept, taken from the end of the read string: a
				// 12-character read with 9 typed starts at index 3.
				int inicio = evento.getStringLida().length()- evento.getNumCaracteresDigitados();
				telefone = evento.getStringLida().substring(inicio).trim();
			}

			entradaApiTefC.setTelefone(telefone);

			return SUCESS;
		}
	}

}
