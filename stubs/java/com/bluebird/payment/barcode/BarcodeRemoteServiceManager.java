// Stand-in for the terminal's barcode engine parameter service ("barcodeRemoteService"): keeps the
// parameters it is given and answers them back.
package com.bluebird.payment.barcode;

import java.util.HashMap;
import java.util.Map;

public class BarcodeRemoteServiceManager {
    private final Map<String, String> params = new HashMap<String, String>();

    public int bcGetParameter(int id, String type) {
        String value = params.get(id + type);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public int bcSetParameterEx(int id, String type, String value) {
        params.put(id + type, value);
        return 0;
    }

    public String bcGetParameterEx(int id, String type) {
        String value = params.get(id + type);
        return value == null ? "0" : value;
    }

    public int setParameter(int id, String additional) {
        params.put(String.valueOf(id), additional);
        return 0;
    }

    public String getParameter(int id) {
        String value = params.get(String.valueOf(id));
        return value == null ? "0" : value;
    }
}
