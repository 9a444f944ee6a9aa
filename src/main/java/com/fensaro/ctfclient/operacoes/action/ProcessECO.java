/*
 * Registers the ECO flow: a single server request followed by a communication check that sets
 * success or integrator error, with no data capture.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoECO;

/**
 * Transacao ECO: uma solicitacao ao servidor, sem captura.
 */
public class ProcessECO extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Records OP_ECO's description as the operation type, which is the same description string the
	 * join micro-operations compare with the context's type.
	 */
	public ProcessECO(ProcessConstructorArguments arguments) {
		super(arguments);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_ECO.getDescription());
	}

	@Override
	public void initialize() {
		setKey("ECO");
		setDescription("ECO");

		Action action = new Action("envioTransacaoECO", MicEnvioTransacaoECO.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicacaoSolicitacao"));
		// Success and error of the send both lead to the check rather than to a final state.
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		setStartKeyAction("envioTransacaoECO");
	}
}
