/*
 * Sets the plan code in EntradaApiTefC when the SaidaApiTefC response asks for it. The code comes
 * from an existing value (FILLED), from the integration input when isNumeroPlanoCtrl is set, or
 * from a keyboard prompt; VOLTA returns USERCANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCodigoPlano {
	
	public static final String FILLED = "FILLED";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String SUCCESS = "SUCCESS";
	public static final String UNECESSARY = "UNECESSARY";
	
	public String execute ( Process processo ) throws ExcecaoApiAc {
		
		// Runs before the FILLED check, so a preset plan code still yields UNECESSARY when the
		// response is missing or does not ask for capture. A null response skips capture here,
		// unlike for the unlock code.
		if( Contexto.getContexto().getSaidaApiTefC() == null || !Contexto.getContexto().getSaidaApiTefC().isCapturaCodigoPlano() ) {
			return UNECESSARY;
		}
		
		InternacionalizacaoUtil int18n = InternacionalizacaoUtil.getInstance();
		
		ControladorPerifericos perifericos = processo.getPerifericos();
		EntradaApiTefC entradaApi = Contexto.getContexto().getEntradaApiTefC();

		if( entradaApi.getCodigoPlano() != null) {
			return FILLED;
		}
		
		// The integration value is copied as is, with no length or content check, and the prompt
		// is skipped.
		if( Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isNumeroPlanoCtrl() ) {
			entradaApi.setCodigoPlano( Contexto.getContexto().getEntradaIntegracao().getNumeroPlano() );
			
			return SUCCESS;
		}
		
		LayoutDisplay layout = new LayoutDisplay( int18n.getMessage( "CAPNUMPLA_TITLE" ) );
		
		EventoTeclado evTeclado = (EventoTeclado) perifericos.capturaDado(layout, ConstantesApiAc.CAP_CODIGO_PLANO, true, 14, true);
		
		if( "VOLTA".equals( evTeclado.getTeclaFinalizadora() ) ) {			
			return USERCANCEL;
		}
		
		int contCaractDigitados = evTeclado.getNumCaracteresDigitados();			// Quantidade de caracteres digitados
		int offset = evTeclado.getStringLida().length() - contCaractDigitados;		// offset para recuperar o código do plano a partir da String Lida.
		
		// For example, a 14-character read with 3 typed keeps the last 3 characters.
		entradaApi.setCodigoPlano( evTeclado.getStringLida().substring(offset) );
		
		return SUCCESS;
	}
}
