/*
 * Checks that TableCAPK marks a record as CAPK only when its register id says so, using two
 * records that differ only in that one character.
 */
package br.com.dranomex.bc.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fixed-position fields of a CAPK table record. */
@RunWith(RobolectricTestRunner.class)
public class TableCAPKTest {

    /**
     * Puts the register id right after the 611 prefix; the modulus length field is 248 and the
     * loop writes 248 pairs of AB, so the modulus takes 496 characters, followed by 82 zero
     * characters.
     */
    private static String record(String registerId) {
        StringBuilder modulus = new StringBuilder();
        for (int i = 0; i < 248; i++) {
            modulus.append("AB");
        }
        StringBuilder tail = new StringBuilder();
        for (int i = 0; i < 82; i++) {
            tail.append("0");
        }
        return "611" + registerId + "03" + "01" + "A000000003" + "92" + "00"
                + "3" + "010001" + "248" + modulus + "0" + tail;
    }

    @Test
    public void keepsARecordOfAnotherRegisterIdOutOfTheCapks() {
        // Register id 2 gives a CAPK record, while 3 must leave the type as something else.
        assertEquals(TableRecord.TableRegisterId.CAPK, new TableCAPK(record("2")).type);
        assertNotEquals(TableRecord.TableRegisterId.CAPK, new TableCAPK(record("3")).type);
    }
}
