package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Micro-operação para decidir se o terminal quer um fluxo de compra EMV.
 */
public class MicJoinFluxoChipNaoEMV {
    public static final String SUCCESS_NOT_EMV = "SUCCESS_NOT_EMV";
    public static final String SUCCESS_EMV = "SUCCESS_EMV";

    public MicJoinFluxoChipNaoEMV() {
    }

    /**
     * Indica se o cartão com chip deve seguir o fluxo não EMV, conforme
     * informado na saída do ApiTEF.
     */
    public String execute(Process process) {
    	
    	// The ApiTEF output must be non-null here; the decision comes from its flag, not from the
    	// card itself.
    	if( Contexto.getContexto().getSaidaApiTefC().isFluxoChipNaoEMV() ) {
    		
    		// Fluxo de chip não EMV
    		return SUCCESS_NOT_EMV;
    	
    	} else {

    		// Fluxo EMV
    		return SUCCESS_EMV;
    	}
    }
}
