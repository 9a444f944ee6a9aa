/*
 * Common contract for result objects that can render themselves as a JSON string.
 */
package com.belrelia.bluebird.result;

public interface Result {
    public String toJSON();
}
