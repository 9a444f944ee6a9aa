/*
 * Converts the order domain model, with its items and payments, into parcelable types.
 * Order.toParcelable calls the two internal converters for every item and every payment it holds.
 */
package cielo.sdk.order.utils

import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.Credentials
import cielo.orders.domain.Item
import cielo.orders.domain.Order
import cielo.sdk.order.payment.Payment
import com.google.gson.Gson

/**
 * Fields are passed by position, so their order must match the ParcelableOrder constructor. A null
 * credentials leaves both the client ID and the access token null.
 */
fun Order.toParcelable(credentials: Credentials?) : ParcelableOrder = ParcelableOrder(
        id,
        number,
        reference,
        status,
        credentials?.clientID,
        credentials?.accessToken,
        createdAt,
        releaseDate,
        updatedAt,
        items.map{it.toParcelable()},
        notes,
        payments.map{it.toParcelable()},
        price,
        pendingAmount,
        paidAmount,
        type
)

internal fun Item.toParcelable(): ParcelableItem = ParcelableItem(
        id,
        sku,
        name,
        description,
        unitPrice,
        amount,
        quantity,
        unitOfMeasure,
        details,
        reference
)

/**
 * paymentFields is turned into a JSON string by a new Gson instance on each call, so the parcel
 * carries text rather than the object.
 */
internal fun Payment.toParcelable() = ParcelableTransaction(
        id,
        externalId,
        description,
        cieloCode,
        authCode,
        brand,
        mask,
        terminal,
        amount,
        Gson().toJson(paymentFields),
        discountedAmount,
        accessKey
)
