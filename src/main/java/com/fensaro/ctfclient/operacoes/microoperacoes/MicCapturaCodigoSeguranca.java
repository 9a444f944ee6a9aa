/*
 * Collects the card security code when the TEF response asks for it. The result stored in the
 * request is either the code itself or a one-character reason for not giving it. Length limits
 * default to 3..5 and come from the response only when it supplies both bounds. Integration input
 * takes precedence: a supplied code is length-checked, and a multi-terminal request without one
 * gets a reason code unless the code is mandatory. Otherwise a keypad loop runs until the entry is
 * acceptable. A blank entry then leads to a reason menu.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCodigoSeguranca {

	public static final String SUCESS = "SUCESS";
	public static final String INVALID_LENGTH = "INVALID_LENGTH";
	public static final String FILLED = "FILLED";
	public static final String ERRO_IS_REQUIRED = "ERRO_IS_REQUIRED";
	public static final String USERCANCEL_MOTIVO = "USERCANCEL_MOTIVO";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String INVALID_LENGTH_AC = "INVALID_LENGTH_AC";
	/**
	 * Text attached to the integration error when a supplied code is rejected.
	 */
	private static final String MSG_INVALID_COD_SEGURANCA = "COD. SEGURANCA INVALIDO";
	
     
    public String execute(Process processo) throws ExcecaoApiAc {
        
        Process op = processo;
        InternacionalizacaoUtil message_i18n = InternacionalizacaoUtil.getInstance();
        SaidaApiTefC saidaApiAc = Contexto.getContexto().getSaidaApiTefC();

        // When the response does not ask for the code, nothing is captured and execution falls
        // through to the final SUCESS.
        if( saidaApiAc.isPedeCVV2()){
        	EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
	        if( entradaApiTefC.getCvv2() != null ){
	        	return FILLED;
	        }
	        int minimoCaracter = 3;
	        int maximoCaracter = 5;
	        // Both bounds must be positive to replace the defaults; a response with minimum 4 and
	        // maximum 0 keeps 3..5.
	        if( saidaApiAc.getTamanhoMinimoCodigoSeguranca() > 0 && saidaApiAc.getTamanhoMaximoCodigoSeguranca() > 0){
	        	minimoCaracter = saidaApiAc.getTamanhoMinimoCodigoSeguranca();
	        	maximoCaracter = saidaApiAc.getTamanhoMaximoCodigoSeguranca();
	        }
	        if (Contexto.getContexto().getEntradaIntegracao() != null) {
				if( Contexto.getContexto().getEntradaIntegracao().isCodigoSeguracaCtrl()){
					String codigo = Contexto.getContexto().getEntradaIntegracao().getCodigoSeguraca();
					// Length is tested before trimming, so three spaces with minimum 3 pass here
					// and are then stored as reason '9' rather than as a code.
					if( codigo.length() >= minimoCaracter 
							&& codigo.length() <= maximoCaracter){
						if (codigo.trim().length() == 0) {
							Contexto.getContexto().getEntradaApiTefC().setMotivoCVV2('9');
						} else {
							Contexto.getContexto().getEntradaApiTefC().setCvv2(codigo);
						}
						return SUCESS; 
					}else{
						// An out-of-range supplied code records a COD_SEGURANCA_INVALIDO
						// integration error and returns INVALID_LENGTH_AC without prompting.
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.COD_SEGURANCA_INVALIDO, MSG_INVALID_COD_SEGURANCA));
						return INVALID_LENGTH_AC;
					}
				}else if( Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()){
					if (saidaApiAc.isObrigatorioCVV2()) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.COD_SEGURANCA_INVALIDO, MSG_INVALID_COD_SEGURANCA));
						return INVALID_LENGTH_AC;
					} 
					Contexto.getContexto().getEntradaApiTefC().setMotivoCVV2('2');
					return SUCESS;
				}
			}
	        ControladorPerifericos perifericos = op.getPerifericos();
	        String cvv2 = null;
	        int tamanho = 0;
	        // Re-prompts while nothing has been read, while an empty entry is given for a
	        // mandatory code, or while a non-empty entry is shorter than the minimum; e.g. with
	        // minimum 3, typing "12" prompts again, while an empty entry for an optional code
	        // leaves the loop.
	        while (cvv2 == null || (tamanho == 0 && saidaApiAc.isObrigatorioCVV2()) || (tamanho < minimoCaracter && tamanho >= 1)) {
				EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(new LayoutDisplay(message_i18n.getMessage("CODIGO_SEGURANCA")), ConstantesApiAc.CAP_CVV2);
				if (evento.getTeclaFinalizadora().equals("VOLTA")) {
					return USERCANCEL;
				} 
				// tamanho counts typed characters, and the code is the matching suffix of the read
				// string, so both hold the same length.
				tamanho = evento.getNumCaracteresDigitados();
				int tamanhoDigitado = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
				cvv2 = evento.getStringLida().substring(tamanhoDigitado) ;
			}
			// Entries longer than the maximum leave the loop too, so the upper bound is only
			// enforced here.
			if (cvv2.length() >= minimoCaracter 
					&& cvv2.length() <= maximoCaracter){
				Contexto.getContexto().getEntradaApiTefC().setCvv2(cvv2);
				return SUCESS; 
			}else if (cvv2 == null || cvv2.equals("")) {
				LayoutMenu layoutMenu = new LayoutMenu(message_i18n.getMessage("TITLE_MOTIVO"), true);
				layoutMenu.addItem(new ItemMenu(message_i18n.getMessage("ITEM_MOTIVO1"), "0"));
				layoutMenu.addItem(new ItemMenu(message_i18n.getMessage("ITEM_MOTIVO2"), "1"));
				int itemPressionado = perifericos.imprimeMenu(layoutMenu);
				if (itemPressionado == -1) {
					Contexto.getContexto().getEntradaApiTefC().setCvv2(null);
					return USERCANCEL_MOTIVO;
				}
				// The first item records reason '2' and the second reason '9'; then the method
				// ends with SUCESS and no code stored.
				switch (itemPressionado) {
					case 0:
						Contexto.getContexto().getEntradaApiTefC().setMotivoCVV2('2');

						break;
					case 1:
						Contexto.getContexto().getEntradaApiTefC().setMotivoCVV2('9');
				}
			} else {
				// Only entries longer than the maximum reach here, because shorter non-empty ones
				// are re-prompted by the loop.
				exibeMensagem(op.getPerifericos(), message_i18n.getMessage("INVALID_LENGTH"));
				return INVALID_LENGTH;
			}
        }
        return SUCESS;
    }

    private void exibeMensagem(ControladorPerifericos perifericos, String msg) throws ExcecaoNaoLocal {
        perifericos.confirmaDado(new LayoutDisplay(msg));
    }


}
