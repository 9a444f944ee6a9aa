/*
 * Queries a digital or credit account by CPF: capture the CPF, confirm it, then send the request.
 * The constructor copies the integration input and its document type and operation into the shared
 * Contexto, defaulting the document type first when the input does not control it. A failed
 * request passes through a communication check whose results both end in STATE_REDIRECT.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicConfirmaCPF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoContaCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessConsultaContaCartao extends com.fensaro.ctfclient.operacoes.Process {

    /**
     * With a null input the constructor leaves Contexto untouched and relies on whatever is
     * already stored there.
     */
    public ProcessConsultaContaCartao(EntradaCTFClientCtrl entradaCTFClientCtrl) {
        if (entradaCTFClientCtrl != null) {
            Contexto.getContexto().setEntradaIntegracao(entradaCTFClientCtrl);
            // The default must be set on the input before the next lines copy getTipoDocumento()
            // into EntradaApiTefC; swapping the order would copy the undefaulted value.
            if(!entradaCTFClientCtrl.isTipoDocumentoCtrl()){
            	entradaCTFClientCtrl.setTipoDocumento(2);
            }
            Contexto.getContexto().setOperacao(entradaCTFClientCtrl.getOperacao());
            Contexto.getContexto().getEntradaApiTefC().setTipoDocumento(entradaCTFClientCtrl.getTipoDocumento());
            Contexto.getContexto().setOperacao(entradaCTFClientCtrl.getOperacao());
        }
    }

    @Override
    public void initialize() {
        setKey("266/349");
        setDescription("Consulta Conta Digital / Conta Credito");

        // Accepts SUCCESS, FILLED and UNECESSARY alike; INVALID_CPF repeats the capture and
        // INVALID_CPF_AC ends in the integrator error state.
        Action action = new Action("capturaCpf", MicCapturaCpf.class);
        action.addActionForward(new ActionForward("SUCCESS", "confirmaCpf"));
        action.addActionForward(new ActionForward("FILLED", "confirmaCpf"));
        action.addActionForward(new ActionForward("UNECESSARY", "confirmaCpf"));
        action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
        action.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
        addAction(action);
        
        // A CPF the user does not confirm ends as a user cancel rather than going back to capture.
        action = new Action("confirmaCpf", MicConfirmaCPF.class);
        action.addActionForward(new ActionForward("SUCCESS", "solicitacao"));
        action.addActionForward(new ActionForward("CAPTURA_NAO_CONFIRMADA", STATE_USER_CANCEL));
        action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
        addAction(action);

        action = new Action("solicitacao", MicSolicitacaoContaCartao.class);
        action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        action.addActionForward(new ActionForward("ERROR", "trataRespostaConsulta"));
        addAction(action);

        // SUCESS and ERRO both lead to STATE_REDIRECT, so the outcome of this check does not
        // change where the process ends.
        action = new Action("trataRespostaConsulta", MicVerificaComunicacaoCTF.class);
        action.addActionForward(new ActionForward("SUCESS", STATE_REDIRECT));
        action.addActionForward(new ActionForward("ERRO", STATE_REDIRECT));
        addAction(action);

        setStartKeyAction("capturaCpf");
    }

}
