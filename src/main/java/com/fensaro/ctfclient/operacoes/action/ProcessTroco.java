package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FTroco;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoTroco;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessTroco extends com.fensaro.ctfclient.operacoes.Process{

	public ProcessTroco(EntradaCTFClientCtrl entradaIntegracao, int numeroTransacao, String CNPJEstab,String tipoOperacao) {
		
		// Fills the shared context before initialize runs. Unlike the other processes, the
		// operation type comes from the caller, not from OperationEnum.
		ContextoCTFClient contexto = Contexto.getContexto();
		contexto.setEntradaIntegracao(entradaIntegracao);
		contexto.getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		contexto.getEntradaApiTefC().setNumeroCupom(CNPJEstab);
		contexto.setTipoOperacao(tipoOperacao);
	}

	@Override
	public void initialize() {
		setKey("236");
		setDescription("Troco surpresa");

		Action action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("SUCESS", "envio1FTroco"));
		action.addActionForward(new ActionForward("FILLED", "envio1FTroco"));
		// INVALID_NUMBER re-runs leituraValor, so value entry repeats until it succeeds, is
		// cancelled or hits ERROR_AC.
		action.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(action);
		
		action = new Action("envio1FTroco", MicEnvio1FTroco.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoTroco"));
		action.addActionForward(new ActionForward("UNECESSARY", "solicitacaoTroco"));
		// Both 1F error outcomes go to the same communication check. If that check succeeds, the
		// request is still sent.
		action.addActionForward(new ActionForward("ERRO", "verificaComunicacao1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "verificaComunicacao1F"));
		addAction(action);
		
		action = new Action("verificaComunicacao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoTroco"));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);
		
		action = new Action("solicitacaoTroco", MicSolicitacaoTroco.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		// A failed request gets its own communication check, whose SUCESS ends the flow rather
		// than retrying the request.
		action.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(action);		
		
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);	
		
		setStartKeyAction("leituraValor");
	}
}
