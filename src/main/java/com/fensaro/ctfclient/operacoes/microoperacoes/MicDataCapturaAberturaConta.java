/*
 * Gets the cheque account opening date from the first available source: the value already in the
 * ApiTef input, then the integration input when it is flagged, then a ddMMyy entry typed at the
 * peripherals. Typed text is parsed strictly and stored as a Date.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Captura a data de abertura da conta do cheque (ddMMaa), ou a toma da integracao. Em branco, a
 * consulta segue sem a data.
 */
public class MicDataCapturaAberturaConta {
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String SUCESS_BLANK = "SUCESS_BLANK";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_DATE = "INVALID_DATE";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaC = Contexto.getContexto().getEntradaApiTefC();
		if (entradaC.getDataAberturaConta() != null) {
			return FILLED;
		}
		// When the flag is set, the integration value is copied as is and reported as FILLED, with
		// no typing.
		if (entrada != null && entrada.isDataAberturaCtrl()) {
			entradaC.setDataAberturaConta(entrada.getDataAbertura());
			return FILLED;
		}
		ControladorPerifericos perifericos = process.getPerifericos();
		EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(new LayoutDisplay(i18n.getMessage("CAPDATABECON_TITLE")),
				ConstantesApiAc.CAP_DATA_CHEQUE, 0, true, 10, true);
		// The VOLTA finalizing key cancels before any typed text is read.
		if ("VOLTA".equals(evento.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}
		// Only the characters actually typed are kept, cut from the read buffer by the
		// typed-character count. If none were typed, the method returns SUCESS_BLANK and leaves
		// the date unset.
		String dataDigitada = evento.getStringLida().substring(0, evento.getNumCaracteresDigitados());
		if (dataDigitada.length() == 0) {
			return SUCESS_BLANK;
		}
		try {
			SimpleDateFormat formato = new SimpleDateFormat("ddMMyy");
			// Strict parsing rejects a day of 32 or a month of 13 instead of rolling it forward.
			// Any parse failure shows the invalid-date message and returns INVALID_DATE.
			formato.setLenient(false);
			Date data = formato.parse(dataDigitada);
			entradaC.setDataAberturaConta(data);
		} catch (Exception e) {
			perifericos.confirmaDado(new LayoutDisplay(i18n.getMessage("CAPDATABECON_INVALID_DATE")));
			return INVALID_DATE;
		}
		return SUCESS;
	}
}
