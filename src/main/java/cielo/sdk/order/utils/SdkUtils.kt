/*
 * Reads payment products and merchant settings from other apps' content providers through the
 * ContentResolver. getPaymentCodes maps each PaymentCode to a pair of name fragments.
 * getPaymentMethod then searches the grouped product list built by getPaymentTypes for a primary
 * and secondary product whose names contain them, and throws when none match.
 * checkMerchantCodeEnabled scans a separate provider for a row whose EC column matches.
 */
package cielo.sdk.order.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import cielo.orders.domain.Settings
import cielo.orders.domain.extension.addSecondaryProduct
import cielo.orders.domain.extension.build
import cielo.orders.domain.product.PrimaryProduct
import cielo.orders.domain.product.ProductsColumnsNames
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentMethod
import cielo.sdk.ordermanager.R
import java.util.NoSuchElementException

/**
 * A missing property defaults to "V1", so this is true only when the property is exactly "V2".
 */
internal fun isLioV2() = (System.getProperty("cielo.lio.version", "V1") ?: "V1") == "V2"

/**
 * Returns true at the first matching row. It returns false when the query gives a null cursor or
 * when no row after the first matches.
 */
internal fun checkMerchantCodeEnabled(context: Context, ec: String) : Boolean {
    Uri.parse("content://com.m4u.cielomobile.provider/aplicativo").let { uri ->
        var cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
        cursor?.apply {
            moveToFirst()
            Settings().build(this)
            // the first row only feeds the settings; merchant codes are checked from the next rows on
            while(moveToNext()) {
                if (ec == getString(getColumnIndex(Settings.EC))) {
                    close()
                    return true
                }
            }
            close()
        }
    }
    return false
}

/**
 * Get payment method codes for the provided [PaymentCode] from LIO's database
 * @throws NoSuchElementException if payment method is not found
 */
internal fun getPaymentCodes(context: Context, code: PaymentCode) : PaymentMethod {
    // Each listed branch either assigns a found method or throws, so this empty PaymentMethod is
    // returned only if code matches no branch.
    var method = PaymentMethod()

    when(code) {
        // Matching is a case-insensitive substring test, so "CREDITO" selects any primary product
        // whose name contains it.
        PaymentCode.DEBITO_AVISTA           -> method = getPaymentMethod(context, "DEBITO", "VISTA")
        PaymentCode.DEBITO_PREDATADO        -> method = getPaymentMethod(context, "DEBITO", "PRE")
        PaymentCode.CREDITO_AVISTA          -> method = getPaymentMethod(context, "CREDITO", "VISTA")
        PaymentCode.CREDITO_PARCELADO_LOJA  -> method = getPaymentMethod(context, "CREDITO", "PARCELADO LOJA")
        PaymentCode.CREDITO_PARCELADO_ADM   -> method = getPaymentMethod(context, "CREDITO", "PARCELADO ADM")
        PaymentCode.PRE_AUTORIZACAO         -> method = getPaymentMethod(context, "PRE-AUT", "PRE-AUTORIZACAO")
        PaymentCode.VOUCHER_ALIMENTACAO     -> method = getPaymentMethod(context, "VISA VALE", "ALIMENTACAO")
        PaymentCode.VOUCHER_REFEICAO        -> method = getPaymentMethod(context, "VISA VALE", "REFEICAO")
    }

    return method
}

/**
 * Each matching pair overwrites both codes, so the last matching primary and secondary pair in
 * provider order wins.
 */
private fun getPaymentMethod(context: Context, primaryName: String, secondaryName: String) : PaymentMethod = PaymentMethod().also {paymentMethod ->
    getPaymentTypes(context).forEach {
        if(it.name.contains(primaryName, true)) {
            it.code.let {code ->
                it.secondaryProducts.filter {p ->
                    p.name.contains(secondaryName, true)
                }.forEach {p ->
                    p.code.let {code ->
                        paymentMethod.primaryCode = it.code
                        paymentMethod.secondaryCode = code
                    }
                }
            }
        }
    }

    // An empty code means no pair matched, so a NoSuchElementException with a localized message is
    // thrown instead of blank codes being returned.
    if(paymentMethod.primaryCode.isEmpty() || paymentMethod.secondaryCode.isEmpty()) throw NoSuchElementException(context.getString(R.string.payment_method_exception))
}

/**
 * Get all payment types from LIO's database
 */
internal fun getPaymentTypes(context: Context) : List<PrimaryProduct> {
    val list = arrayListOf<PrimaryProduct>()
    Uri.parse("content://com.m4u.cielomobile.financeiro.provider/products").let {
        context.contentResolver.query(it, null, null, null, null)?.apply {
            moveToFirst()
            val column = getColumnIndex(ProductsColumnsNames.PRIMARY_PRODUCT_ID)
            var primary = PrimaryProduct().also { product ->
                product.build(this)
                product.addSecondaryProduct(this)
            }

            list.add(primary)
            // consecutive rows of the same primary product add secondary products to it
            while(moveToNext()) {
                // Grouping relies on the rows of one primary product being adjacent. Ids in the
                // order 1, 2, 1 produce three separate PrimaryProduct entries.
                if (getLong(column) == primary.id) {
                    primary.addSecondaryProduct(this)
                } else {
                    primary = PrimaryProduct().also { product ->
                        product.build(this)
                        product.addSecondaryProduct(this)
                    }
                    list.add(primary)
                }
            }
            close()
            return list
        }
    }
    // Reached only when the query returns a null cursor.
    return emptyList()
}
