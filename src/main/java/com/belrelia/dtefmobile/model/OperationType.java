/*
 * Maps each card operation type to a two-digit string code. fromString does the reverse lookup
 * through a map built once at class load.
 */
package com.belrelia.dtefmobile.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public enum OperationType {
    DEBIT("01"),
    CREDIT("02"),
    VOUCHER("03"),
    PRIVATE_LABEL("05"),
    OTHER("99");

    private String value;

    OperationType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final Map<String, OperationType> stringToEnum = new ConcurrentHashMap<>();
    static { // Initialize map from constant value to enum constant
        for (OperationType op : values())
            stringToEnum.put(op.getValue(), op);
    }

    /**
     * Codes keep their leading zero, so only "01" finds DEBIT and "1" returns null. A null
     * argument throws NullPointerException from ConcurrentHashMap.
     */
    public static OperationType fromString(String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }
}
