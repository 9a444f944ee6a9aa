// Stand-in for the Newland SDK string helpers (called members only).
package com.newland.pos.sdk.util;

public class StringUtils {
    /** Pads str with fill up to len characters, on the left when leftFill, else on the right. */
    public static String fill(String str, String fill, int len, boolean leftFill) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < len) {
            if (leftFill) sb.insert(0, fill); else sb.append(fill);
        }
        return sb.toString();
    }
}
