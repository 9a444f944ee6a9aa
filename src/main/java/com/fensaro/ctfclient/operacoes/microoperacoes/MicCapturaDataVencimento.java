/*
 * Captures a document due date in two passes coordinated through flags in Contexto. The first
 * entry stores the date, sets the confirmation flag and returns CONFIRM_VALUE. The next call,
 * seeing the flag set, prompts again and compares the new entry with the stored date. The step
 * returns UNECESSARY when SaidaApiTefC does not ask for the date, and FILLED when a date exists
 * and no confirmation is pending. A mismatch shows an error and returns INVALID_CONFIRMATION, and
 * an unparseable entry returns INVALID_DATE.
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
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;

public class MicCapturaDataVencimento {

	public static final String FILLED = "FILLED";
	public static final String UNECESSARY = "UNECESSARY";
	/**
	 * Here the value keeps the underscore, USER_CANCEL, unlike the transaction and reprint steps.
	 */
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String CONFIRM_VALUE = "CONFIRM_VALUE";
	public static final String INVALID_CONFIRMATION = "INVALID_CONFIRMATION";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String SUCESS = "SUCESS";

	/**
	 * Executa a captura da data de vencimento de um documento.
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {
				
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		if ((saidaApiTefC != null) && (! saidaApiTefC.isCapturaDataVencimento())){
			return UNECESSARY;
		}
		
		// While confirmation is pending, an existing date does not end the step, so the operator
		// is prompted again.
		if ((entradaApiTefC.getDataVencimento() != null)
				&& (! Contexto.getContexto().isConfirmaDataVencimento())){
			return FILLED;
		}
		
		ControladorPerifericos perifericos = process.getPerifericos();

		boolean continua = true;
		String strData = "";

		while (continua) {

			LayoutDisplay layout = new LayoutDisplay(inter.getMessage("CAPDATVEN_TITLE"));
			EventoTeclado eTeclado = (EventoTeclado) perifericos.capturaDado(layout, ConstantesApiAc.CAP_DATA_VENCIMENTO_DOCUMENTO,
					0, true, 10, true);

			if ("VOLTA".equals(eTeclado.getTeclaFinalizadora())) {
				return USER_CANCEL;
			}

			int numCharDig = eTeclado.getNumCaracteresDigitados();
			strData = eTeclado.getStringLida().substring(0, numCharDig);

			// Only an entry of exactly six characters ends the loop.
			if (strData.length() == 6) {
				continua = false;
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
		sdf.setLenient(false);
		try {
			// First pass: the typed date becomes the reference for the second entry.
			if (! Contexto.getContexto().isConfirmaDataVencimento()){
				entradaApiTefC.setDataVencimento(sdf.parse(strData));
				Contexto.getContexto().setConfirmaDataVencimento(true);
				return CONFIRM_VALUE;
			} else if (DateUtil.equalsData(sdf.parse(strData), entradaApiTefC.getDataVencimento())) {
				return SUCESS;
			}else{
				exibeMensagemErro(perifericos, inter.getMessage("CAPDATVEN_INVALID_CONFIRMATION"));
				// When isDataVencimentoCapturado is false, the date and both flags are reset, so
				// the next call starts from the first entry. Otherwise the stored date and the
				// confirmation flag stay, and only confirmation is asked again.
				if (! Contexto.getContexto().isDataVencimentoCapturado()){
					entradaApiTefC.setDataVencimento(null);
					Contexto.getContexto().setDataVencimentoCapturado(false);
					Contexto.getContexto().setConfirmaDataVencimento(false);
				}
				return INVALID_CONFIRMATION;
			}
		} 
		catch (Exception e) {
			// A parse failure on the first pass happens before the flag is set, leaving the state
			// unchanged. On the second pass, the flag stays set.
			exibeMensagemErro(perifericos, inter.getMessage("CAPDATVEN_ERROR"));
			return INVALID_DATE;
		}
	}

	private void exibeMensagemErro(ControladorPerifericos perifericos, String message)
			throws ExcecaoNaoLocal {
		LayoutDisplay mensagem = new LayoutDisplay(message);
		perifericos.confirmaDado(mensagem);
	}
}
