/*
 * Runs a single transaction undo and falls back to a communication check when the undo reports
 * FAIL. The first constructor stores the integration input, the transaction number and, for
 * non-null input, its origin code as the transaction identification in the shared Contexto. The
 * second constructor only passes a Date to the superclass constructor. Both use the same
 * two-action graph built in initialize.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import java.util.Date;

public class ProcessDesfazimento extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessDesfazimento(EntradaCTFClientCtrl entradaIntegracao, int numeroTransacaoPai) {
    	super();
    	Contexto.getContexto().setEntradaIntegracao(entradaIntegracao);
    	Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacaoPai);
    	if (entradaIntegracao != null) {
    		Contexto.getContexto().getEntradaApiTefC().setIdentificacaoTransacao(entradaIntegracao.getCodigoOrigemTransacao());
    	}
	}
	
	public ProcessDesfazimento(Date dataMudancaArquivoClisitef) {
    	super(dataMudancaArquivoClisitef);
	}
	
	
	@Override
	public void initialize() {
		this.setKey("007");
		this.setDescription("Processo de Desfazimento");
		
		/** desfazimento */
   	 	Action desfazimento = new Action("desfazimento", MicDesfazimentoOperacao.class);
   	 	desfazimento.addActionForward(new ActionForward("SUCESS", STATE_SUCESS)); 
   	 	// FAIL is the only result that reaches verificaComunicacao; ERROR ends at once in
   	 	// STATE_ERROR.
   	 	desfazimento.addActionForward(new ActionForward("FAIL", "verificaComunicacao")); 
   	 	desfazimento.addActionForward(new ActionForward("ERROR", STATE_ERROR)); 
   	 	this.addAction(desfazimento);
   	 	
   	 	/** verificaComunicacao */
   	 	Action verificaComunicacao = new Action("verificaComunicacao", MicVerificaComunicacaoCTF.class);
   	 	verificaComunicacao.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
   	 	verificaComunicacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC)); 
   	 	this.addAction(verificaComunicacao);
   	 	
    	 this.setStartKeyAction("desfazimento");
	}
}
