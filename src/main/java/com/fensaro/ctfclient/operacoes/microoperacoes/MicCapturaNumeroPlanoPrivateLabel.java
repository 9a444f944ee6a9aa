/*
 * Fills the plan number for a private-label sale, choosing between two flows by whether the host
 * output carries a plan flag. With a flag, the sale plan and the flag decide whether a number is
 * needed at all, and an integration-supplied number takes priority over keypad capture. Without a
 * flag, a number already in the input, or an integration-controlled one, is used before the user
 * is asked. Both flows share getUserInput, which rejects entries shorter than two characters.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;

public class MicCapturaNumeroPlanoPrivateLabel {
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String USERCANCEL = "USERCANCEL";
	public static final String NUMERO_PLANO_INVALIDO = "NUMERO_INVALIDO";
	public static final String NUMERO_PLANO_INVALIDO_AC= "NUMERO_INVALIDO_AC";

	public String execute(com.fensaro.ctfclient.operacoes.Process process)
			throws ExcecaoApiAc {
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		// A null SaidaApiTefC also routes to the legacy flow.
		if ( saidaApiTefC != null && saidaApiTefC.getFlagPlano() != null) {
			return flagFlow(process);
		} else {
			return legacyFlow(process);
		}
	}
	
	/**
	 * Fluxo usado quando a flag de plano não é informada.
	 */
	private String legacyFlow(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		// Any non-null number already in the input is kept unchanged.
		if (entradaApiTefC.getNumPlano() != null) {
			return FILLED;
		} else if (Contexto
				.getContexto().getEntradaIntegracao() != null && Contexto
				.getContexto().getEntradaIntegracao().isNumeroPlanoCtrl()){
			
			entradaApiTefC.setNumeroPlano((Contexto
				.getContexto().getEntradaIntegracao())
				.getNumeroPlano());
			return SUCESS;
		}

		return getUserInput(entradaApiTefC,process, ConstantesApiAc.CAP_NUMERO_PLANO);
	}
	/**
	 * Fluxo baseado na flag de plano (flagPlano).
	 */
	private String flagFlow(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		ContextoCTFClient ctx = Contexto.getContexto();
		// The flag is upper-cased first, so lower-case letters match the same as upper-case ones.
		if (shouldCapture(ctx.getPlano(), ctx.getSaidaApiTefC().getFlagPlano().toUpperCase())){
			// Usa o número do plano recebido do AC, se informado.
			if(ctx.getEntradaIntegracao() != null && ctx.getEntradaIntegracao().getNumeroPlano()!=null) {
				// Returns FILLED here, whereas the legacy flow returns SUCESS for an
				// integration-supplied number.
				ctx.getEntradaApiTefC().setNumPlano(ctx.getEntradaIntegracao().getNumeroPlano());
				return FILLED;
			}
			return getUserInput(ctx.getEntradaApiTefC(),process, ConstantesApiAc.CAP_CODIGO_PLANO );
		}
		return NOT_REQUIRED;
	}

	/**
	 * Indica se o número do plano deve ser capturado, conforme o plano e a flag de plano.
	 */
	private boolean shouldCapture(Plano plano, String flag) {
		// Each pattern must match the whole flag, so only a single listed character qualifies:
		// LOJISTA with "b" captures after upper-casing, while "B2" does not. B qualifies for all
		// three plans, and any other plan never captures.
		if (plano == null  || flag == null) 
		return false;
		
		if (plano.equals(Plano.AVISTA)) {
			return flag.matches("1|5|6|7|B|C|D");
		} else  if (plano.equals(Plano.LOJISTA)) { 
			return flag.matches("2|5|8|9|B|C|E");
		} else if (plano.equals(Plano.ADMINISTRADORA)) {
			return flag.matches("3|6|8|A|B|D|E");
		} 
		return false;
	}	

	/**
	 * Captura o número do plano e valida o texto preenchido (pelo menos 2 caracteres).
	 */
	private String getUserInput(EntradaApiTefC entradaApiTefC, com.fensaro.ctfclient.operacoes.Process process,
			ConstantesApiAc.TipoCampo tipo) throws ExcecaoApiAc {
		ControladorPerifericos perifericos = process.getPerifericos();
		EventoTeclado eventoTeclado = perifericos.getUserInput(process, tipo, "CAPNUMPLA_TITLE");

		if ("VOLTA".equals(eventoTeclado.getTeclaFinalizadora())) {
			return USERCANCEL;
		}

		// The length is checked on the raw read string, so an empty entry or a single character is
		// rejected, while any two characters pass.
		if (eventoTeclado.getStringLida().length() < 2) {
			return NUMERO_PLANO_INVALIDO;
		}

		entradaApiTefC.setNumPlano(eventoTeclado.getStringLida());

		return SUCESS;
	}
}
