// Stand-in for the PosDigital SDK: printer alignment codes.
package com.getnet.posdigital.printer;

public final class AlignMode {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private AlignMode() {
    }
}
