/*
 * Shows the CPF from the request on the pinpad and asks the cardholder to confirm it. execute
 * formats the number and maps the three-way answer from confirmaPinpad to a result code.
 * confirmaPinpad runs a ProcessLeituraPin as a sub-process of the current process and reads its
 * final state and function key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicConfirmaCPF {

    public static final String SUCCESS = "SUCCESS";
    public static final String CAPTURA_NAO_CONFIRMADA = "CAPTURA_NAO_CONFIRMADA";

    public static final String ERROR = "ERROR";

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

	Boolean confirmou;

	EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

	String cpf = entradaApiTefC.getCpf();
	// Needs at least nine characters; an eleven-digit CPF such as 12345678901 becomes
	// 123.456.789-01.
	cpf = cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9);

	PinEMV pinpad = process.getPerifericos().getPin();
	confirmou = confirmaPinpad(process, pinpad, cpf);

	// null means a read error, false a cancel or refusal, and true a confirmation.
	if (confirmou == null)
	    return ERROR;
	if (confirmou)
		return SUCCESS;
	return CAPTURA_NAO_CONFIRMADA;

    }

    private static final String MSG_CONFIRMA_PINPAD = "CONFIRMA?";

    private Boolean confirmaPinpad(com.fensaro.ctfclient.operacoes.Process process, PinEMV pinpad, String msgConfirmaPP) throws ExcecaoPerifericos {
	InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	Criptografia criptografia = null;
	ControladorPerifericos perifericos = process.getPerifericos();
	// If the crypto lookup fails, the stack trace is printed and the read runs with a null
	// Criptografia.
	try {
	    criptografia = ControladorModeloPinPad.getInstance().getCriptografia(pinpad);
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
	// The formatted CPF is passed through completaString with width 16 and space fill before
	// CONFIRMA? is appended, so the prompt text follows the padded value.
	msgConfirmaPP = StringUtil.completaString(msgConfirmaPP, 16, ' ', 4) + MSG_CONFIRMA_PINPAD;

	ProcessManager processManager = ProcessManager.getInstance();

	ProcessLeituraPin pin = new ProcessLeituraPin(criptografia, null, false, false);
	pin.setActiveDialogUserCancel(false);
	pin.setTituloAguardaPin(inter.getMessage("EXICONTEL_MSG_CONFIRMACAO"));
	perifericos.getPin().setMsgDisplay(msgConfirmaPP);
	// The message is set on the pinpad and the cancel dialog turned off before the sub-process
	// starts; read type 3 is used for this confirmation.
	pin.setTipoLeituraPin(3);

	try {

	    processManager.subProcess(process.getIdProcess(), pin);

	    // After the read, a BibliotecaPinpad is disabled with true before the outcome is checked.
	    if (process.getPerifericos().getPin() instanceof BibliotecaPinpad) {
		BibliotecaPinpad bibliotecaPinpad = (BibliotecaPinpad) process.getPerifericos().getPin();
		bibliotecaPinpad.desabilita(true);
	    }

	    // estados 3 e 5: cancelamento; estado 1: erro
	    if ((pin.getState() == Process.STATE_USER_CANCEL) || (pin.getState() == Process.STATE_USER_CANCEL_INTERNAL)) {
		logger.info("confirmacao cancelada pelo usuario.");
		return false;
	    } else if (pin.getState() == Process.STATE_ERROR) {
		logger.error("erro na confirmacao do dado capturado.");
		return null;
	    } else if (pin.getTeclaFuncaoPressionada() != 0) {
		logger.info("usuario nao confirmou o dado capturado.");
		return false;
	    }
	} catch (Exception e) {
	    logger.error("erro na confirmacao do dado capturado.", e);
	    return null;
	}
	return true;
    }
}
