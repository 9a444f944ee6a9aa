package br.com.dranomex.bc;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Slices of the pinpad's table records. */
public class CommandFieldTest {

    @Test
    public void packsASingleDigitHexAmountAsBcd() {
        // A contactless limit of 5 cents, in hex, as the 6-byte BCD amount.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0x05}, new CommandField(0, 8).parseByte("00000005", 6));
    }
}
