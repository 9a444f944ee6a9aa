/*
 * One order item parsed from an element of the "items" array: sku and name strings plus a Price.
 * The Price is read from the same JSON object, so "value" and "quantity" sit beside "sku" and
 * "name" rather than in a nested object.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
class Product {
    private final String sku;
    private final String name;
    private final Price price;

    Product(String sku, String name, Price price) {
        this.sku = sku;
        this.name = name;
        this.price = price;
    }

    final String getSku() {
        return sku;
    }

    final String getName() {
        return name;
    }

    final Price getPrice() {
        return price;
    }

    // Any missing field throws JSONException, which aborts the whole placeOrder parse.
    static Product fromJSONObject(JSONObject json) throws JSONException {
        final String SKU = json.getString("sku");
        final String name = json.getString("name");
        final Price price = Price.fromJSONObject(json);

        return new Product(SKU, name, price);
    }
}
