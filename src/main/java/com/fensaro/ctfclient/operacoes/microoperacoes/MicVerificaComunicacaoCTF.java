/*
 * Turns the TEF API result held in the shared Contexto into one of four outcome strings for the
 * calling process: SUCESS, ERRO, ERRO_RETURN_AC or USER_CANCEL_1F. execute maps a positive return
 * code to an operator message. Depending on whether an integration input exists and on the API
 * operation code, it then shows the message and waits for a key, writes it into the result's
 * displayCTF field, or returns early for the AC and fallback cases. The display helpers turn
 * '#'-separated text into lines, and the pinpad helper shows text for 1.5 seconds before restoring
 * the prompt.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.DisplayFisicoCSILanguage;
import com.fensaro.ctfclient.tools.util.internacionalizacao.Formatter;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicVerificaComunicacaoCTF {

	/**
	 * The language in use decides whether display text goes through
	 * Formatter.formatMsgDisplayFisico or is split on '#'.
	 */
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

	/**
	 * These are the outcome strings execute returns; the caller branches on these exact values.
	 */
	public final static String SUCESS = "SUCESS";
	public final static String ERRO = "ERRO";
	public final static String USER_CANCEL_1F = "USER_CANCEL_1F";
	public static final String ERRO_RETURN_AC = "ERRO_RETURN_AC";

	/**
	 * The result is read from Contexto, not from process; process only supplies the peripherals. A
	 * return code of zero or less gives SUCESS at once.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		ControladorPerifericos perifericos = process.getPerifericos();

		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		String mensagem = "";

		if (saida.getRetorno() > 0) {
			// Each known positive code gets a fixed message. Codes 4, 10 and 12 append the
			// result's error code, so code 10 with error code "X" becomes "ERRO DE COMUNICACAO:
			// X".
			switch (saida.getRetorno()) {
			case 4:
				mensagem = "ERRO NOS PARAMETROS: " + Contexto.getContexto().getSaidaApiTefC().getCodigoErro();
				break;
			case 1:
				mensagem = "TENTE DE NOVO-TO";
				break;
			case 2:
				mensagem = "TEF NAO INICIALIZADO";
				break;
			case 3:
				mensagem = "TRANSACAO EXCEDE LIMITE";
				break;
			case 10:
				mensagem = "ERRO DE COMUNICACAO: " + saida.getCodigoErro();
				break;
			// Code 13 counts as success and skips all display and pinpad handling.
			case 13:
				return SUCESS;
			case 9:
				mensagem = "AUTORIZADORA OFF-LINE";
				break;
			case 12:
				mensagem = "ERRO NO INTERTEF: " + saida.getCodigoErro();
				break;
			// Any other positive code leaves mensagem empty, which sends the branches below to the
			// authorizer's own display messages.
			default:
				break;
			}

			// The display is cleared only when there is a message and the terminal is not a
			// multi-terminal integration; with an empty message the current screen stays.
			if (!mensagem.trim().equals("") && (Contexto.getContexto().getEntradaIntegracao() == null
					|| (Contexto.getContexto().getEntradaIntegracao() != null
							&& !Contexto.getContexto().getEntradaIntegracao().isMultiTerminal())))
				perifericos.limpaDisplay();

			// isTransacaoRetornaAC reads the integration input without a null check, so both of
			// its calls sit inside this branch.
			if (Contexto.getContexto().getEntradaIntegracao() != null) {
				if (mensagem == null || mensagem.length() <= 0) {
					// With no message, only operation "1F" shows anything here; other operations
					// go straight to the pinpad step and ERRO.
					if (Contexto.getContexto().getEntradaApiTefC().getOperacao().equals("1F")) {
						if (isTransacaoRetornaAC()) {
							return ERRO_RETURN_AC;
						} else if (validaFallBack(Contexto.getContexto().getSaidaApiTefC())) {
							return ERRO;
						} else {
							// The displayCTF lines are first shown with a 1.5 second delay, or the
							// "ERRO: " code is shown when there are none. The lines are then shown
							// again while waiting for a key.
							montaMsgDisplay(perifericos, saida);
							String resultado = exibeMensagemDisplay(perifericos, saida.getDisplayCTF());
							// A "VOLTA" key together with response code "0F0" or "F0" is reported
							// as a user cancel; any other key or code falls through to ERRO.
							if (resultado.equals("VOLTA")) {
								String codigoRespAutorizadora = saida.getCodigoRespostaAutorizadora();
								if ("0F0".equals(codigoRespAutorizadora)
										|| "F0".equals(codigoRespAutorizadora)) {
									return USER_CANCEL_1F;
								}

							}
						}
					}
				} else if (Contexto.getContexto().getEntradaApiTefC() != null
						&& (Contexto.getContexto().getEntradaApiTefC().getOperacao().equals("2N")
								|| Contexto.getContexto().getEntradaApiTefC().getOperacao().equals("1F"))) {
					if (isTransacaoRetornaAC()) {
						// On this path the message is not shown; it is stored in displayCTF before
						// ERRO_RETURN_AC is returned.
						montaMsgDisplay(saida, mensagem);
						return ERRO_RETURN_AC;
					} else if (validaFallBack(Contexto.getContexto().getSaidaApiTefC())) {
						return ERRO;
					} else {
						exibeMensagemDisplay(perifericos, mensagem);
					}
				} else {
					// For operations other than "2N" and "1F", the message is only written into
					// displayCTF.
					montaMsgDisplay(saida, mensagem);
				}
			} else {
				// Without an integration input there is no AC check. "1F" and "2M" test fallback
				// first, then show either the authorizer messages (empty mensagem) or the mapped
				// message.
				if (Contexto.getContexto().getEntradaApiTefC().getOperacao().equals("1F")
						|| Contexto.getContexto().getEntradaApiTefC().getOperacao().equals("2M")) {
					if (validaFallBack(Contexto.getContexto().getSaidaApiTefC())) {
						return ERRO;
					} else if (mensagem.trim().equals("")) {
						montaMsgDisplay(perifericos, saida);
					} else {

						exibeMensagemDisplay(perifericos, mensagem);
					}
				} else {
					// For other operations nothing is shown; the message only goes into
					// displayCTF.
					montaMsgDisplay(saida, mensagem);
				}
			}

			// The pinpad message appears only outside web integration and when a pinpad is
			// attached, whichever branch led here.
			if (!config.isIntegracaoWeb())
				if (perifericos.getPin() != null) {
					montaMsgPinpad(perifericos, saida);
				}

			// Every positive code other than 13 that reaches this point ends as ERRO, including a
			// confirmed "1F" screen that was not a cancel.
			return ERRO;

		}

		return SUCESS;
	}

	public void montaMsgPinpad(ControladorPerifericos perifericos, SaidaApiTefC saidaApiTef) throws ExcecaoApiAc {
		// Each '#'-separated segment is padded with spaces by completaString to 16 characters and
		// then joined, so "AB#CD" gives two 16-character blocks, 32 characters in all.
		String[] array = saidaApiTef.getMensagemDisplayPin().split("#");

		String saida = "";
		for (int i = 0; i < array.length; i++)
			saida += StringUtil.completaString(array[i], 16, ' ', false);

		// A result that is all spaces, for example from an empty message, leaves the pinpad
		// untouched.
		if (saida.trim().length() > 0)
			exibePinpadComDelay(perifericos, saida);
	}

	private void exibePinpadComDelay(ControladorPerifericos perifericos, String mensagem) throws ExcecaoApiAc {
		BibliotecaPinpad pin = (BibliotecaPinpad) perifericos.getPin();
		pin.setMsgDisplay(mensagem);
		try {
			// This blocks the calling thread for 1.5 seconds. An interrupt is printed, and the
			// prompt is still restored.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		pin.setMsgDisplay(pin.getMsgPrompt());
	}

	public void montaMsgDisplay(ControladorPerifericos perifericos, SaidaApiTefC saidaApiTef) throws ExcecaoApiAc {
		// The "ERRO: " fallback is shown only when displayCTF had no entries, the authorizer code
		// is not "00" and a response code exists.
		if (!exibeGrupoMensagens(perifericos, saidaApiTef.getDisplayCTF())) {
			if (!(saidaApiTef.getCodigoAutorizadora().equals("00")) && saidaApiTef.getCodigoRespostaAutorizadora() != null
					)
				exibeMensagemDisplay(perifericos, "ERRO: " + saidaApiTef.getCodigoRespostaAutorizadora());

		}

	}

	public void montaMsgDisplay(SaidaApiTefC saidaApiTef, String mensagem) {

		if (mensagem != null && mensagem.length() > 0) {
			// Stores the message behind a prefix made by completing its length text to four
			// characters with '0'. For example, a 20-character message gets a prefix built from
			// "20". A null or empty message leaves displayCTF unchanged.
			saidaApiTef.setDisplayCTF(StringUtil.completaString(String.valueOf(mensagem.length()), 4, '0', 3) + mensagem);
		}
	}

	private boolean exibeGrupoMensagens(ControladorPerifericos perifericos, String[] mensagensArray) throws ExcecaoApiAc {
		boolean ultimaLinha = false;
		// Returns true once at least one entry was displayed. A null or empty array returns false,
		// which lets montaMsgDisplay show its fallback.
		if ((mensagensArray != null) && (mensagensArray.length > 0)) {
			for (int i = 0; i < mensagensArray.length; i++) {
				// For the physical-display language, Formatter produces the lines; otherwise each
				// entry is split on '#' into lines.
				exibeMensagemComDelay(perifericos,
						(inter
								.getLanguage() instanceof DisplayFisicoCSILanguage)
										? Formatter
												.formatMsgDisplayFisico(mensagensArray[i])
										: mensagensArray[i].split("#"));
			}

			ultimaLinha = true;
		}

		return ultimaLinha;
	}

	private void exibeMensagemComDelay(ControladorPerifericos perifericos, String[] mensagensArray) throws ExcecaoApiAc {
		LayoutDisplay layoutDisplay = new LayoutDisplay();
		// Unlike exibeMensagemDisplay, this prints with a 1500 ms delay and does not wait for a
		// key.
		layoutDisplay.setDelay(1500L);
		for (int i = 0; i < mensagensArray.length; i++) {
			layoutDisplay.addLinha(new Linha(mensagensArray[i]));
		}

		perifericos.imprimeDisplay(layoutDisplay);
	}

	private String exibeMensagemDisplay(ControladorPerifericos perifericos, String mensagem) throws ExcecaoApiAc {
		return exibeMensagemDisplay(perifericos, (inter
				.getLanguage() instanceof DisplayFisicoCSILanguage) ? Formatter
						.formatMsgDisplayFisico(mensagem)
						: new String[] { mensagem });
	}

	private String exibeMensagemDisplay(ControladorPerifericos perifericos, String[] mensagensArray) throws ExcecaoApiAc {
		LayoutDisplay layoutDisplay = new LayoutDisplay();
		if (mensagensArray.length > 0) {
			for (int i = 0; i < mensagensArray.length; i++) {
				// Each entry is split again on '#', so "A#B" becomes two display lines.
				String[] linhas = mensagensArray[i].split("#");
				for (int j = 0; j < linhas.length; j++) {
					layoutDisplay.addLinha(new Linha(linhas[j]));
				}
			}
		}

		// Waits for operator confirmation; execute compares the returned finishing key with
		// "VOLTA".
		EventoTeclado eventoTeclado = (EventoTeclado) perifericos.confirmaDado(layoutDisplay);
		return eventoTeclado.getTeclaFinalizadora();
	}

	public boolean isTransacaoRetornaAC() {

		// This expects an integration input to exist; execute calls it only when one does.
		int operacao = Contexto.getContexto().getEntradaIntegracao().getOperacao();

		// A multi-terminal integration always takes the AC return, whatever the operation.
		if ((Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()))
			return true;

		// Any operation in this list returns true, whatever isNumeroCartaoCtrl says.
		if (operacao == OperationEnum.OP_CRED_DIGITADO.getKey().intValue()
				|| operacao == OperationEnum.OP_CRED_DIGITADO_IATA.getKey().intValue()
				|| operacao == OperationEnum.OP_CRED_DIGITADO_IATA_COM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CRED_DIGITADO_IATA_SEM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CRED_PRIVATE_LABEL_DIGITADO.getKey().intValue()
				|| operacao == OperationEnum.OP_AUT_IATA_DIGITADO.getKey().intValue()
				|| operacao == OperationEnum.OP_AUT_IATA_DIGITADO_SEM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CONFIRMACAO_PRE_AUT_DIGITADO.getKey().intValue()
				|| operacao == OperationEnum.OP_CONFIRMACAO_PRE_AUT_DIGITADO_COM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CONFIRMACAO_PRE_AUT_DIGITADO_SEM_JUROS.getKey().intValue()
				|| operacao == OperationEnum.OP_CONSULTA_CREDITO_DIGITADO.getKey().intValue()
				|| operacao == OperationEnum.OP_CONSULTA_PRIVATE_LABEL_DIGITADO.getKey().intValue()
				|| operacao == OperationEnum.OP_PGTO_CONVENIO.getKey().intValue()
				|| operacao == OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getKey().intValue()) {
			return true;
		} else if (Contexto.getContexto().getEntradaIntegracao().isNumeroCartaoCtrl()) { // regra
			// negocio

			if (operacao == OperationEnum.OP_CREDITO.getKey().intValue()) {
				// When isNumeroCartaoCtrl is set, only OP_CREDITO, OP_ATIVACAO_CARTAO_PRESENTE and
				// OP_RECARGA_CARTAO_PRESENTE return true; other operations reach the final false.
				return true;
			} else if (operacao == OperationEnum.OP_ATIVACAO_CARTAO_PRESENTE.getKey().intValue()) {
				return true;
			}

			else if (operacao == OperationEnum.OP_RECARGA_CARTAO_PRESENTE.getKey().intValue()) {
				return true;
			}


		} else
			return false;

		return false;

	}

	public boolean validaFallBack(SaidaApiTefC saidaApiTef) {

		if (saidaApiTef != null && saidaApiTef.getCodigoRespostaAutorizadora() != null) {

			String resp = saidaApiTef.getCodigoRespostaAutorizadora();

			// Only "F3" or "0F3" count as fallback. A null result or a null response code gives
			// false.
			if (resp.equals("F3") || resp.equals("0F3"))
				return true;

		}
		return false;
	}

}
