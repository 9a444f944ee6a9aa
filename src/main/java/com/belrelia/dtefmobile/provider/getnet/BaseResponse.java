package com.belrelia.dtefmobile.provider.getnet;

/**
 * <b>Interface comum das transacoes da getnet</b>
 */
@SuppressWarnings("unused")
public interface BaseResponse {
    /**
     * Codigo de resposta da transacao
     *
     * @return Codigo de resposta
     */
    Getnet.Result getResult();

    /**
     * Detalhes da transação.
     *
     * @return Detalhe da resposta
     */
    @SuppressWarnings("all")
    String getResultDetails();
}
