/*
 * Holds one menu option as an integer code, display text and an optional external code and raw
 * string; the shorter constructors leave those optional fields null.
 */
package com.belrelia.dtefmobile.sdk;

import java.util.Objects;

public class MenuItem {

    private int code;
    private String display;
    private String externalCode;
    private String raw;

    public MenuItem(int code, String display) {
        this.code = code;
        this.display = display;
    }

    public MenuItem(int code, String display, String externalCode) {
        this(code, display);
        this.externalCode = externalCode;
    }

    public MenuItem(int code, String display, String externalCode, String raw) {
        this(code, display, externalCode);
        this.raw = raw;
    }

    public int getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public String getRaw() {
        return raw;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MenuItem)) return false;
        MenuItem menuItem = (MenuItem) obj;
        // Equality and the hash use only the code, so two items with code 3 but different text are
        // equal and count as one entry in a set.
        return code == menuItem.code;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code);
    }

    @Override
    public String toString() {
        // raw is left out of this text, and a null field prints as null inside the quotes.
        return "MenuItem{" +
            "code=" + code +
            ", display='" + display + '\'' +
            ", externalCode='" + externalCode + '\'' +
            '}';
    }
}
