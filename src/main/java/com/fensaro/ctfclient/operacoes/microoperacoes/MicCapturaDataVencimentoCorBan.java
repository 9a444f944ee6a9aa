/*
 * Captures the CorBan due date into its own EntradaApiTefC field. It is skipped by the same
 * SaidaApiTefC flag used for document due dates. When the integration input has its reference flag
 * set, that date is copied directly and SUCESS is returned. Otherwise the operator types exactly
 * six digits, which are parsed strictly as ddMMyy. There is no confirmation pass and no range
 * check.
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

import java.text.SimpleDateFormat;

public class MicCapturaDataVencimentoCorBan {

	public static final String FILLED = "FILLED";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String SUCESS = "SUCESS";

	/**
	 * Micro que permite a captura da data de Vencimento CorBan.
	 * @param process
	 * @return 
	 *         "FILLED" caso a data de vencimento Corban ja esteja preenchida. <br>
	 *         "UNECESSARY" caso nao seja necessario solicitar a data. <br>
	 *         "USER_CANCEL" caso usuario pressionou a tecla de cancelamento na
	 *         digitacao. <br>
	 *         "INVALID_DATE" caso a entrada tenha o formato errado. <br>
	 *         "SUCESS" caso a data seja obtida corretamente
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {
				
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// This uses the same isCapturaDataVencimento flag as document due dates, so one switch
		// enables or skips both.
		if ((saidaApiTefC != null) && (! saidaApiTefC.isCapturaDataVencimento())){
			return UNECESSARY;
		}
		
		// Only the CorBan field is checked, so a document due date already present does not count
		// here.
		if ((entradaApiTefC.getDataVencimentoCorBan() != null)){
			return FILLED;
		}
		
		if ( (Contexto.getContexto().getEntradaIntegracao() != null)
				&& (Contexto.getContexto().getEntradaIntegracao().isDataReferenciaCtrl()) ){
			// The integration reference date is stored as received, with no range or format check.
			entradaApiTefC.setDataVencimentoCorBan(
					Contexto.getContexto().getEntradaIntegracao().getDataReferencia());

			return SUCESS;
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
			// Only the first getNumCaracteresDigitados characters are kept, and lengths other than
			// six re-prompt.
			strData = eTeclado.getStringLida().substring(0, numCharDig);

			if (strData.length() == 6) {
				continua = false;
			}
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			// An impossible day or month throws, and the catch shows CAPDATVEN_ERROR.
			sdf.setLenient(false);
			entradaApiTefC.setDataVencimentoCorBan(sdf.parse(strData));
			
			return SUCESS;
		} catch (Exception e) {
			// The key pressed on the error screen does not affect the result.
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
