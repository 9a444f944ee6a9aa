package com.belrelia.dtefmobile.provider.getnet;

/**
 * <b>Classe de resposta de transação de pagamento GetNet</b>
 */
@SuppressWarnings("unused")
public interface GetnetPaymentResponse extends BaseResponse{

    /**
     * Valor total da operacao
     *
     * @return Valor da operacao
     */
    String getAmount();

    /**
     * NSU da transação.
     *
     * @return NSU logico da transacao
     */
    String getNsu();

    /**
     * Mensagem de informacoes.
     *
     * @return Mensagem de informacoes
     */
    String getNsuLastSuccesfullMessage();

    /**
     * CV Number
     *
     * @return CV Number
     */
    String getCvNumber();

    /**
     * Codigo de autorizacao
     *
     * @return Codigo de autorizacao
     */
    String getAuthorizationCode();

    /**
     * BIN do cartão
     *
     * @return Bin do cartao
     */
    String getCardBin();

    /**
     * Últimos digitos do cartão
     *
     * @return Final do cartao
     */
    String getCardLastDigits();

    /**
     * Tipo de cartao utilizado
     *
     * @return Produto utilizado
     */
    Getnet.Type getType();

    /**
     * Tipo de leitura
     *
     * @return Tipo de leitura
     */
    Getnet.InputType getInputType();

    /**
     * Numero de parcelas
     *
     * @return Numero de parcelas
     */
    String getInstallments();

    /**
     * Bandeira
     *
     * @return Nome da bandeira
     */
    String getBrand();

    /**
     * NSU local do movimento
     *
     * @return Codigo do nsu
     */
    String getNsuLocal();

    /**
     * Data/hora(em GMT 0) da transacao
     *
     * @return Data quando foi realizada
     */
    String getGmtDateTime();

    /**
     * Retorno das telas de diálogo(extraScreens)
     *
     * @return Resultado das telas extras
     */
    String getExtraScreensResult();
}
