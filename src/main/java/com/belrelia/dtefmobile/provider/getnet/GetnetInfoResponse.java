package com.belrelia.dtefmobile.provider.getnet;

/**
 * <b>Classe de resposta Info GetNet</b>
 */
public interface GetnetInfoResponse extends  BaseResponse{
    /**
     * Codigo da Loja
     *
     * @return Codigo lojista
     */
    String getMerchant();

    /**
     * Numero serial do equipamento
     *
     * @return Numero serial
     */
    String getSerialNumber();

    /**
     * Numero logico do equipamento
     *
     * @return Numero logico
     */
    String getLogicalNumber();

    /**
     * Versao do POSDigital
     *
     * @return Versao do POSDigital
     */
    String getVersion();

    /**
     * Nome da Loja
     *
     * @return Nome da loja
     */
    String getMerchantName();

    /**
     * CNPJ da Loja
     *
     * @return numero do CNPJ
     */
    String getCNPJ();
}
