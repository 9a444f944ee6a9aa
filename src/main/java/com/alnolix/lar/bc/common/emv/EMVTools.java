/*
 * Builds EMV terminal byte arrays from a terminal capabilities array, tc, by setting or clearing
 * bits on fixed starting values. BYTE_ constants are array indices 0 to 3, and BIT_ constants are
 * single-bit masks from 0x01 to 0x80. Each method tests bit positions of tc's second byte through
 * BytesUtil.isSet and turns them into bits of the result.
 */
package com.alnolix.lar.bc.common.emv;

import com.alnolix.lar.larlib.BytesUtil;

public class EMVTools {

    public static byte BYTE_1 = 0;
    public static byte BYTE_2 = 0x01;
    public static byte BYTE_3 = 0x02;
    public static byte BYTE_4 = 0x03;

    public static byte BIT_1 = (byte) 0x01;
    public static byte BIT_2 = (byte) 0x02;
    public static byte BIT_3 = (byte) 0x04;
    public static byte BIT_4 = (byte) 0x08;
    public static byte BIT_5 = (byte) 0x10;
    public static byte BIT_6 = (byte) 0x20;
    public static byte BIT_7 = (byte) 0x40;
    public static byte BIT_8 = (byte) 0x80;

    /**
     * tc must hold exactly three bytes or this throws. The result is 8 bytes, and only its first
     * three can be set. The first byte always gets 0x04; zeroAmount sets 0x80 in the third byte.
     */
    public static byte[] terminalRiskManagementData(byte[] tc, boolean zeroAmount) {
        byte[] trm = new byte[8];

        if ((tc != null) && (tc.length == 3)) {

            if (BytesUtil.isSet(tc[BYTE_2], 8)) {
                trm[BYTE_2] |= BIT_2;
            }

            if (BytesUtil.isSet(tc[BYTE_2], 7)) {
                trm[BYTE_1] |= BIT_7;
                trm[BYTE_2] |= BIT_7;
            }

            if (BytesUtil.isSet(tc[BYTE_2], 6)) {
                trm[BYTE_1] |= BIT_6;
                trm[BYTE_2] |= BIT_6;
            }

            if (BytesUtil.isSet(tc[BYTE_2], 5)) {
                trm[BYTE_2] |= BIT_5;
            }

            if (BytesUtil.isSet(tc[BYTE_2], 4)) {
                trm[BYTE_1] |= BIT_4;
                trm[BYTE_2] |= BIT_4;
            }

            trm[BYTE_1] |= BIT_3;

            if (zeroAmount) {
                trm[BYTE_3] |= BIT_8;
            }

        } else {
            throw new IllegalArgumentException("Invalid Terminal Capabilities");
        }
        return trm;
    }

    public static byte[] terminalTransactionQualifiers(byte[] tc, boolean offline) {
        // With offline true and no tested bits set, the result is {0x30, 0x00, 0xC0, 0x00}. The
        // third byte gets 0x80 on top of its 0x40, and the first byte loses 0x80 from 0xB0.
        byte[] ttq = new byte[]{(byte) 0xB0, 0x00, 0x40, 0x00};

        if (BytesUtil.isSet(tc[BYTE_2], 7)) {
            ttq[BYTE_1] |= BIT_3;
        }

        if (BytesUtil.isSet(tc[BYTE_2], 6)) {
            ttq[BYTE_1] |= BIT_2;
        }
        ttq[BYTE_3] |= BIT_8;

        if (offline) {
            ttq[BYTE_1] &= ~BIT_8;
        }

        return ttq;
    }

    public static byte[] terminalContactlessCapabilities(byte[] tc, boolean mobile) {
        // With mobile true, 0x40 is cleared from the first byte, so 0xD8 becomes 0x98; tested bits
        // of tc only add to the second byte, which starts at 0x80.
        byte[] mc = new byte[]{(byte) 0xD8, (byte) 0x80, 0x40, 0x00};

        if (BytesUtil.isSet(tc[BYTE_2], 8)) {
            mc[BYTE_2] |= BIT_5;
        }

        if (BytesUtil.isSet(tc[BYTE_2], 7)) {
            mc[BYTE_2] |= BIT_7;
        }

        if (BytesUtil.isSet(tc[BYTE_2], 6)) {
            mc[BYTE_2] |= BIT_6;
        }

        if (mobile) {
            mc[BYTE_1] &= ~BIT_7;
        }

        return mc;
    }
}
