/*
 * Maps the Result text of an API reply to SUCCESS or FAILURE, ignoring case; null, empty or
 * unknown text yields null.
 */
package com.solralio.commerce.api;

/**
 * The result of a commerce API request, as the JSON "Result" field names it.
 */
public enum APIResult {
    SUCCESS,
    FAILURE;

    /**
     * @return the result the text names (case ignored), or null for any other text.
     */
    public static APIResult parseString(String result) {
        for (APIResult value : values()) {
            if (value.name().equalsIgnoreCase(result)) {
                return value;
            }
        }
        return null;
    }
}
