/*
 * Stateless checks: parameter ids run from 0 to 0xFFFF and data values from 0 to 0xFF.
 */
package co.kr.veldazo.sled;

/**
 * Checks sled barcode parameter ids and values and turns an id into its request bytes: one byte
 * for ids below 0x100, two bytes (high first) up to 0xFFFF.
 */
class ReaderState {

    boolean isParamValid(int sbParam) {
        return sbParam >= 0 && sbParam <= 0xFFFF;
    }

    boolean isParamDataValid(int sbParam, int paramData) {
        return paramData >= 0 && paramData <= 0xFF;
    }

    byte[] getParamBytes(int sbParam) {
        if (!isParamValid(sbParam)) {
            return null;
        }
        if (sbParam < 0x100) {
            return new byte[] {(byte) sbParam};
        }
        // For example, 0x1234 gives {0x12, 0x34} and 0xFF gives {0xFF}, while 0x10000 or a
        // negative id gives null.
        return new byte[] {(byte) (sbParam >> 8), (byte) sbParam};
    }
}
