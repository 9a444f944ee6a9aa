/*
 * Converts between strings and bytes one to one using ISO-8859-1, so chars 0 to 255 round-trip
 * unchanged. Also tests single bits of a byte.
 */
package com.alnolix.lar.larlib;

import java.nio.charset.StandardCharsets;

public final class BytesUtil {
    private BytesUtil() {
    }

    public static byte[] toBytes(String string) {
        return string.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Bits numerados de 1 (menos significativo) a 8 (mais significativo), como nas tabelas EMV.
     */
    public static boolean isSet(byte b, int bit) {
        // Example: for the byte 0x80 and bit 8, the mask is 1 shifted left by 7, which is 0x80, so
        // the result is true.
        return (b & (1 << (bit - 1))) != 0;
    }
}
