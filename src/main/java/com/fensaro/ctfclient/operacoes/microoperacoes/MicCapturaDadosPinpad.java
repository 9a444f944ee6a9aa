/*
 * Captures an 11-digit CPF typed on the pinpad, shows it formatted and asks the cardholder to
 * confirm it, then records the outcome in the shared Contexto. execute first runs
 * capturaDadoPinpad, which starts a ProcessLeituraPin subprocess and then decrypts the block left
 * in Contexto through decriptografaSenhaCTF; only after that does confirmaDado run a second
 * subprocess that waits for a key. Capture failures are signalled with the private exception
 * classes, and execute maps each one to a result string and retorno 20. A confirmed value sets
 * retorno 0 and is stored with setCapturaDadoPinpad.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.generic.Ansi98Crypto;
import com.fensaro.ctfclient.tools.devices.generic.Des;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaDadosPinpad {
	/**
	 * Result strings returned by execute for the caller to branch on. ERROR comes only from
	 * ReadErrorException, and CAPTURA_NAO_CONFIRMADA comes whenever confirmaDado returns false.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String CAPTURA_NAO_CONFIRMADA = "CAPTURA_NAO_CONFIRMADA";
	public static final String USER_CANCEL = "USER_CANCEL";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String MSG_CONFIRMA_PINPAD = "CONFIRMA?";

	public String execute(Process process) throws Exception {
		PinEMV pin = process.getPerifericos().getPin();
		try {
			// Minimum and maximum length are both 11, so a successful capture yields the 11
			// characters that the substrings below slice.
			String capturaDado = capturaDadoPinpad(process, pin, 11, 11, "INFORME O CPF");

			// Example: 12345678901 becomes 123.456.789-01. A shorter value makes substring throw
			// StringIndexOutOfBoundsException, which no catch below handles, so it leaves execute.
			String msgDisplay = capturaDado.substring(0, 3) + "." + capturaDado.substring(3, 6) + "." + capturaDado.substring(6, 9) + "-" + capturaDado.substring(9);
			boolean confirmaDado = confirmaDado(process, pin, msgDisplay);

			if (confirmaDado) {
				// gera resposta ok
				Contexto.getContexto().getSaidaApiTefC().setRetorno(0);
				Contexto.getContexto().setCapturaDadoPinpad(capturaDado);
				return SUCCESS;
			} 
			else {
				// nao confirmou dado - gera resposta nao ok
				Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.USUARIO_NAO_CONFIRMOU, "USUARIO NAO CONFIRMOU#O CPF"));
				// The calling process also gets the cancel-confirmation dialog turned off, as both
				// subprocesses do for themselves.
				process.setActiveDialogUserCancel(false);
				return CAPTURA_NAO_CONFIRMADA;
			}

		} catch (UserCancelException e) {
			// gera resposta nao ok
			Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
			return USER_CANCEL;
		} catch (UserCancelInternalException e) {
			// gera resposta nao ok
			Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
			return USER_CANCEL;
		} catch (ReadErrorException e) {
			// gera resposta nao ok
			Contexto.getContexto().getSaidaApiTefC().setRetorno(20);
			return ERROR;
		}
	}

	/**
	 * Runs a PIN-entry subprocess with a single DadoSolicitaPin field and turns its final state
	 * into either the decrypted text or one of the three private exceptions. The same Criptografia
	 * object goes to the subprocess and later to decriptografaSenhaCTF.
	 */
	private String capturaDadoPinpad(Process process, PinEMV pin, int tamanhoMinimo, int tamanhoMaximo, String tituloCaptura) throws ReadErrorException, UserCancelException, UserCancelInternalException {
		Criptografia criptografia = null;
		try {
			// workingKey
			criptografia = ControladorModeloPinPad.getInstance().getCriptografia(pin);

			// workingKey fixa
			criptografia = new Criptografia(0, 0, "0000000000000000", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// capturar CPF
		DadoSolicitaPin[] dados = new DadoSolicitaPin[1];
		dados[0] = new DadoSolicitaPin(tamanhoMinimo, tamanhoMaximo, tituloCaptura);

		// gera processo de Leitura
		ProcessManager processManager = ProcessManager.getInstance();
		ProcessLeituraPin processLeituraPin = new ProcessLeituraPin(criptografia, dados, false, false);

		// evitar tela de confirmacao de cancelamento
		processLeituraPin.setActiveDialogUserCancel(false);

		processLeituraPin.setTituloAguardaPin(tituloCaptura);

		try {
			// The state checks below run once this returns. Any exception raised while starting or
			// running the subprocess is reported as a read error.
			processManager.subProcess(process.getIdProcess(), processLeituraPin);
		} catch (Exception e) {
			throw new ReadErrorException();
		}

		// Only these three states fail; any other final state is treated as a successful capture.
		if (processLeituraPin.getState() == Process.STATE_USER_CANCEL) {
			throw new UserCancelException();
		} else if (processLeituraPin.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
			throw new UserCancelInternalException();
		} 
		else if (processLeituraPin.getState() == Process.STATE_ERROR) {
			throw new ReadErrorException();
		}

		return decriptografaSenhaCTF(Contexto.getContexto().getPinInfo().getPinCriptografado(), criptografia);
	}

	/**
	 * Des.decrypt is called twice: first with the literal and the working key from criptografia,
	 * then with that output and the captured block. The clear bytes are hex-encoded, and their
	 * first byte gives the data length. Example: 0B12345678901FFF gives length 0x0B = 11 and
	 * returns 12345678901.
	 */
	private String decriptografaSenhaCTF(String senhaCript, Criptografia criptografia) {
		String senha = null;
		byte[] workingKey;
		byte[] senhaHexaCript = Ansi98Crypto.chaveStrHex2Bin(senhaCript);
		workingKey = Ansi98Crypto.chaveStrHex2Bin(criptografia.getWorkingKey());

		byte[] chaveDesRep = Ansi98Crypto.chaveStrHex2Bin("0000000000000000");
		byte[] senhaClaraHexa = Des.decrypt(chaveDesRep, workingKey);
		senhaClaraHexa = Des.decrypt(senhaClaraHexa, senhaHexaCript);

		senha = Ansi98Crypto.chaveBin2StrHex(senhaClaraHexa);

		if (senha != null) {
			// os dois primeiros digitos hexa indicam o tamanho do dado
			int tamanhoPIN = Integer.decode("0x" + senha.substring(0, 2 + 0)).intValue();
			senha = senha.substring(2, tamanhoPIN + 2);
		}

		return senha;
	}

	/**
	 * Shows the value followed by MSG_CONFIRMA_PINPAD and runs a subprocess with no data fields.
	 * It returns true only when the subprocess ends without error or cancel and no function key
	 * was pressed. Every failure becomes false, so execute cannot tell a read error from a
	 * refusal.
	 */
	private boolean confirmaDado(Process process, PinEMV pin, String dado) throws ExcecaoPerifericos {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		Criptografia criptografia = null;
		try {
			criptografia = ControladorModeloPinPad.getInstance().getCriptografia(pin);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String mensDisplay = StringUtil.completaString(dado, 16, ' ', 4) + MSG_CONFIRMA_PINPAD;

		// gera processo de Leitura
		ProcessManager processManager = ProcessManager.getInstance();
		ProcessLeituraPin processLeituraPin = new ProcessLeituraPin(criptografia, null, false, false);

		// evitar tela de confirmacao de cancelamento
		processLeituraPin.setActiveDialogUserCancel(false);
		processLeituraPin.setTituloAguardaPin(internacionalizacao.getMessage("EXICONTEL_MSG_CONFIRMACAO"));
		// The message is set on the calling process's pinpad, so it must happen before subProcess
		// starts.
		process.getPerifericos().getPin().setMsgDisplay(mensDisplay);

		processLeituraPin.setTipoLeituraPin(3);

		try {
			processManager.subProcess(process.getIdProcess(), processLeituraPin);
		} catch (Exception e) {
			logger.error("erro na confirmacao do dado capturado.", e);
			return false;
		}

		if (processLeituraPin.getState() == Process.STATE_USER_CANCEL || processLeituraPin.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
			logger.info("confirmacao cancelada pelo usuario.");
			return false;
		} else if (processLeituraPin.getState() == Process.STATE_ERROR) {
			logger.error("erro na confirmacao do dado capturado.");
			return false;
		} else if (processLeituraPin.getTeclaFuncaoPressionada() != 0) {
			logger.info("usuario nao confirmou o dado capturado.");
			return false;
		}

		return true;
	}

	/**
	 * Marker exceptions with no data: capturaDadoPinpad throws them from the subprocess state, and
	 * execute maps each one to a result.
	 */
	@SuppressWarnings("serial")
	private class UserCancelException extends Exception {
	}

	@SuppressWarnings("serial")
	private class ReadErrorException extends Exception {
	}

	@SuppressWarnings("serial")
	private class UserCancelInternalException extends Exception {
	}

}
