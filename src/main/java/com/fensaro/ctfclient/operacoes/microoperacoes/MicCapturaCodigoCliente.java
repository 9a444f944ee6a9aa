/*
 * Resolves the integer client code for the transaction in EntradaApiTefC. A non-zero value already
 * there returns FILLED. Integration input marked with isCodigoClienteCtrl supplies the code
 * directly. A multi-terminal integration without that flag returns SUCCESS_BLANK and leaves the
 * code unset. Otherwise the operator types it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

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

public class MicCapturaCodigoCliente {
	public static final String SUCCESS = "SUCCESS";
	public static final String FILLED  = "FILLED";
	public static final String USER_CANCEL  = "USER_CANCEL";
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";


	public String execute(Process processo) throws ExcecaoNaoLocal {
		
		EntradaCTFClientCtrl entradaCtrl = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApi = Contexto.getContexto().getEntradaApiTefC();
		
		// Zero is the unset marker, so a code of 0 typed earlier is not treated as filled on a
		// later call.
		if( entradaApi.getCodigoCliente() != 0) {
			return FILLED;
		}

		if( entradaCtrl != null) {
			if(entradaCtrl.isCodigoClienteCtrl()) {
				entradaApi.setCodigoCliente(entradaCtrl.getCodigoCliente());
				return SUCCESS;
			}else if(entradaCtrl.isMultiTerminal()) {
				return SUCCESS_BLANK;
			}
		}
		
		InternacionalizacaoUtil int18n = InternacionalizacaoUtil.getInstance();
		
		ControladorPerifericos perifericos = processo.getPerifericos();

		LayoutDisplay layout = new LayoutDisplay(int18n.getMessage("CAPCODCLI_TITLE"));
		
		EventoTeclado evTeclado = (EventoTeclado) perifericos.capturaDado(layout,ConstantesApiAc.CAP_CODIGO_CLIENTE);
		
		if(evTeclado.getTeclaFinalizadora().equals("VOLTA")) {
			return USER_CANCEL;
		}
		
		// The typed tail is trimmed and parsed as an int. Empty text prompts again; non-numeric
		// text throws NumberFormatException.
		int contCaractDigitados = evTeclado.getNumCaracteresDigitados();
		int offset = evTeclado.getStringLida().length() - contCaractDigitados;
		String codigoDigitado = evTeclado.getStringLida().substring(offset).trim();
		if(codigoDigitado.isEmpty()) {
			// The retry is recursive, so the early checks run again and each empty confirmation
			// adds a stack frame until a code or VOLTA is entered.
			return execute(processo);
		}
		
		entradaApi.setCodigoCliente(Integer.parseInt(codigoDigitado));
		
		return SUCCESS;
	}
}
