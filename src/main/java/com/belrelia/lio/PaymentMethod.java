/*
 * Source-only IntDef that lists the payment codes JavaScript sends in a checkout request; lint
 * checks annotated ints against it, but nothing checks them at runtime. LioPaymentManager reads
 * bit 0x10 as a single payment and bit 0x20 as installments. For example, CREDIT 0x211 has 0x10
 * set, while CREDIT_INSTALLMENTS_ADM 0x224 has only 0x20.
 */
package com.belrelia.lio;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        PaymentMethod.DEBIT,
        PaymentMethod.POST_DATED_DEBIT,
        PaymentMethod.PRE_AUTHORIZED,
        PaymentMethod.CREDIT,
        PaymentMethod.FOOD_VOUCHER,
        PaymentMethod.MEAL_VOUCHER,
        PaymentMethod.CREDIT_INSTALLMENTS_STORE,
        PaymentMethod.CREDIT_INSTALLMENTS_ADM
}) @interface PaymentMethod {
    int DEBIT = 0x111;                          // 273
    int POST_DATED_DEBIT = 0x112;               // 274
    int PRE_AUTHORIZED = 0x411;                 // 1041
    int CREDIT = 0x211;                         // 529
    int FOOD_VOUCHER = 0x811;                   // 2065
    int MEAL_VOUCHER = 0x812;                   // 2066
    int CREDIT_INSTALLMENTS_STORE = 0x222;      // 546
    int CREDIT_INSTALLMENTS_ADM = 0x224;        // 548
}
