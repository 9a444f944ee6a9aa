/*
 * Captures a gift card expiry as MMyy into the due-date field of EntradaApiTefC. It returns
 * UNECESSARY when SaidaApiTefC does not request it and FILLED when the field is already set.
 * Otherwise it prompts until at least four characters are typed, parses them strictly and stores
 * the result. A parse failure shows a message and returns INVALID_DATE, and VOLTA returns
 * USER_CANCEL.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MicCapturaDataVencimentoCartaoPresente {

	/**
	 * This value is spelled SUCCESS, unlike the SUCESS used by the other date steps.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String FILLED = "FILLED";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String UNECESSARY = "UNECESSARY";

	/**
	 * Executa a captura da data de vencimento de um cartao presente.
	 */
	public String execute(Process process) throws ExcecaoNaoLocal, IllegalArgumentException {

		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		
		// Verifica se a aplicacao solicitou esta captura de dado via SaidaApiTefC
		if (Contexto.getContexto().getSaidaApiTefC() != null
				&& ! Contexto.getContexto().getSaidaApiTefC().isSolicitarDataVencimentoCartao() ) {
			return UNECESSARY;
		}

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		// O usuario so digita o dado se a aplicacao nao o tiver enviado preenchido
		if (entradaApiTefC.getDataVencimento() != null) {
			return FILLED;
		}

		ControladorPerifericos perifericos = process.getPerifericos();

		// strData stays null until a read with four or more characters.
		String strData = null;
		int numCharDig = 0;
		do {
			LayoutDisplay layout = new LayoutDisplay(inter.getMessage("VENCAR_TITLE"));
			EventoTeclado eTeclado = (EventoTeclado) perifericos.capturaDado(layout,
					ConstantesApiAc.CAP_DATA_VENCIMENTO_CARTAO, 0, false, 9, false);

			if ("VOLTA".equals(eTeclado.getTeclaFinalizadora())) {
				return USER_CANCEL;
			}

			numCharDig = eTeclado.getNumCaracteresDigitados();

			// Fewer than four characters leave strData untouched, and the loop asks again.
			if (numCharDig >= 4) {
				numCharDig = eTeclado.getNumCaracteresDigitados();
				strData = eTeclado.getStringLida().substring(0, numCharDig);
			}
		} while (numCharDig < 4);

		SimpleDateFormat sdf = new SimpleDateFormat("MMyy");
		// The parsed date falls on day one of the month. An entry such as "1326" throws because
		// month 13 is not accepted without lenient parsing.
		sdf.setLenient(false);
		Date data;
		try {
			data = sdf.parse(strData);
		} catch (ParseException e) {
			// The key pressed on the message is ignored, and the result is always INVALID_DATE.
			exibeMensagem(perifericos, inter.getMessage("VENCAR_NOT_VALID_DATE"));
			return INVALID_DATE;
		}

		entradaApiTefC.setDataVencimento(data);

		return SUCCESS;
	}

	private void exibeMensagem(ControladorPerifericos perifericos, String mensagem) throws ExcecaoNaoLocal {
		LayoutDisplay layoutMsg = new LayoutDisplay(mensagem);
		perifericos.confirmaDado(layoutMsg);
	}
}
