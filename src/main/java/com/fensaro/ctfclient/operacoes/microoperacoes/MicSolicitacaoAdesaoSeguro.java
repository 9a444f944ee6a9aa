/*
 * Card-based insurance enrollment request: execute delegates to the parent's genericExecute, and
 * the getCodigoTransacao override supplies the fixed code AK.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;

public class MicSolicitacaoAdesaoSeguro extends MicAbstractSolicitacaoCartaoTEF {

    @Override
    public String execute(Process process) throws ExcecaoApiAc {
        return super.genericExecute(process);
    }

    @Override
    protected String getCodigoTransacao(Process process) {
        return "AK";
    }
}
