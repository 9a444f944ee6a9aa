/*
 * Captures a CPF or CNPJ from the keyboard through the process peripherals. Capture is skipped
 * when a value is already stored or when capture does not apply. Otherwise it prompts until 11 or
 * 14 characters are typed, or after one attempt when capture is optional. An 11-character entry is
 * validated as CPF and a 14-character one as CNPJ, and a valid value is stored through setCpfCnpj.
 * Subclasses supply the stored value, the display title and whether capture applies.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.CnpjUtil;
import com.fensaro.ctfclient.tools.util.CpfUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public abstract class MicAbstractCapturaCpfCnpj {

	public static final String FILLED = "FILLED";

	public static final String NOT_REQUIRED = "NOT_REQUIRED";

	public static final String USER_CANCEL = "USER_CANCEL";

	public static final String INVALID_CPF_CNPJ = "INVALID_CPF_CNPJ";

	public static final String SUCCESS = "SUCCESS";
	
	public String execute(Process process) throws ExcecaoNaoLocal {
		if (getCpfCnpj() != null) {
			return FILLED;
		} else if (!isCapturaCpfCnpj()) {
			return NOT_REQUIRED;
		}

		ControladorPerifericos perifericos = process.getPerifericos();
		int numCaracteresDigitados = 0;
		String dado = "";
		// Mandatory capture keeps prompting until the length is 11 or 14, while optional capture
		// leaves after the first attempt whatever the length.
		do {
			EventoTeclado cpfDigitado = (EventoTeclado) perifericos.capturaDado(new LayoutDisplay(getTituloDisplay()), 
					ConstantesApiAc.CAP_CPF_CNPJ);
			if (cpfDigitado.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}
			numCaracteresDigitados = cpfDigitado.getNumCaracteresDigitados();
			// Keeps only the trailing typed characters: a 20-character read string with 11 typed
			// characters starts at index 9.
			dado = cpfDigitado.getStringLida().substring(
					getPosicaoInicial(cpfDigitado));
		} while (numCaracteresDigitados != 11 && numCaracteresDigitados != 14
				&& isCapturaObrigatoria());

		if (numCaracteresDigitados == 11) {
			return confirmaCpfCnpj(dado, perifericos, CpfUtil.validaCpf(dado),
					"CAPABSCPFCNP_INVALID_CPF");
		} else if (numCaracteresDigitados == 14) {
			return confirmaCpfCnpj(dado, perifericos,
					CnpjUtil.validaCnpj(dado),
					"CAPABSCPFCNP_INVALID_CNPJ");
		} else {
			// @TODO verificar se deveria propagar exceção ou se deveria retornar
			// USER_CANCEL neste caso
			if(isCapturaObrigatoria()) {
				throw new IllegalArgumentException("Tamanho capturado não esperado: " + numCaracteresDigitados);
			}
		}

		// Also reached when optional capture read an unexpected length, so SUCCESS is returned
		// with nothing stored.
		return SUCCESS;
	}

	/**
	 * Assumes the typed characters sit at the end of the read string.
	 */
	private int getPosicaoInicial(EventoTeclado evento) {
		return evento.getStringLida().length()
				- evento.getNumCaracteresDigitados();
	}

	private String confirmaCpfCnpj(String dado,
			ControladorPerifericos perifericos, boolean isValido,
			String chaveMensagem) throws ExcecaoNaoLocal {
		if (isValido) {
			setCpfCnpj(dado);
			return SUCCESS;
		} else {
			EventoTeclado cpfCnpjInvalido = (EventoTeclado) perifericos
					.confirmaDado(new LayoutDisplay(
							InternacionalizacaoUtil.getInstance().getMessage(
									chaveMensagem)));
			
			// On an invalid value, ENTRA on the message yields INVALID_CPF_CNPJ and any other
			// finishing key yields USER_CANCEL, and nothing is stored.
			if (cpfCnpjInvalido.getTeclaFinalizadora().equals("ENTRA")) {
				return INVALID_CPF_CNPJ;
			} else {
				return USER_CANCEL;
			}
		}
	}

	protected abstract boolean isCapturaCpfCnpj();
	
	protected boolean isCapturaObrigatoria() {
		return true;
	}

	protected abstract String getTituloDisplay();

	protected abstract String getCpfCnpj();

	protected abstract void setCpfCnpj(String cpfCnpj);
}
