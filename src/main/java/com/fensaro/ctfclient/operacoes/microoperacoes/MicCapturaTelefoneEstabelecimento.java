/*
 * Captures the establishment phone for a manual technical write-off and stores it in the context's
 * DadosBaixaTecnicaManual. A value already set returns FILLED without prompting. Otherwise the
 * operator is asked repeatedly until exactly 10 characters come back, and the back key returns
 * USER_CANCEL with nothing stored.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaTelefoneEstabelecimento {

	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";

	public String execute(Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos ctrPerifericos = process.getPerifericos();
		DadosBaixaTecnicaManual dadosManual = Contexto.getContexto().getBaixaTecnicaManual();

		if (dadosManual.getTelefoneEstabelecimento() != null) {
			return FILLED;
		} else {
			// Starts empty rather than null; it is only stored once the loop has seen a
			// 10-character entry.
			String telefoneEstabelecimento = "";
			boolean preencheuNumeroEstabelecimento = true;
			// repete ate serem digitados 10 caracteres
			while(preencheuNumeroEstabelecimento){
				String msg = inter.getMessage("CAPTELEST_TITLE");
				LayoutDisplay layout = new LayoutDisplay(msg);
				EventoTeclado evento = (EventoTeclado) ctrPerifericos.capturaDado(layout,
						ConstantesApiAc.CAP_TELEFONE_ESTABELECIMENTO, 0, true, 14, true);

				String teclaFinal = evento.getTeclaFinalizadora();
				if ("VOLTA".equals(teclaFinal)){
					return USER_CANCEL;
				} else{
					int digitados = evento.getNumCaracteresDigitados();
					// Unlike the other phone captures, the typed characters are taken from the
					// start of the read string: with 10 typed, indices 0 to 9 are kept.
					telefoneEstabelecimento = evento.getStringLida().substring(0, digitados);
				}

				// Any other length, shorter or longer, leaves the flag true and shows the prompt
				// again.
				if(telefoneEstabelecimento.length() == 10){
					preencheuNumeroEstabelecimento = false;
				}
			}

			dadosManual.setTelefoneEstabelecimento(telefoneEstabelecimento);
			return SUCESS;
		}
	}

}
