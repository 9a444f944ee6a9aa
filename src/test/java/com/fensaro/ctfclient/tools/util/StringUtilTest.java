/*
 * Pins StringUtil's fixed-width rules and a convenio barcode conversion to exact strings, one
 * padding, truncation or check-digit rule per assertion.
 */
package com.fensaro.ctfclient.tools.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.fensaro.ctfclient.tools.util.codigobarras.CodigoBarrasUtil;

/** Fixed-width fields of the library's messages. */
public class StringUtilTest {

    @Test
    public void sprintfTakesCFormats() {
        // '0' with %s and a precision on %d, both refused by String.format.
        assertEquals("009F0012AB", StringUtil.sprintf("%04s%04d%s", new Object[] { "9F", 12, "AB" }));
        assertEquals("0042", StringUtil.sprintf("%04.4d", new Object[] { 42 }));
        assertEquals("ab  |", StringUtil.sprintf("%-4s|", new Object[] { "ab" }));
    }

    @Test
    public void padsLeftOnlyForType3() {
        // Fill type 3 pads on the left, "7" to "007"; the type 4 case uses the fill character as
        // input, so it checks only the length.
        assertEquals("007", StringUtil.completaString("7", 3, '0', 3));
        assertEquals("@@@", StringUtil.completaString("@", 3, '@', 4));
        // Spaces are added on the right, and a longer input is cut on the right.
        assertEquals("ABC ", StringUtil.completeStringCHAR("ABC", 4));
        assertEquals("AB", StringUtil.completeStringCHAR("ABC", 2));
        assertEquals("0123", StringUtil.completeStringZERO("123", 4));
    }

    @Test
    public void numberWithSeparatorsFillsTheMask() {
        CSIBigDecimal n = CSIBigDecimal.getInstance("1234.5");
        // 1234.5 with 2 decimals is 1.234,50, 8 characters, zero-filled on the left to width 10.
        assertEquals("001.234,50", StringUtil.numeroToString(n, 2, 10, ",", ".", CSIBigDecimal.TRUNCA));
        // 1234,50 needs 7 characters, more than 4, so the field is all asterisks.
        assertEquals("****", StringUtil.numeroToString(n, 2, 4, ",", "", CSIBigDecimal.TRUNCA));
    }

    @Test
    public void convenioLineTakesModulo11DigitsWhenThirdDigitIs8() {
        // Third digit 8: each 11-digit group of the digitable line gets a module-11 digit.
        assertEquals("848600000015435900240200024050002438842210108114",
                CodigoBarrasUtil.converteCodigoBarrasConvenio("84860000001435900240200240500024384221010811"));
    }
}
