// Stand-in for the Rede smart POS payment app SDK (rede.smartrede.sdk): the payment types.
package rede.smartrede.sdk;

public enum FlexTipoPagamento {
    CREDITO_A_VISTA, CREDITO_PARCELADO, CREDITO_PARCELADO_EMISSOR, DEBITO, VOUCHER
}
