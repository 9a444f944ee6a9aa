package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Micro-operação para decidir se o telefone deve ser lido novamente ou se
 * o erro deve ser devolvido para a automação
 */
public class MicJoinErro1FCapturaTelefone {
    public static final String READ_TELEPHONE_AGAIN = "READ_TELEPHONE_AGAIN";
    public static final String RETURN_ERROR_AC = "RETURN_ERROR_AC";

    public MicJoinErro1FCapturaTelefone() {
        
    }

    /*
     * Quando a integração já informou DDD e telefone, o erro volta para a
     * automação; caso contrário, DDD e telefone são limpos para nova leitura.
     */
    public String execute(Process process) {
    	
        EntradaApiTefC apiTefCEntrada = Contexto.getContexto().getEntradaApiTefC();
        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        
        // The error goes back to the automation only when the integration supplied both DDD and
        // phone. If either is missing, the values are read again.
        if(	entradaIntegracao != null &&
        	entradaIntegracao.isDddCtrl() &&
	        entradaIntegracao.isTelefoneCtrl() ) {
	   	   	
    	   return RETURN_ERROR_AC;
	   	        
	    }
        
        // Both are cleared so the next capture prompts for both instead of reusing the values that
        // failed.
        apiTefCEntrada.setDdd(null);
        apiTefCEntrada.setTelefone(null);
        return READ_TELEPHONE_AGAIN;
    }
}
