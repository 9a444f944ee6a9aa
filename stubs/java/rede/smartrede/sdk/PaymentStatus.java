// Stand-in for the Rede smart POS payment app SDK (rede.smartrede.sdk): a payment's status.
package rede.smartrede.sdk;

public enum PaymentStatus {
    AUTHORIZED, COMPLETED, CANCELED, DECLINED, FAILED, REFUNDED
}
