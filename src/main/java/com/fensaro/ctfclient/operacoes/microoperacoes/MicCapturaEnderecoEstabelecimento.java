/*
 * Prompts for the establishment address of a manual technical write-off and saves it in the
 * DadosBaixaTecnicaManual held by the shared context, skipping the prompt if that field is already
 * set. FILLED, USER_CANCEL and SUCESS tell the caller whether the field was found, the entry was
 * abandoned with VOLTA, or a new value was stored.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaEnderecoEstabelecimento {

	//retornos
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil util = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		ContextoCTFClient contexto = Contexto.getContexto();
        DadosBaixaTecnicaManual dadosBaixa = contexto.getBaixaTecnicaManual();

		// Checked before the display is built, so an address set by an earlier step is kept
		// untouched.
		if(dadosBaixa.getEnderecoEstabelecimento() != null) {
			//vai para proxima microoperacao
			return FILLED;

		}

        LayoutDisplay layoutDisplay = new LayoutDisplay(util.getMessage("CAPENDEST_TITLE"));

		EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(
                layoutDisplay,
			ConstantesApiAc.CAP_ENDERECO_ESTABELECIMENTO,
			0,
			true,
			1,
			true);

		//tecla VOLTA cancela a captura
		if("VOLTA".equals(evento.getTeclaFinalizadora())) {
			return USER_CANCEL;
		}

		// Keeps only the last getNumCaracteresDigitados characters of the read string; with
		// nothing typed this yields an empty string, which is still stored and later counts as
		// filled.
		int posicao = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
		String dado = evento.getStringLida().substring(posicao);

        //passa para contexto
        dadosBaixa.setEnderecoEstabelecimento(dado);
		return SUCESS;

	}
}
