/*
 * Maps each financing type to a string code. fromString does the reverse lookup through a map
 * built once at class load.
 */
package com.belrelia.dtefmobile.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public enum FinancialType {
    ONE_INSTALMENT("0"),
    ISSUER("1"),
    MERCHANT("2"),
    CDC("3"),
    PRE_DATED("4"),
    WITH_INSTALMENT_CASH("7"),
    /**
     * Codes 5 and 6 have no constant, so fromString("5") returns null.
     */
    WITHOUT_INSTALMENT_CASH("8");

    private String value;

    FinancialType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final Map<String, FinancialType> stringToEnum = new ConcurrentHashMap<>();
    static { // Initialize map from constant value to enum constant
        for (FinancialType op : values())
            stringToEnum.put(op.getValue(), op);
    }

    /**
     * Lookup is an exact string match: "07" does not find WITH_INSTALMENT_CASH, only "7" does. A
     * null argument throws NullPointerException from ConcurrentHashMap.
     */
    public static FinancialType fromString(String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }
}
