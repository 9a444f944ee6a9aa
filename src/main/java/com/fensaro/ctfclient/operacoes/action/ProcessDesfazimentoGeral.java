/*
 * Runs the general undo micro-operation and, when it reports FAIL, a communication check whose
 * SUCESS or ERRO ends the process. The constructor stores the integration input and transaction
 * number in the shared Contexto and, when the input is non-null, its origin code as the
 * transaction identification. Keying and wiring happen in initialize.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoGeral;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessDesfazimentoGeral extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessDesfazimentoGeral(EntradaCTFClientCtrl entradaIntegracao, int numeroTransacaoPai) {
    	super();
    	Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
    	Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacaoPai);
    	if (entradaIntegracao != null) {
    		Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(entradaIntegracao.getCodigoOrigemTransacao());
    	}
	}
	
	@Override
	public void initialize() {
		this.setKey("191");
		this.setDescription("Processo de Desfazimento de Todas as Transações");
		
		/** desfazimento */
   	 	Action desfazimento = new Action("desfazimento", MicDesfazimentoOperacaoGeral.class);
   	 	desfazimento.addActionForward(new ActionForward("SUCESS", STATE_SUCESS)); 
   	 	// Only SUCESS and FAIL are routed from the undo step.
   	 	desfazimento.addActionForward(new ActionForward("FAIL", "verificaComunicacao")); 
   	 	this.addAction(desfazimento);
   	 	
   	 	/** verificaComunicacao */
   	 	Action verificaComunicacao = new Action("verificaComunicacao", MicVerificaComunicacaoCTF.class);
   	 	verificaComunicacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
   	 	verificaComunicacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC)); 
   	 	this.addAction(verificaComunicacao);
   	 	
    	this.setStartKeyAction("desfazimento");
	}
}
