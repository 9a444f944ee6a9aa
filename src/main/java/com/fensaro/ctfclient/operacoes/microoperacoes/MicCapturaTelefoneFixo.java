/*
 * Captures the landline phone into the context's EntradaApiTefC, returning one of the four status
 * strings. Checks run in order. NOT_REQUIRED comes first, when an output record exists and
 * disables landline capture. FILLED follows when a landline is already set. Next, a value is
 * copied from the integration input when its control flag is set, and only then does a keypad
 * prompt run. The prompt repeats until exactly 10 characters are typed; the back key returns
 * USER_CANCEL and leaves the field unset.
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

public class MicCapturaTelefoneFixo {
	
	public static final String  FILLED 		    	= "FILLED";
	public static final String  SUCCESS 		    = "SUCCESS";
	public static final String  USER_CANCEL         = "USER_CANCEL";
	public static final String  NOT_REQUIRED        = "NOT_REQUIRED";

	public String execute(Process process) throws ExcecaoNaoLocal {

        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		// A null SaidaApiTefC does not skip capture; it falls through to the later checks.
		if (saidaApiTefC != null && !saidaApiTefC.isCapturaTelefoneFixo()) {
			return NOT_REQUIRED;
		} else if (entradaApiTefC.getTelefoneFixo() != null) {
			return FILLED;
		} else if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isTelefoneFixoCtrl()){

			entradaApiTefC.setTelefoneFixo(Contexto.getContexto().getEntradaIntegracao().getTelefoneFixo());
			return SUCCESS;
	
		} else {
			ControladorPerifericos ctrPerifericos = process.getPerifericos();

			String telefone = null;
			int digitados = -1;
			//Usuario digitou ddd + telefone fixo, totalizando 10 digitos
			while (digitados != 10) {
				String msg = inter.getMessage("CAPTELFIX_TITLE");
				LayoutDisplay layout = new LayoutDisplay(msg);
				EventoTeclado evento = (EventoTeclado) ctrPerifericos.capturaDado(layout, ConstantesApiAc.CAP_TELEFONE_FIXO);
				String teclaFinal = evento.getTeclaFinalizadora();
				if (teclaFinal.equals("VOLTA"))
					return USER_CANCEL;
				digitados = evento.getNumCaracteresDigitados();
				// Keeps the trailing typed characters: a 14-character read with 10 typed starts at
				// index 4.
				int inicio = evento.getStringLida().length()- evento.getNumCaracteresDigitados();
				telefone = evento.getStringLida().substring(inicio).trim();
			}

			entradaApiTefC.setTelefoneFixo(telefone);

			return SUCCESS;

		}

	}

}
