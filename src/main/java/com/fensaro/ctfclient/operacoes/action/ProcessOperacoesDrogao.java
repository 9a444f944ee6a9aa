/*
 * Runs a consultation flow as a graph of named steps, each bound to a micro-operation class and to
 * forwards that map its outcome labels to the next step name or to a STATE_ constant. The path
 * starts with an optional value reading, then chooses between card reading and the CPF path, then
 * performs the 1F send. After that it either finishes because the consultation already ran, or
 * sends a separate consultation request. The constructor only writes inputs into the shared
 * Contexto, and initialize only wires the graph.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaDrogao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicForcaRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaDrogao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaConsultaSemCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaLeituraValorDrogao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessOperacoesDrogao extends com.fensaro.ctfclient.operacoes.Process {
	
	
	/**
	 * Stores the inputs in the process-wide Contexto rather than in fields of this object, so any
	 * code reading Contexto.getContexto() sees them. Other constructors that set the same
	 * properties, such as ProcessPagamentoFaturaCartao's, overwrite them. The transaction number
	 * goes onto Contexto's EntradaApiTefC and is not read from entradaIntegracao.
	 */
	public ProcessOperacoesDrogao(EntradaCTFClientCtrl entradaIntegracao,
			int numeroTransacao, String operationID) {
		Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().setTipoOperacao(operationID);
	}
	
	@Override
	public void initialize() {
		setKey("256");
		setDescription("Consulta Cartao");
		Action action;

		// On SUCCESS_SEM_VALOR the value prompt is skipped and the flow goes straight to the
		// card-or-CPF decision.
		action = new Action("verificaLeituraValorDrogao", MicVerificaLeituraValorDrogao.class);
		action.addActionForward(new ActionForward("SUCCESS_VALOR","leituraValor"));
		action.addActionForward(new ActionForward("SUCCESS_SEM_VALOR","verificaConsultaSemCartao"));
		addAction(action);

		action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("SUCESS","verificaConsultaSemCartao"));
		action.addActionForward(new ActionForward("FILLED","verificaConsultaSemCartao"));
		// INVALID_NUMBER re-enters this same step, so the value prompt repeats until it gets a
		// valid value, a cancel or an integrator error.
		action.addActionForward(new ActionForward("INVALID_NUMBER","leituraValor"));
		action.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));					
		addAction(action);
		
		// Chooses how the customer is identified. SUCCESS_CPF skips card reading entirely and goes
		// directly to the 1F send.
		action = new Action("verificaConsultaSemCartao", MicVerificaConsultaSemCartao.class);
		action.addActionForward(new ActionForward("SUCCESS_CARD","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCCESS_CPF","solicita1F"));
		addAction(action);					
		
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS","solicita1F"));
		action.addActionForward(new ActionForward("FILLED","solicita1F"));					
		// Both cancel labels end in STATE_USER_CANCEL_INTERNAL here, whereas USERCANCEL from
		// leituraValor ends in STATE_USER_CANCEL.
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));				
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));			
		
		addAction(action);
			
		
		// SOLICITA_CARGA_TABELA sends the flow back through card reading and then into this step
		// again. ERRO does not end the process but goes to a communication check first.
		action = new Action("solicita1F", MicEnvio1FConsultaDrogao.class);
		action.addActionForward(new ActionForward("SUCESS","verificaConsulta"));
		action.addActionForward(new ActionForward("ERRO","verificaComunicao1F"));					
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA","subProcessLeituraCartao"));
		addAction(action);
		
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO","verificaConsultaSemCartaoErro1F"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));					
		addAction(action);
	
		
		// Reuses the MicVerificaConsultaSemCartao class under a second name so that the same
		// decision routes differently after a 1F failure. The CPF path ends with an integrator
		// error, while the card path goes through the card join and back to reading.
		action = new Action("verificaConsultaSemCartaoErro1F", MicVerificaConsultaSemCartao.class);
		action.addActionForward(new ActionForward("SUCCESS_CARD","joinCartaoErro"));
		action.addActionForward(new ActionForward("SUCCESS_CPF",STATE_ERROR_INTEGRATOR_AC));
		addAction(action);					
		
		// A chip card, and also ERROR, go through removeCard before reading again. Every other
		// card type returns straight to subProcessLeituraCartao.
		action = new Action("joinCartaoErro", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCard"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","subProcessLeituraCartao"));					
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","subProcessLeituraCartao"));					
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD","subProcessLeituraCartao"));	
		action.addActionForward(new ActionForward("ERROR","removeCard"));
		addAction(action);
	
		action = new Action("forcaRemoveCard", MicForcaRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS","removeCard"));
		addAction(action);
		
		action = new Action("removeCard", MicRemoveCard.class);
		action.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));
		addAction(action);		
		
		
		// IS_SEARCH ends in success without sending solicitacaoConsultaDrogao. Only IS_NOT_SEARCH
		// makes that extra request.
		action = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		action.addActionForward(new ActionForward("IS_SEARCH",STATE_SUCESS));
		action.addActionForward(new ActionForward("IS_NOT_SEARCH","solicitacaoConsultaDrogao"));					
	
		addAction(action);
		
		action = new Action("solicitacaoConsultaDrogao", MicSolicitacaoConsultaDrogao.class);
		action.addActionForward(new ActionForward("SUCCESS",STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR","verificaComunicaoSolicitacao"));					
		addAction(action);	
		
		// Uses the same class as verificaComunicao1F with different targets: after a failed
		// consultation request, ERRO ends the process instead of retrying.
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));					
		addAction(action);
				
		// Names the first step to run. It must equal one of the names registered above.
		setStartKeyAction("verificaLeituraValorDrogao");

	}
}
