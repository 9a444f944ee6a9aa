/*
 * Gets the phone area code for the API request from the request itself, from the integration
 * input, or from the keypad. Keypad input is accepted at 2 or 3 characters. An empty entry is
 * accepted only for cheque query or cheque guarantee operations, and then SUCESS_BLANK is returned
 * without storing anything.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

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

public class MicCapturaDDD {

	public static final String SUCESS 		= "SUCESS";
	public static final String SUCESS_BLANK = "SUCESS_BLANK";
	public static final String FILLED 		= "FILLED";
	public static final String USER_CANCEL 	= "USER_CANCEL";

	public String execute(Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil 	internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC 				entradaApiTefC 			= Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl 		entradaIntegracao 		= Contexto.getContexto().getEntradaIntegracao();

		if (entradaApiTefC.getDdd() != null) {
			return FILLED;
		}
		else {

			// With the control flag set, the integration's DDD is copied without any length check.
			if ((entradaIntegracao != null) && (entradaIntegracao.isDddCtrl())) {

				entradaApiTefC.setDdd(entradaIntegracao.getDdd());
				return SUCESS;
			}
		}

		String ddd = null;
		boolean sucesso 			= false;
		// Starts at -1, which matches none of the accepted counts, so the first pass always
		// prompts.
		int numDigitados 			= -1;
		ControladorPerifericos con 	= process.getPerifericos();

		while (!sucesso) {

			// Checks the count from the previous prompt at the top of each pass; 4 characters
			// reprompt, while 3 end the loop and store the code.
			if ((numDigitados == 2) || (numDigitados == 3) || ((isCapturaDddObrigatoria() == false) && (numDigitados == 0))) {
				sucesso = true;

				if (numDigitados == 0) {
					// A blank entry leaves the request's DDD null.
					return SUCESS_BLANK;
				}
			}
			else {

				LayoutDisplay layout = new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPDDD_TITLE"));
				EventoTeclado evento = (EventoTeclado) con.capturaDado(layout, ConstantesApiAc.CAP_DDD_TELEFONE);

				if (evento.getTeclaFinalizadora().equals("VOLTA")) {
					return USER_CANCEL;
				}

				numDigitados 		= evento.getNumCaracteresDigitados();
				int inicio 			= evento.getStringLida().length() - evento.getNumCaracteresDigitados();
				ddd 				= evento.getStringLida().substring(inicio).trim();
			}
		}

		entradaApiTefC.setDdd(ddd);
		return SUCESS;
	}

	/**
	 * Returns false for cheque query and cheque guarantee, which makes the DDD optional there;
	 * every other operation type requires it.
	 */
	private boolean isCapturaDddObrigatoria() {
		return (OperationEnum.OP_CONSULTA_CHEQUE.getDescription().equals(Contexto.getContexto().getTipoOperacao()) || 
				OperationEnum.OP_GARANTIA_CHEQUE.getDescription().equals(Contexto.getContexto().getTipoOperacao())) == false;
	}
}
