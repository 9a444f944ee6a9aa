package cielo.sdk.order.payment

/**
 * The upper hex digits group the type (1 debit, 2 credit, 3 pre-authorization, 4 voucher) and the
 * low two the variant. For example, 0x00202 is 514.
 */
enum class  PaymentCode (val code: Long) {
    /** Debit. */
    DEBITO_AVISTA(0x00101),
    /** Pre-dated debit. */
    DEBITO_PREDATADO(0x00102),
    /** Credit. */
    CREDITO_AVISTA(0x00201),
    /** Installment - Issuer (Store.) */
    CREDITO_PARCELADO_LOJA(0x00202),
    /** Installments - Administrator. */
    CREDITO_PARCELADO_ADM(0x00203),
    /** Pre-autorization. */
    PRE_AUTORIZACAO(0x00301),
    /** Food vouchers. */
    VOUCHER_ALIMENTACAO(0x00401),
    /** Meal ticket. */
    VOUCHER_REFEICAO(0x00402)
}
