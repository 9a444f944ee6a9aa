/*
 * Checks whether the terminal needs the multi-merchant establishment list and, when it does,
 * requests the list from the server and checks again. The terminal check and the request loop
 * until the check returns SUCCESS_CONSULTA_MULTIEC or NOT_REQUIRED, both ending in STATE_SUCESS.
 * The constructor sets the operation type on the shared Contexto and stores the integration input
 * only when one is given.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTerminalMultiEC;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaEstabelecimentosMultiEC extends com.fensaro.ctfclient.operacoes.Process {
	/**
	 * Public so the key can be read without creating a process; initialize passes it to setKey.
	 */
	public static final String KEY = "329";
	
	public ProcessConsultaEstabelecimentosMultiEC(ProcessConstructorArguments processConstructorArguments, EntradaCTFClientCtrl entradaCTFClientCtrl) {
		super(processConstructorArguments);
		// Set before the null check, so the operation type is recorded even when no integration
		// input is passed.
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC.getDescription());
		if(entradaCTFClientCtrl != null){
			Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
		}
		
	}

	@Override
	public void initialize() {
		setKey(KEY);
		setDescription("Consulta de Estabelecimentos Comerciais - Multi EC");
		
		// CONSULTAR_ESTABELECIMENTOS sends the request, and a successful request returns here, so
		// the list is checked again after each fetch.
		Action action = new Action("verificaTerminalMultiEC", MicVerificaTerminalMultiEC.class);
		action.addActionForward(new ActionForward("SUCCESS_CONSULTA_MULTIEC", STATE_SUCESS));
		action.addActionForward(new ActionForward("NOT_REQUIRED", STATE_SUCESS));
		action.addActionForward(new ActionForward("CONSULTAR_ESTABELECIMENTOS","solicitacaoConsultaEstabelecimentosMultiEC"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		action = new Action("solicitacaoConsultaEstabelecimentosMultiEC", MicSolicitacaoConsultaEstabelecimentosMultiEC.class);
		action.addActionForward(new ActionForward("SUCCESS", "verificaTerminalMultiEC"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoCTFConsultaEstabelecimentosMultiEC"));
		addAction(action);
		
		// A working link also returns to the terminal check, so a failed request can be retried
		// through this loop; only ERRO ends the process, with STATE_ERROR.
		action = new Action("verificaComunicacaoCTFConsultaEstabelecimentosMultiEC", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "verificaTerminalMultiEC"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		addAction(action);

		setStartKeyAction("verificaTerminalMultiEC");
	}
}
