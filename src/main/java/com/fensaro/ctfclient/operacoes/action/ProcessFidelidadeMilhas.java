/*
 * Builds the miles-loyalty operation as a table of named actions, each bound to a micro-operation
 * class, with forwards that map the result name a step reports to the next action or to a terminal
 * state. The constructor writes the integration input and operation type into the context returned
 * by Contexto.getContexto(), not into fields of this object, and copies coupon and transaction
 * numbers into the TEF API input. initialize registers every step and sets the first join action
 * as the start. The usual path reads the value, captures the CPF, sends and checks 1F, joins
 * again, requests pricing, gathers extra data and PIN, then requests the redemption and checks it.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessFidelidadeMilhas extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * The entry may be null: it and the operation type are still stored in the context, but the
     * coupon and transaction numbers are copied only when it is present.
     */
    public ProcessFidelidadeMilhas(EntradaCTFClientCtrl entrada,
            String tipoOperacao) {
        super();
        Contexto.getContexto().setEntradaIntegracao(entrada);
        Contexto.getContexto().setTipoOperacao(tipoOperacao);
        // Without this guard, reading getNumeroCupom from a null entry would throw a
        // NullPointerException.
        if (entrada != null) {// pode se nulo
            Contexto.getContexto().getEntradaApiTefC().setNumeroCupom(entrada.getNumeroCupom());
            Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(entrada.getNumeroTransacao());  
        }
    }

    @Override
    public void initialize() {
        Action act;
        
        this.setKey("332/333");
        this.setDescription("Fidelidade em Milhas");

        // ACTION - joinOperacaoResgateFidelidadeMilhasLeituraValor
        act = new Action("joinOperacaoResgateFidelidadeMilhasLeituraValor", com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacaoResgateFidelidadeMilhas.class);
        act.addActionForward(new ActionForward("SUCESS_CONSULTA_FIDELIDADE_EM_MILHAS", "capturaCpf"));
        act.addActionForward(new ActionForward("SUCESS_PRECIFICACAO_FIDELIDADE_EM_MILHAS", "leituraValor"));
        act.addActionForward(new ActionForward("SUCESS_RESGATE_FIDELIDADE_EM_MILHAS", "leituraValor"));
        act.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        this.addAction(act);
        // ACTION - leituraValor
        act = new Action("leituraValor", com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor.class);
        // An invalid number forwards back to leituraValor itself, so the value is read again; this
        // map sets no limit on repeats.
        act.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
        act.addActionForward(new ActionForward("SUCESS", "capturaCpf"));
        act.addActionForward(new ActionForward("FILLED", "capturaCpf"));
        act.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        this.addAction(act);
        //ACTION - capturaCPF
        act = new Action("capturaCpf", com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf.class);
        // Forward names are written per action (SUCCESS here, SUCESS in leituraValor, SUCESS again
        // in solicita1F); keep each one as it stands when editing.
        act.addActionForward(new ActionForward("SUCCESS", "solicita1F"));
        act.addActionForward(new ActionForward("FILLED", "solicita1F"));
        act.addActionForward(new ActionForward("UNECESSARY", "solicita1F"));
        act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        // An invalid CPF repeats capture, while INVALID_CPF_AC ends in the integrator error state
        // instead.
        act.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf")); 
        act.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC)); 
        this.addAction(act);
        //ACTION - solicita1F
        act = new Action("solicita1F", com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FFidelidadeMilhas.class);
        // Every outcome of the 1F send except ERROR_AC, including ERRO and UNECESSARY, goes to the
        // communication check, so that step decides whether the flow continues.
        act.addActionForward(new ActionForward("SUCESS", "verificaComunicao1F"));
        act.addActionForward(new ActionForward("UNECESSARY", "verificaComunicao1F")); 
        act.addActionForward(new ActionForward("ERRO", "verificaComunicao1F"));
        act.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(act);
        //ACTION - verificaComunicao1F
        act = new Action("verificaComunicao1F", com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF.class);
        act.addActionForward(new ActionForward("SUCESS", "joinOperacaoResgateFidelidadeMilhasPrecificacao"));
        // A failed 1F communication sends control back to the start action, repeating the flow
        // from the first join.
        act.addActionForward(new ActionForward("ERRO", "joinOperacaoResgateFidelidadeMilhasLeituraValor"));
        act.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(act);        
        //ACTION - joinOperacaoResgateFidelidadeMilhasPrecificacao
        act = new Action("joinOperacaoResgateFidelidadeMilhasPrecificacao", com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinOperacaoResgateFidelidadeMilhas.class);
        // In this second join registration a consultation result goes to
        // capturaInformacoesAdicionais, and pricing or redemption results go to the pricing
        // request.
        act.addActionForward(new ActionForward("SUCESS_CONSULTA_FIDELIDADE_EM_MILHAS", "capturaInformacoesAdicionais"));
        act.addActionForward(new ActionForward("SUCESS_PRECIFICACAO_FIDELIDADE_EM_MILHAS", "solicitacaoResgateFidelidadeMilhasPrecificacao"));
        act.addActionForward(new ActionForward("SUCESS_RESGATE_FIDELIDADE_EM_MILHAS", "solicitacaoResgateFidelidadeMilhasPrecificacao"));
        act.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        this.addAction(act);
        //ACTION - solicitacaoResgateFidelidadeMilhasPrecificacao
        act = new Action("solicitacaoResgateFidelidadeMilhasPrecificacao", com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoResgateFidelidadeMilhas.class);
        // Success and error both lead to the same communication check, which alone picks the next
        // state.
        act.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoSolicitacaoPrecificacao"));
        act.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacaoPrecificacao"));
        this.addAction(act);
        //ACTION -verificaComunicaoSolicitacaoPrecificacao
        act = new Action("verificaComunicaoSolicitacaoPrecificacao", com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF.class);
        act.addActionForward(new ActionForward("SUCESS", "capturaInformacoesAdicionais"));
        // At this stage ERRO ends the process in the integrator error state rather than looping
        // back to the start as after 1F.
        act.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        act.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(act);        
        //ACTION - capturaInformacoesAdicionais
        act = new Action("capturaInformacoesAdicionais", com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais.class); 
        act.addActionForward(new ActionForward("SUCESS", "subProcessLeituraPin"));
        act.addActionForward(new ActionForward("NOT_REQUIRED", "subProcessLeituraPin"));
        act.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL)); 
        // The two cancel results lead to distinct terminal states, STATE_USER_CANCEL and
        // STATE_USER_CANCEL_INTERNAL.
        act.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL)); 
        act.addActionForward(new ActionForward("ERROR", STATE_ERROR)); 
        this.addAction(act);        
        //ACTION - subProcessLeituraPin
        act = new Action("subProcessLeituraPin", com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin.class);
        act.addActionForward(new ActionForward("SUCESS", "solicitacaoResgateFidelidadeMilhas"));
        act.addActionForward(new ActionForward("NOTREQUIRED", "solicitacaoResgateFidelidadeMilhas"));
        // A PIN cancel maps to the internal cancel state, unlike the CPF and value steps, which
        // use STATE_USER_CANCEL.
        act.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
        act.addActionForward(new ActionForward("ERRO", STATE_ERROR));        
        this.addAction(act);
        //ACTION -solicitacaoResgateFidelidadeMilhas
        act = new Action("solicitacaoResgateFidelidadeMilhas", com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoResgateFidelidadeMilhas.class);
        act.addActionForward(new ActionForward("SUCCESS", "verificaComunicaoSolicitacaoResgate"));
        act.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacaoResgate"));
        this.addAction(act);
        //ACTION - verificaComunicaoSolicitacaoResgate
        act = new Action("verificaComunicaoSolicitacaoResgate", com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF.class);
        // This forward is the only way any action in this table reaches STATE_SUCESS.
        act.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
        act.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
        act.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
        this.addAction(act);
        
        // The start key must equal a name given to one of the actions registered above.
        setStartKeyAction("joinOperacaoResgateFidelidadeMilhasLeituraValor");
    }
}
