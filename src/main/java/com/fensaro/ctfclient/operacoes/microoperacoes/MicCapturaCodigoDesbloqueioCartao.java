/*
 * Captures the card unlock code from the keyboard into EntradaApiTefC, repeating the prompt until
 * at least one character is typed. It returns UNECESSARY when the SaidaApiTefC response says the
 * code is not required, FILLED when a code is already set, and USER_CANCEL on VOLTA.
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

public class MicCapturaCodigoDesbloqueioCartao {

	public static final String FILLED = "FILLED";
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String UNECESSARY = "UNECESSARY";

	public String execute(Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil int18n = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApi = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApi = Contexto.getContexto().getSaidaApiTefC();

		// A null SaidaApiTefC does not skip capture; only a present response with the flag false
		// does.
		if (saidaApi != null && !saidaApi.isCapturaCodigoDesbloqueioCartao()) {
			return UNECESSARY;
		}

		if (entradaApi.getCodigoDesbloqueioCartao() != null) {
			return FILLED;
		}
		

		ControladorPerifericos perifericos = process.getPerifericos();

		LayoutDisplay layout;

		String leitura = null;

		// Starts at -1 so the loop runs at least once; a count of 0 prompts again.
		int contCaractDigitados = -1;

		while (contCaractDigitados < 1) {

			layout = new LayoutDisplay(int18n.getMessage("CAPCODDES_TITLE"));

			EventoTeclado evTeclado = (EventoTeclado) perifericos
					.capturaDado(layout, ConstantesApiAc.CAP_CODIGO_DESBLOQUEIO);

			if (evTeclado.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			} else {

				contCaractDigitados = evTeclado.getNumCaracteresDigitados();
				int offset = evTeclado.getStringLida().length() - contCaractDigitados;
				// The tail is trimmed after the count is checked, so input of only spaces ends the
				// loop and stores an empty string.
				leitura = evTeclado.getStringLida().substring(offset).trim();

			}

		}

		entradaApi.setCodigoDesbloqueioCartao(leitura);

		return SUCCESS;
	}

}
