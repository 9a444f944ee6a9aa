/*
 * Obtains a CPF for the API request and skips the step when the response says no CPF is needed.
 * Otherwise it tries the request, then the integration input, then the keypad. Integration
 * documents of type 2 are checked with CpfUtil, and a multi-terminal integration without one fails
 * instead of prompting. Keypad input must reach 11 characters before it is validated, and a bypass
 * flag set by a subclass lets an empty ENTRA skip the CPF.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.CpfUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicCapturaCpf {

	public static final String INVALID_CPF 		= "INVALID_CPF";
	public static final String INVALID_CPF_AC 	= "INVALID_CPF_AC";
	public static final String FILLED 			= "FILLED";
	public static final String UNECESSARY 		= "UNECESSARY";
	public static final String SUCCESS 			= "SUCCESS";
	public static final String USER_CANCEL 		= "USER_CANCEL";

	private static final String MSG_INVALID_CPF = "CPF INVALIDO";

	/**
	 * Set only through setCPFBypass; when true, an empty entry confirmed with ENTRA returns BYPASS
	 * with no CPF.
	 */
	private boolean allowCpfBypass = false;

	public String execute(Process process) throws ExcecaoNaoLocal {

		InternacionalizacaoUtil 	internacionalizacaoUtil	= InternacionalizacaoUtil.getInstance();
		EntradaCTFClientCtrl		entradaIntegracao		= Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC				entradaApiTefC			= Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC				saidaApiTefC			= Contexto.getContexto().getSaidaApiTefC();

		// A missing response object does not skip the capture; only a response that reports no CPF
		// capture does.
		if ((saidaApiTefC != null) && (!saidaApiTefC.isCapturaCPF())) {
			return UNECESSARY;
		}

		if (entradaApiTefC.getCpf() != null) {
			return FILLED;
		}
		else if (entradaIntegracao != null) {
			// Only a document flagged present, with its type flagged present and equal to 2, is
			// taken from the integration input.
			if ((entradaIntegracao.isDocumentoCtrl()) && (entradaIntegracao.isTipoDocumentoCtrl()) && (entradaIntegracao.getTipoDocumento() == 2)) {

				String documento = entradaIntegracao.getDocumento();
				if (CpfUtil.validaCpf(documento)) {
					entradaApiTefC.setCpf(documento);
					return SUCCESS;
				}
				else {

					// An invalid integration document ends with error 5318 and never falls back to
					// the keypad.
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5318, internacionalizacaoUtil.getMessage("CAPCPF_INVALID_CPF")));
					return INVALID_CPF_AC;
				}
			}
			else if (entradaIntegracao.isMultiTerminal()) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5318, MSG_INVALID_CPF));
				return INVALID_CPF_AC;
			}
		}

		int numDigitados 			= 0;
		boolean sucesso 			= false;
		ControladorPerifericos con 	= process.getPerifericos();
		String cpfLido 				= null;

		// Loops until exactly 11 characters are typed; any other count reprompts, except the empty
		// bypass case and VOLTA.
		while (!sucesso) {

			LayoutDisplay layout = new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPCPF_TITLE"));
			EventoTeclado evento = (EventoTeclado) con.capturaDado(layout, ConstantesApiAc.CAP_CPF);

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				return USER_CANCEL;
			}

			numDigitados		= evento.getNumCaracteresDigitados();
			boolean enter 		= evento.getTeclaFinalizadora().equals("ENTRA");

			if ((numDigitados == 0) && (enter) && (allowCpfBypass)) {

				entradaApiTefC.setCpf(null);
				// Returns the literal that MicCapturaCpfBypass declares as BYPASS, after clearing
				// any CPF on the request.
				return "BYPASS";
			}

			int inicio = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			cpfLido = evento.getStringLida().substring(inicio);

			if (numDigitados == 11) {
				sucesso = true;
			}
		}

		// The CPF is checked only once 11 characters are in; on a failed check, a message is shown
		// and ENTRA gives INVALID_CPF while any other key gives USER_CANCEL.
		if (CpfUtil.validaCpf(cpfLido)) {

			entradaApiTefC.setCpf(cpfLido);
			return SUCCESS;
		}
		else {

			EventoTeclado mensagem = (EventoTeclado) con.confirmaDado(new LayoutDisplay(internacionalizacaoUtil.getMessage("CAPCPF_INVALID_CPF")));
			if (mensagem.getTeclaFinalizadora().equals("ENTRA")) {
				return INVALID_CPF;
			}
			else {
				return USER_CANCEL;
			}
		}

	}

	/**
	 * Called by subclasses before execute; the flag stays set on the instance for later calls.
	 */
	protected void setCPFBypass(boolean allowCpfBypass) {
		this.allowCpfBypass = allowCpfBypass;
	}

}
