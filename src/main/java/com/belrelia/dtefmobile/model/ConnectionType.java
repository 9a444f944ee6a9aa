/*
 * Maps each connection type to a string code. fromString does the reverse lookup through a map
 * that is filled once when the enum loads.
 */
package com.belrelia.dtefmobile.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public enum ConnectionType {
    TCP_IP("0"),
    HTTPS("1");

    private String value;

    ConnectionType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final Map<String, ConnectionType> stringToEnum = new ConcurrentHashMap<>();
    static { // Initialize map from constant value to enum constant
        for (ConnectionType op : values())
            stringToEnum.put(op.getValue(), op);
    }

    /**
     * An unknown code returns null. A null argument throws NullPointerException, because
     * ConcurrentHashMap rejects null keys.
     */
    public static ConnectionType fromString(String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }
}
