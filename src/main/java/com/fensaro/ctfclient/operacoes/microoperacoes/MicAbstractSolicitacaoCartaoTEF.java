package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;

/**
 * Classe Abstrata de solicitacao ao TEF, semelhante a MicAbstractSolicitacaoTEF,
 * porem com tratamento de erros diferenciado para cartoes.
 *
 *
 */
public abstract class MicAbstractSolicitacaoCartaoTEF extends
        MicAbstractSolicitacaoTEF {

    /** erro de operacao ja efetuada. */
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";

    /** erro de cartao não autorizado. */
    public static final String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";

    /** erro de rejeicao das autorizadora. */
    public static final String ERRO_REJEITADO_AUTORIZADORA = "ERRO_REJEITADO_AUTORIZADORA";
    
	/**erro de credito referrido */
	public static final String CREDITO_REFERIDO = "CREDITO_REFERIDO";

    /**
     * The card-specific codes below refine the generic ERRO result. They are checked only when
     * retorno is nonzero, so a success result is never overridden.
     */
    @Override
    protected String testaRetorno(SaidaApiTefC saida) {
        // The base call runs first, so its logging and the SUCESS fill-in still happen for cards.
        String retorno = super.testaRetorno(saida);
        if(saida != null){
            if (saida.getRetorno() != 0) {
                if(saida.getCodigoRespostaAutorizadora().equals("0ER"))
                    retorno = ERRO_TRANS_JA_EFETUADA;
                else if(saida.getCodigoRespostaAutorizadora().equals("0F5"))
                    retorno = ERRO_NAO_AUT_CARTAO;
                else if(saida.getCodigoRespostaAutorizadora().equals("077") && saida.isConfirnacaoPositiva() )
                    retorno = CREDITO_REFERIDO;
            }
        }
        return retorno;
    }

}
