/*
 * Builds one AID table record as a fixed-width string and checks that TableAID puts the
 * 15-character merchant id into its EMV parameters.
 */
package br.com.dranomex.bc.tables;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fixed-position fields of an AID table record. */
@RunWith(RobolectricTestRunner.class)
public class TableAIDTest {

    @Test
    public void readsTheMerchantIdOfTheRecord() {
        // Pieces are concatenated in field order with no separators, so the merchant id starts
        // wherever the earlier pieces end; changing the length of any piece before it shifts that
        // position and makes the assertion read other characters.
        String record = "314" + "1" + "03" + "01" + "07"
                + "A0000000031010000000000000000000" + "01" + "VISA CREDITO    " + "03"
                + "008C" + "008D" + "0096" + "076" + "986" + "2"
                + "123456789012345" + "5411" + "TERM0001"
                + "E0F8C8" + "6000F0A001" + "22"
                + "0000000000" + "0000000000" + "0000000000" + "00000000"
                + "R" + "1" + "0" + "00001388" + "00000000" + "00000BB8" + "0002" + "0"
                + "9F02065F2A029A039C0195059F37040000000000" + "9F37040000000000000000000000000000000000"
                + "Y1Z1Y3Z3" + "0000000000" + "0000000000" + "0000000000";
        TableAID aid = new TableAID(record);
        assertEquals("123456789012345", new String(aid.getEmv_param()._merchant_id));
    }
}
