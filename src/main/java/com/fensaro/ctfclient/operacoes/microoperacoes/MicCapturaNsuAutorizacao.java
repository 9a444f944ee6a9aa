/*
 * Fills the authorization NSU in the shared context's API entry and reports the outcome as one of
 * the string status constants. It returns early when the TEF output does not ask for this capture.
 * It takes the code from a multi-terminal integration input, or keeps a value already in the API
 * entry. Only otherwise does it prompt on the peripherals. An empty keyboard entry leads to a
 * confirmation screen whose finishing key chooses between a retry status and a cancel.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaNsuAutorizacao {
	
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String INVALID_CODIGO = "INVALID_CODIGO";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public String execute(Process process) throws ExcecaoNaoLocal{
		InternacionalizacaoUtil intc = InternacionalizacaoUtil.getInstance();

		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		
		// UNECESSARY means the TEF output did not request this capture, and nothing in the context
		// is changed.
		if( !saida.isCapturaNsuAutorizacao()){
			return UNECESSARY;
		}
		
		if(Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()){
			String nsuAutorizacao = Contexto.getContexto().getEntradaIntegracao().getCodigoAutorizacao();
			// Codes shorter than nine characters go through StringUtil.completaString with length
			// 9, fill '0' and mode 3. A null code is stored as null and still returns SUCESS.
			if(nsuAutorizacao!=null && nsuAutorizacao.length() < 9 ) {
				nsuAutorizacao = StringUtil.completaString(nsuAutorizacao, 9, '0', 3);
			}
			Contexto.getContexto().getEntradaApiTefC().setNsuAutorizacao(nsuAutorizacao);
			return SUCESS;
		}else {
			// An NSU authorization already in the API entry skips the prompt.
			if(Contexto.getContexto().getEntradaApiTefC().getNsuAutorizacao() != null){
				return FILLED;
			}
		}

		ControladorPerifericos ctrl = process.getPerifericos();
		LayoutDisplay ld = new LayoutDisplay(intc.getMessage("CAPCODAUT_TITLE"));
		EventoTeclado evt = (EventoTeclado) ctrl.capturaDado(
				ld, ConstantesApiAc.CAP_NSU_AUTORIZADORA, true, 10, true);
		
		if ("VOLTA".equals(evt.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}

		// Only the last getNumCaracteresDigitados characters of the read string count as the
		// entered code, e.g. read "ABC1234" with 4 typed gives init 3 and code "1234".
		int init = evt.getStringLida().length() - evt.getNumCaracteresDigitados();
		String codigoAutorizacao = evt.getStringLida().substring(init);
		
		// substring does not return null, so this branch is decided by emptiness: zero typed
		// characters give "" and lead to the error screen.
		if (codigoAutorizacao !=null && !codigoAutorizacao.equals("")) {
			Contexto.getContexto().getEntradaApiTefC().setNsuAutorizacao(codigoAutorizacao);
			return SUCESS;
		} else {
			String resposta = exibeMensagem(ctrl, intc.getMessage("CAPCODAUT_ERROR"));
			// ENTRA on the error screen yields INVALID_CODIGO; any other finishing key is treated
			// as USER_CANCEL.
			if (resposta.equals("ENTRA")){
				return INVALID_CODIGO;
			} else {
				return USER_CANCEL;
			}
		}

	}

	/**
	 * Shows msg for confirmation and returns the key that closed the screen, which execute
	 * compares with "ENTRA".
	 */
	private String exibeMensagem(ControladorPerifericos ctrl, String msg)
		throws ExcecaoNaoLocal {
		LayoutDisplay ld = new LayoutDisplay(msg);
		EventoTeclado evt = (EventoTeclado) ctrl.confirmaDado(ld);
		return evt.getTeclaFinalizadora();
	}

}
