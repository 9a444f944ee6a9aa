/*
 * Defines the BR Premmia benefit flow as a forward chain: the 1F send comes first, then value, CPF
 * and operator capture, and finally the benefit request. Each capture step can loop on its own
 * invalid outcome, and the chained addAction calls attach forwards directly to the step just
 * registered.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaMatriculaOperador;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPagamentoDinheiroBrPremmia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitaPagamentoDinheiroBrPremmia;

public class ProcessPagamentoDinheiroBrPremmia extends com.fensaro.ctfclient.operacoes.Process {

    @Override
    public void initialize() {
        
        // Takes the key from OperationEnum rather than a literal, so the key follows whatever that
        // enum entry holds.
        setKey(String.valueOf(OperationEnum.OP_PAGAMENTO_DINHEIRO_BR_PREMMIA.getKey()));
        setDescription("Geração de benefício BR Premmia");
        
        // The 1F send runs before any data capture here, unlike ProcessPagamentoFaturaCartao,
        // where it follows capture.
        addAction("solicita1F", MicEnvio1FPagamentoDinheiroBrPremmia.class)
            .addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC))        
            .addActionForward(new ActionForward("SUCESS", "capturaValor"));
        
        addAction("capturaValor", MicLeituraValor.class)
            .addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC))
            .addActionForward(new ActionForward("FILLED", "capturaCpf"))
            .addActionForward(new ActionForward("INVALID_NUMBER", "capturaValor"))
            .addActionForward(new ActionForward("SUCESS", "capturaCpf"))
            .addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
        
        // SUCCESS, FILLED and UNECESSARY all lead to the operator step. INVALID_CPF repeats the
        // prompt, and INVALID_CPF_AC ends with an integrator error.
        addAction("capturaCpf", MicCapturaCpf.class)
            .addActionForward(new ActionForward("FILLED", "capturaOperador"))
            .addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"))
            .addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC))
            .addActionForward(new ActionForward("SUCCESS", "capturaOperador"))
            .addActionForward(new ActionForward("UNECESSARY", "capturaOperador"))
            .addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        
        // NOT_REQUIRED is routed the same way as SUCCESS and FILLED, so the benefit request
        // follows whether or not an operator registration was captured.
        addAction("capturaOperador", MicCapturaMatriculaOperador.class)
            .addActionForward(new ActionForward("SUCCESS", "solicitaGeracaoBeneficio"))
            .addActionForward(new ActionForward("FILLED", "solicitaGeracaoBeneficio"))
            .addActionForward(new ActionForward("NOT_REQUIRED", "solicitaGeracaoBeneficio"))
            .addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
        
        // No communication-check step follows, so ERROR ends the process directly in STATE_ERROR.
        addAction("solicitaGeracaoBeneficio", MicSolicitaPagamentoDinheiroBrPremmia.class)
            .addActionForward(new ActionForward("ERROR", STATE_ERROR))
            .addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
        
        setStartKeyAction("solicita1F");
    }

}
