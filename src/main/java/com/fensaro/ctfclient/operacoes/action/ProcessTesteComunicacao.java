/*
 * Defines a one-step communication-test process. The constructor also records the test operation's
 * description as the operation type on the shared context.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTesteComunicacao;

/**
 * Operacao de Teste de comunicacao.
 * 
 */
public class ProcessTesteComunicacao extends Process{

	/**
	 * @param arguments
	 */
	public ProcessTesteComunicacao(ProcessConstructorArguments arguments) {
		// Unlike the other processes in this package, this one passes its constructor arguments to
		// the superclass.
		super(arguments);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_TESTE_COMUNICACAO_5N.getDescription());
	}

	@Override
	public void initialize() {
		
		setKey("TESTE_COMUNICACAO");
		setDescription("TransaÃ§Ã£o Teste de ComunicaÃ§Ã£o");
		
		
		// SUCESS ends in STATE_SUCESS and ERROR ends in STATE_ERROR; this single step registers no
		// cancel route.
		Action testeComunicacaoAction = new Action("testeComunicacao", MicTesteComunicacao.class);
		testeComunicacaoAction.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		testeComunicacaoAction.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(testeComunicacaoAction);

		setStartKeyAction("testeComunicacao");
		
	}

	
}
