/*
 * Maps each flavor to a lowercase string code. fromString does the reverse lookup through a map
 * built once at class load.
 */
package com.belrelia.dtefmobile.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public enum FlavorType {
    LINX("linx"),
    GETNET("getnet"),
    STONE("stone"),
    STONE_PARCEIROS("stone-parceiros"),
    GETNET_SDK("getnetsdk"),
    ADYEN("adyen"),
    GPOS760("gpos760");

    private String value;

    FlavorType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final Map<String, FlavorType> stringToEnum = new ConcurrentHashMap<>();
    static { // Initialize map from constant value to enum constant
        for (FlavorType op : values())
            stringToEnum.put(op.getValue(), op);
    }

    /**
     * Matching is case-sensitive, so "Stone" returns null while "stone" returns STONE. Unknown
     * codes return null, and null throws NullPointerException from ConcurrentHashMap.
     */
    public static FlavorType fromString(String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }
}
