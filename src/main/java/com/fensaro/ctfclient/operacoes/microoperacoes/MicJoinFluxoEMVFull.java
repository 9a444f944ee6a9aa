package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Micro-operação para decidir se o terminal quer um fluxo de compra EMV.
 * Mas não é qualquer EMV, precisa ser EMV total. O fluxo completo do padrão dentro do ApiTEF
 */
public class MicJoinFluxoEMVFull {
    public static final String SUCCESS_NOT_EMV = "SUCCESS_NOT_EMV";
    public static final String SUCCESS_EMV = "SUCCESS_EMV";

    public MicJoinFluxoEMVFull() {
    }

    /**
     * Esse Join busca dizer se o terminal pode efetuar uma transação no fluxo EMV completo
     */
    public String execute(Process process) {
    	
    	// Only the full EMV flow flag counts; any output without it returns SUCCESS_NOT_EMV. The
    	// ApiTEF output must be non-null.
    	if( Contexto.getContexto().getSaidaApiTefC().isFluxoEMVFull() ) {
    		
    		// Fluxo EMV completo
    		return SUCCESS_EMV;
    	}
    	else
    	{
    		// Fluxo EMV completo não disponível
    		return SUCCESS_NOT_EMV;
    	}
    	
    }
}
