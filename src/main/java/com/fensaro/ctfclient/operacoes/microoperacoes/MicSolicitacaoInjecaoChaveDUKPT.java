/*
 * Runs the DUKPT key injection request ("GA") through the inherited genericExecute flow, then
 * reinstalls the encryption table that was current before the call.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;

public class MicSolicitacaoInjecaoChaveDUKPT extends MicAbstractSolicitacaoCartaoTEF {

    public static final String CODIGO_TRANSACAO_INJECAO_CHAVE_DUKPT = "GA";

    @Override
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
        // The previous response and the table are captured before genericExecute, which may change
        // either of them.
        SaidaApiTefC lastSaidaApiTef = Contexto.getContexto().getSaidaApiTefC(); 
        TabelaCriptografia tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
        
        String execute = genericExecute(process);
        // restaura a tabela de criptografia anterior a injecao
        if(Contexto.getContexto().getSaidaApiTefC() != null && lastSaidaApiTef != null && tabelaCriptografia != null) {
            // The table is restored only when a response existed both before and after the call
            // and a table was captured. Otherwise whatever genericExecute left stays in place.
            ControladorCriptografia.setTabelaCriptografia(tabelaCriptografia);
        }
        
        return execute;
    }
    
    @Override
    protected String getCodigoTransacao(final com.fensaro.ctfclient.operacoes.Process process) {
        return CODIGO_TRANSACAO_INJECAO_CHAVE_DUKPT;
    }
}
