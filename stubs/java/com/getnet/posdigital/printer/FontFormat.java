// Stand-in for the PosDigital SDK: printer font formats.
package com.getnet.posdigital.printer;

public final class FontFormat {
    public static final String SMALL = "SMALL";
    public static final String MEDIUM = "MEDIUM";
    public static final String LARGE = "LARGE";

    private FontFormat() {
    }
}
