/*
 * Parses a placeOrder call into its NSU and the "items" array, turning each array element into a
 * Product in array order.
 */
package com.belrelia.lio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
class PlaceOrderRequest {
    private final NSU nsu;
    private final List<Product> productList;

    PlaceOrderRequest(NSU nsu, List<Product> productList) {
        this.nsu = nsu;
        this.productList = productList;
    }

    final NSU getNsu() {
        return nsu;
    }

    final List<Product> getProductList() {
        return productList;
    }

    // A missing "items" array or any malformed item throws JSONException and no request is built.
    // An empty array yields an empty product list.
    static PlaceOrderRequest fromJSONObject(JSONObject json) throws JSONException {
        NSU nsu = NSU.fromJSONObject(json);
        JSONArray array = json.getJSONArray("items");
        int length = array.length();

        List<Product> productList = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            productList.add(Product.fromJSONObject(array.getJSONObject(i)));
        }

        return new PlaceOrderRequest(nsu, productList);
    }
}
