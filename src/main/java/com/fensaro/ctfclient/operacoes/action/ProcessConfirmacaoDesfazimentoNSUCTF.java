/*
 * Builds the state machine that confirms or undoes a transaction identified by its CTF NSU. The
 * constructor stores the integration input, the NSU and the operation type in the shared context
 * from Contexto.getContexto(). initialize registers five actions, each pairing a key with a
 * micro-operation class, plus forwards that map each result name to the next action's key or to a
 * terminal STATE_ constant. The run starts at the date capture, then captures the NSU and the
 * original terminal code, sends the request, and lets a communication check choose the final
 * state.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoTerminalOriginal;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitaConfirmacaoDesfazimentoNSUCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConfirmacaoDesfazimentoNSUCTF extends com.fensaro.ctfclient.operacoes.Process {
	
	/**
     * Inicializar o Process de Confirmacao e  Desfazimento.
     */
    public ProcessConfirmacaoDesfazimentoNSUCTF(EntradaCTFClientCtrl entrada, int nsu,String tipoOperacao) {
    	
        // These context writes happen in the constructor, so the entry, NSU and operation type are
        // already set when initialize registers the actions and the run begins.
        Contexto.getContexto().setEntradaIntegracao(entrada);
        Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(nsu);
        Contexto.getContexto().setTipoOperacao(tipoOperacao);
	}
    
	@Override
	public void initialize() {
        setKey("280/281");
        setDescription("Confirmação/Desfazimento pelo NSU do CTF");

        // *******************************************************************
        // *************** CAPTURA DATA TRANSACAO *************************
        // *******************************************************************
        Action acao = new Action("capturaDataTransacao",
                MicCapturaDataTransacao.class);

        // SUCESS, UNECESSARY and FILLED all continue to the NSU capture, so the date step changes
        // the route only on cancel or invalid input. Each name must match exactly what
        // MicCapturaDataTransacao reports.
        ActionForward successor = new ActionForward("SUCESS", "capturaNsuTransacao");
        acao.addActionForward(successor);

        successor = new ActionForward("UNECESSARY", "capturaNsuTransacao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("FILLED", "capturaNsuTransacao");
   	 	acao.addActionForward(successor);
     
   	 	successor = new ActionForward("USERCANCEL", STATE_USER_CANCEL);
        acao.addActionForward(successor);

        // INVALID_DATE points back at this same key, so the date capture repeats until it gets a
        // valid date or a cancel. For example, a rejected date yields INVALID_DATE, which routes
        // to capturaDataTransacao and runs the capture again. INVALID_DATE_AC instead ends in
        // STATE_ERROR_INTEGRATOR_AC.
        successor = new ActionForward("INVALID_DATE","capturaDataTransacao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("INVALID_DATE_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);

        addAction(acao);
        // FIM CAPTURA DATA DA TRANSACAO

        // *******************************************************************
        // *************** CAPTURA NSU TRANSACAO ACTION **********************
        // *******************************************************************
        acao = new Action("capturaNsuTransacao", MicCapturaNsuTransacao.class);
        successor = new ActionForward("SUCESS", "capturaCodigoTerminalOriginal");
        acao.addActionForward(successor);
        
   	 	successor = new ActionForward("FILLED", "capturaCodigoTerminalOriginal");
   	 	acao.addActionForward(successor);

   	 	// This step retries the same way as the date step: INVALID_NSU reruns the NSU capture, and
   	 	// INVALID_NSU_AC ends with the integrator error.
   	 	successor = new ActionForward("INVALID_NSU","capturaNsuTransacao");
        acao.addActionForward(successor);
        
        successor = new ActionForward("INVALID_NSU_AC",STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        
        // This step's cancel result is named USER_CANCEL, while the date step uses USERCANCEL, so
        // each forward must use the exact name its own micro-operation returns.
        successor = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
        acao.addActionForward(successor);

        addAction(acao);

        // FIM CAPTURA NSUTRANSACAO ACTION

        // *******************************************************************
        // *************** CAPTURA CODIGO TERMINAL ACTION *****************
        // *******************************************************************
        acao = new Action("capturaCodigoTerminalOriginal", MicCapturaCodigoTerminalOriginal.class);
   	 	// SUCCESS and SUCCESS_BLANK both send the request, so an empty terminal code does not stop
   	 	// the flow. No cancel forward is registered for this step.
   	 	successor = new ActionForward("SUCCESS", "solicitaConfirmacaoDesfazimentoNSUCTF");
   	 	acao.addActionForward(successor);
   	 	
   	 	successor = new ActionForward("SUCCESS_BLANK","solicitaConfirmacaoDesfazimentoNSUCTF");
   	 	acao.addActionForward(successor);
   	 	
   	 	successor = new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC);
   	 	acao.addActionForward(successor);

        addAction(acao);

        // *******************************************************************
        // ************** SOLICITA CONFIRMACAO/DESFAZIMENTO ACTION ***********
        // *******************************************************************
        acao = new Action("solicitaConfirmacaoDesfazimentoNSUCTF", MicSolicitaConfirmacaoDesfazimentoNSUCTF.class);
        // Success and error of the request both go to the communication check, so the final state
        // comes from MicVerificaComunicacaoCTF's SUCESS or ERRO result, not from the request step
        // itself.
        successor = new ActionForward("SUCCESS", "verificaComunicaoSolicitacao");
        acao.addActionForward(successor);
        successor = new ActionForward("ERROR", "verificaComunicaoSolicitacao");
        acao.addActionForward(successor);
        addAction(acao);

        // *******************************************************************
        // ******************** VERIFICA ERRO COMUNICACAO ACTION *******************
        // *******************************************************************
        acao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
        successor = new ActionForward("SUCESS", STATE_SUCESS);
        acao.addActionForward(successor);
        successor = new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC);
        acao.addActionForward(successor);
        addAction(acao);
        setStartKeyAction("capturaDataTransacao");
	}

}
