/*
 * Collects the encrypted PIN entries that a positive-confirmation step asks for and stores them on
 * the outgoing API request, returning a status string that the calling process branches on. It
 * reads the requested entries from the API response in the shared Contexto and turns each one into
 * a DadoSolicitaPin with its length limits and prompt. It builds the encryption settings from the
 * main password key of the encryption table and runs ProcessLeituraPin as a sub-process. Version 1
 * captures one PIN per sub-process and joins the results with '#', while other versions capture
 * all entries in a single sub-process. The context's PinInfo is saved before capture and put back
 * on success.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.DadosConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaConfirmacaoPositiva {

	/**
	 * Result codes of execute: FILLED means the request already carried an encrypted PIN, and
	 * NOT_REQUIRED means the response asked for no entry.
	 */
	public static final String FILLED = "FILLED";
	public static final String SUCESS = "SUCESS";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String ERRO = "ERRO";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * The context's PinInfo is restored only on the SUCESS path, so a cancel, error or RERUN
	 * return leaves it as the last capture set it.
	 */
	public String execute(Process process) {

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		// If the request already holds an encrypted PIN, no capture is done.
		if ((entradaApiTefC.getConfirmacaoPositiva() != null) && (entradaApiTefC.getConfirmacaoPositiva().getPinCriptogravado() != null)) {
			return FILLED;
		}

		DadosConfirmacaoPositiva confirmacaoPositiva = saidaApiTefC.getConfirmacaoPositiva();
		List<ConfirmacaoPositiva> listConfirmacaoPositiva = confirmacaoPositiva.getListConfirmacaoPositiva();

		Iterator<ConfirmacaoPositiva> iterator = listConfirmacaoPositiva.iterator();

		// The array has one slot per requested entry, and the loop below fills it in list order.
		DadoSolicitaPin[] pins = new DadoSolicitaPin[listConfirmacaoPositiva.size()];

		int indice = 0;
		while (iterator.hasNext()) {
			ConfirmacaoPositiva confirmPositiva = iterator.next();
			pins[indice] = new DadoSolicitaPin(confirmPositiva.getTamanhoMinimo(), confirmPositiva.getTamanhoMaximo(), confirmPositiva.getPrompt());
			indice++;
		}

		// An empty list skips all key setup and capture and yields NOT_REQUIRED.
		if (listConfirmacaoPositiva.size() > 0) {

			TabelaCriptografia tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
			RegistroCriptografia criptografiaSenhaPrincipal = tabelaCriptografia.getCriptografiaSenhaPrincipal();

			int algoritmo = criptografiaSenhaPrincipal.getAlgoritmo();
			// StringUtil.completaString brings the trimmed working key to 32 characters using '0'.
			String workingKey = StringUtil.completaString(criptografiaSenhaPrincipal.getWorkingKey().trim(), 32, '0', false);
			// A master key index of 42 is passed on as 0, and any other index is used unchanged.
			int indiceMasterKey = criptografiaSenhaPrincipal.getIndiceMasterKey() == 42 ? 0 : criptografiaSenhaPrincipal.getIndiceMasterKey();
			Criptografia criptografia = new Criptografia(algoritmo, indiceMasterKey, workingKey, criptografiaSenhaPrincipal.isIndiceMinonia());

			ProcessManager processManager = ProcessManager.getInstance();
			// Tells ProcessLeituraPin whether a contingency key exists; after a failure,
			// isUtilizarChaveContingencia reports whether that key should be used.
			boolean possuiChaveContingencia = CriptografiaUtil.possuiChaveContingencia(criptografiaSenhaPrincipal, tabelaCriptografia.getCriptografiaSenhaContingencia());

			// kept so it can be restored after the PIN captures below overwrite it
			PinInfo pinInfo = Contexto.getContexto().getPinInfo();

			if (confirmacaoPositiva.getVersao() == 1) {

				String numeroSerieChaveDUKPT = null;
				for (int i = 0; i < pins.length; i++) {

					DadoSolicitaPin pin = pins[i];
					// Each sub-process gets a one-element array, so it asks for exactly this entry
					// and is titled with its own prompt.
					DadoSolicitaPin[] pinsUnico = { pin };
					ProcessLeituraPin processPin = new ProcessLeituraPin(criptografia, pinsUnico, false, possuiChaveContingencia);
					processPin.setActiveDialogUserCancel(false);
					processPin.setTituloAguardaPin(pin.getMensagemSolicitacao().trim());

					try {

						// The PIN capture runs under this process's id, and its state is read once
						// the call returns.
						processManager.subProcess(process.getIdProcess(), processPin);

						if (processPin.getState() == Process.STATE_USER_CANCEL) {
							return USER_CANCEL;
						}
						else if (processPin.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
							return USER_CANCEL_INTERNAL;
						}
						else if (processPin.getState() == Process.STATE_ERROR) {

							// Clearing the partial concatenation before RERUN makes a rerun start
							// the joined string from empty, instead of appending to PINs already
							// captured in this pass.
							if (processPin.isUtilizarChaveContingencia()) {
								confirmacaoPositiva.setPinCriptogravado(null);
								return Process.RERUN;
							}
							else {
								Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
								return ERRO;
							}
						}

						// The sub-process leaves its result in the context's PinInfo, which is why
						// the original was saved earlier.
						PinInfo pinInfoLido = Contexto.getContexto().getPinInfo();
						// The first entry is stored as is, and each later one is appended after a
						// '#'; two entries give "pin1#pin2".
						if (confirmacaoPositiva.getPinCriptogravado() == null) {
							confirmacaoPositiva.setPinCriptogravado(pinInfoLido.getPinCriptografado());
						}
						else {
							String pinCriptogravado = confirmacaoPositiva.getPinCriptogravado();
							if (i < listConfirmacaoPositiva.size()) {
								pinCriptogravado += "#";
							}
							confirmacaoPositiva.setPinCriptogravado(pinCriptogravado + pinInfoLido.getPinCriptografado());
						}

						// Only the DUKPT serial of the last captured entry survives the loop and
						// is stored with the data.
						numeroSerieChaveDUKPT = pinInfoLido.getNumeroSerieChaveDUKPT();
					}
					catch (Exception e) {

						logger.error(e.getMessage(), e);
						// An integration error already recorded by the failing code is kept, and
						// the generic try-again error is set only when none exists.
						if (Contexto.getContexto().getErroIntegracao() == null) {
							Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
						}

						return ERRO;
					}
				}
				confirmacaoPositiva.setNumeroSerieChaveDUKPTConfirmacaoPositiva(numeroSerieChaveDUKPT);
				// With the data set on the request, the FILLED check at the start of execute
				// succeeds on a later call.
				entradaApiTefC.setConfirmacaoPositiva(confirmacaoPositiva);
			}
			else {

				// For other versions, a single sub-process gets every entry and is titled with the
				// first entry's prompt; its PinInfo then carries the whole result.
				ProcessLeituraPin pin = new ProcessLeituraPin(criptografia, pins, false, possuiChaveContingencia);
				pin.setActiveDialogUserCancel(false);
				pin.setTituloAguardaPin(listConfirmacaoPositiva.get(0).getPrompt().trim());

				try {

					processManager.subProcess(process.getIdProcess(), pin);

					if (pin.getState() == Process.STATE_USER_CANCEL) {
						return USER_CANCEL;
					}
					else if (pin.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
						return USER_CANCEL_INTERNAL;
					}
					else if (pin.getState() == Process.STATE_ERROR) {

						if (pin.isUtilizarChaveContingencia()) {
							// Nothing needs clearing here, since the PIN field is written only
							// after a capture succeeds.
							return Process.RERUN;
						}
						else {
							Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
							return ERRO;
						}
					}

					PinInfo pinInfoLido = Contexto.getContexto().getPinInfo();
					confirmacaoPositiva.setPinCriptogravado(pinInfoLido.getPinCriptografado());
					confirmacaoPositiva.setNumeroSerieChaveDUKPTConfirmacaoPositiva(pinInfoLido.getNumeroSerieChaveDUKPT());
					entradaApiTefC.setConfirmacaoPositiva(confirmacaoPositiva);
				}
				catch (Exception e) {

					logger.error(e.getMessage(), e);
					if (Contexto.getContexto().getErroIntegracao() == null) {
						Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
					}

					return ERRO;
				}

			}

			// Puts back the PinInfo saved before capture, so later steps see the value it had
			// before this step.
			Contexto.getContexto().setPinInfo(pinInfo);
			return SUCESS;
		}

		return NOT_REQUIRED;
	}

}
