/*
 * Captures the mobile phone into the context's EntradaApiTefC, following the same order as the
 * landline capture. The checks are NOT_REQUIRED, then FILLED, then a copy from the integration
 * input, then a keypad prompt. Here the NOT_REQUIRED exit is bypassed when tipoIdentificacao4all
 * is 1. The prompt accepts 10 or 11 typed characters and repeats otherwise. The back key returns
 * USER_CANCEL without storing anything.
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

public class MicCapturaTelefoneMovel {

	public static final String  FILLED 		    	= "FILLED";
	public static final String  SUCCESS 		    = "SUCCESS";
	public static final String  USER_CANCEL         = "USER_CANCEL";
	public static final String  NOT_REQUIRED        = "NOT_REQUIRED";

	public String execute(Process process) throws ExcecaoNaoLocal {

        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		//Com tipo de identificacao 1, o telefone movel e obrigatorio
		if (entradaApiTefC.getTipoIdentificacao4all()!= 1 && saidaApiTefC != null && !saidaApiTefC.isCapturaTelefoneMovel()) {
			return NOT_REQUIRED;
		} else if (entradaApiTefC.getTelefoneMovel() != null) {
			return FILLED;
		} else if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isTelefoneMovelCtrl()){

			entradaApiTefC.setTelefoneMovel(Contexto.getContexto().getEntradaIntegracao().getTelefoneMovel());
			return SUCCESS;
	
		} else {

			ControladorPerifericos ctrPerifericos = process.getPerifericos();
			
			String telefone = null;
			int digitados = -1;
	
			//Loop que ira tratar a captura do telefone movel
			//aceita somente 10 ou 11 digitos
			while (!(digitados == 10) && !(digitados == 11)) {
				String msg = inter.getMessage("CAPTELMOV_TITLE");
				LayoutDisplay layout = new LayoutDisplay(msg);
				EventoTeclado evento = (EventoTeclado) ctrPerifericos.capturaDado(layout, ConstantesApiAc.CAP_TELEFONE_MOVEL, 0,	true, false);
				String teclaFinal = evento.getTeclaFinalizadora();
				if (teclaFinal.equals("VOLTA"))
					return USER_CANCEL;
				digitados = evento.getNumCaracteresDigitados();
				// Typed characters are taken from the start of the read string and trimmed; with
				// 11 typed, indices 0 to 10 are kept.
				telefone = evento.getStringLida().substring(0,digitados).trim();
			}

			entradaApiTefC.setTelefoneMovel(telefone);

			return SUCCESS;		
		}

	}

}
