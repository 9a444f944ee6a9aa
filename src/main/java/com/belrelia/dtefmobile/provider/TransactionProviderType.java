/*
 * Lists the transaction providers, each with an int value and an idxConfig string that is always
 * the value plus one, written in decimal. A map is filled once when the class loads, keyed by
 * value. fromInt looks a value up directly. fromIdxConfig parses the string and subtracts one
 * before the same lookup, so both methods resolve to the same constants.
 */
package com.belrelia.dtefmobile.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TransactionProviderType {
    DTEF(0, "1"),
    SITEF(1, "2"),
    CIELO_MOBILE(2, "3"),
    POYNT_REDE(3, "4"),
    GETNET_POSDIGITAL(4, "5"),
    RENVAFEN(5, "6");

    private final int value;
    private final String idxConfig;

    /**
     * Only the static block writes to this map; a lookup of a value with no constant returns null
     * instead of throwing.
     */
    private static final Map<Integer, TransactionProviderType> intToEnum = new ConcurrentHashMap<>();

    static {
        for (TransactionProviderType type : values()) {
            intToEnum.put(type.getValue(), type);
        }
    }

    TransactionProviderType(int value, String idxConfig) {
        this.value = value;
        this.idxConfig = idxConfig;
    }

    public int getValue() {
        return this.value;
    }

    public String getIdxConfig() {
        return this.idxConfig;
    }

    /**
     * Returns null for a value with no constant, such as 6 or -1.
     */
    public static TransactionProviderType fromInt(int value) throws IllegalArgumentException {
        return intToEnum.get(value);
    }

    /**
     * Maps "1" to DTEF, "6" to RENVAFEN. Null, "0" or an out-of-range number give null. Non-numeric
     * text throws IllegalArgumentException.
     */
    public static TransactionProviderType fromIdxConfig(String idxConfig) throws IllegalArgumentException {
        if ((idxConfig != null) && !"0".equals(idxConfig)) {
            try {
                // Subtracting one turns an idxConfig into a value: "3" parses to 3, which gives
                // key 2, CIELO_MOBILE.
                return intToEnum.get(Integer.parseInt(idxConfig) - 1);
            } catch (NumberFormatException e) {
                // NumberFormatException is already an IllegalArgumentException; rethrowing it adds
                // the rejected text to the message.
                throw new IllegalArgumentException("valor idxConfig invalido ou nao encontrado. idxConfig: " + idxConfig);
            }
        }
        return null;
    }
}
