/*
 * Checks asciiToHex on a string and on bytes, each character or byte written as two lowercase hex
 * digits.
 */
package com.belrelia.dtefmobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CFuncoesComunsTest {

    @Test
    public void writesTwoHexDigitsPerChar() {
        assertEquals("410a", CFuncoesComuns.asciiToHex("A\n"));
        assertEquals("410ac3", CFuncoesComuns.asciiToHex(new byte[]{0x41, 0x0a, (byte) 0xc3}));
    }
}
