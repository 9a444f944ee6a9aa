/*
 * Sends a credit-plan query with CODIGO_OPERACAO and carries the previous output's min/max
 * instalment value over to the new response. The method returns SUCCESS only when the new return
 * code is zero. The new response replaces the context output on success, or on failure only when
 * the previous output asks for the return to be checked.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;

public class MicSolicitacaoConsultaCrediario
{
    public static final String ERROR = "ERROR";
    
    public static final String SUCCESS = "SUCCESS";

	/** Codigo Operacao */
	public static final String CODIGO_OPERACAO = "3X";
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        EntradaApiTefC entrada;
        ContextoCTFClient contextoCTFClient;
        SaidaApiTefC saida;
        contextoCTFClient = Contexto.getContexto();
        entrada = contextoCTFClient.getEntradaApiTefC();
        final boolean isReducaoPlano;
        
        entrada.setOperacao(CODIGO_OPERACAO);
        
        // This value is read from the previous output before the call, because the new response
        // does not carry it. It is copied into saida whatever the return code.
        final String prazoParaSolicitacaoCartao = contextoCTFClient.getSaidaApiTefC().getMinMaxParcelas();
        
        saida = process.getApitef().solicitacao(contextoCTFClient.getIdentApiTefC(), entrada);
        saida.setMinMaxParcelas(prazoParaSolicitacaoCartao);
        
        if (saida.getRetorno() == 0)
        {
            isReducaoPlano = true;
        }
        else
        {
            isReducaoPlano = false;
        }
        
        // On failure with the check flag unset, the earlier output stays in the context and the
        // new response is dropped.
        if(isReducaoPlano || contextoCTFClient.getSaidaApiTefC().isCriticarRetornoConsulta())
            contextoCTFClient.setSaidaApiTefC(saida);

        return isReducaoPlano ? SUCCESS : ERROR;
    }
}
