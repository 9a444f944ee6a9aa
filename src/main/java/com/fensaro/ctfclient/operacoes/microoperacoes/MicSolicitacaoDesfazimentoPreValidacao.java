/*
 * Reuses the fuel agreement request flow of MicSolicitacaoConvenioCombustivel for a pre-validation
 * undo, changing only the three display messages and the transaction code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.List;

public class MicSolicitacaoDesfazimentoPreValidacao extends MicSolicitacaoConvenioCombustivel {

    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

    @Override
    protected List<String> getListMensagensSolicitacao() {
        // A new list is built on each call, holding the three message keys in display order.
        List<String> list = new ArrayList<String>();
        list.add( this.inter.getMessage( "SOLDESPREVAL_SOLICITACAO1" ) );
        list.add( this.inter.getMessage( "SOLDESPREVAL_SOLICITACAO2" ) );
        list.add( this.inter.getMessage( "SOLDESPREVAL_SOLICITACAO3" ) );
        return list;
    }

    @Override
    protected String getCodigoTransacao( Process process ) throws IllegalStateException {
        return "GC";
    }

}
