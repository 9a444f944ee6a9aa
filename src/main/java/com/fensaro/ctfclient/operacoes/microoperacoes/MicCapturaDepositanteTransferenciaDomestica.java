/*
 * Prompts once for the depositor document of a domestic transfer and stores the typed characters
 * in EntradaApiTefC. VOLTA returns USERCANCEL, and every other key returns SUCCESS. UNECESSARY and
 * ERROR are declared but not returned by execute.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Classe responsável pela digitação do <i>Documento Depositante</i> em uma transferência doméstica.
 */
public class MicCapturaDepositanteTransferenciaDomestica {
	
	public static final String UNECESSARY = "UNECESSARY";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	
	public String execute(Process process)
		throws ExcecaoApiAc
	{
		String resultado = SUCCESS;
		EventoTeclado eTeclado;
		
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();

		LayoutDisplay layout = new LayoutDisplay(inter.getMessage("CAPDEPOSITANTE_TRANSFERENCIA_DOMESTICA_TITLE"));
		eTeclado = (EventoTeclado) perifericos.capturaDado(layout,
				ConstantesApiAc.CAP_DOCUMENTO_DEPOSITANTE);

		if (eTeclado.getTeclaFinalizadora().equals("VOLTA")) {
			resultado = USERCANCEL;
		} else {
			// The typed characters are taken from the end of the read string. For example, a
			// 14-character string with 11 typed characters starts at index 3 and keeps the last
			// 11.
			int inicioDoc = eTeclado.getStringLida().length() - eTeclado.getNumCaracteresDigitados();
			String docFinal = eTeclado.getStringLida().substring(inicioDoc);
			Contexto.getContexto().getEntradaApiTefC().setDocumentoDepositante(docFinal);
		}
		return resultado;
	}

}
