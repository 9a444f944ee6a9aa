/*
 * Captures the digital prepaid card code into the TEF input of the shared Contexto. A code
 * supplied by the integration entry is used directly and reported as SUCCESS_INTEGRACAO. Otherwise
 * the keypad prompt repeats until at least 13 characters are typed, and VOLTA returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCartaoPrepagoDigital {

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String SUCCESS_INTEGRACAO = "SUCCESS_INTEGRACAO";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process proc) throws ExcecaoApiAc {
		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        if(entradaIntegracao != null && entradaIntegracao.isCodigoCartaoPrepagoDigitalCtrl()) {
            // The integration value is stored as is, without the 13-character minimum that applies
            // to typed codes.
            Contexto.getContexto().getEntradaApiTefC().setCartaoPrepagoDigital(entradaIntegracao.getCodigoCartaoPrepagoDigital());
            return SUCCESS_INTEGRACAO;
        }
        
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		ControladorPerifericos perifericos = proc.getPerifericos();
		
		EventoTeclado evento;
	
		String valor=null;
		int i=0;
		// Repete a captura ate que sejam digitados ao menos 13 caracteres
		do {
			evento = (EventoTeclado)perifericos.capturaDado(new LayoutDisplay(i18n.getMessage("CAPCARPREDIG_TITLE")), ConstantesApiAc.CAP_CARTAO_PREPAGO_DIGITAL);
			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}
			// The loop condition uses the count of typed characters, not the trimmed value, so a
			// 13-key entry passes even if trimming shortens it.
			i=evento.getNumCaracteresDigitados();
			int j = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			// Keeps only the trailing typed characters of the read string. For example, a length
			// of 20 with 14 typed gives j = 6, and substring(6) yields the 14 entered characters
			// before trim.
			valor=evento.getStringLida().substring(j).trim();
		} while (i<13);
		
		entrada.setCartaoPrepagoDigital(valor);
		return SUCCESS;
	}
}
