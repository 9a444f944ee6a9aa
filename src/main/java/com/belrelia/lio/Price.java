/*
 * Pricing of one order item, read from the item's JSON: the unit price as a long from "value" and
 * the quantity as an int. LioPaymentManager passes both to the SDK's addItem.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
class Price {
    private final long unitPrice;
    private final int quantity;
    private final String unityOfMeasure;

    Price(long unitPrice, int quantity, String unityOfMeasure) {
        this.unitPrice = unitPrice;
        this.quantity = quantity;
        this.unityOfMeasure = unityOfMeasure;
    }

    public final long getUnitPrice() {
        return unitPrice;
    }

    public final int getQuantity() {
        return quantity;
    }

    public final String getUnityOfMeasure() {
        return unityOfMeasure;
    }

    static Price fromJSONObject(JSONObject json) throws JSONException {
        long unitPrice = json.getLong("value");
        int quantity = json.getInt("quantity");

        // The unit of measure is not read from JSON; every item gets "UNIDADE".
        return new Price(unitPrice, quantity, "UNIDADE");
    }
}
