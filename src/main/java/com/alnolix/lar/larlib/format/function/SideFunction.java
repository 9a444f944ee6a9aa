/*
 * Names where a FormatFunction applies within a field: before the body, on it, or after it.
 */
package com.alnolix.lar.larlib.format.function;

public enum SideFunction {
    PREFIX,
    BODY,
    SUFFIX
}
