/*
 * Looks up a bit count and returns a fixed length: fromBits(96) gives BITS_96, whose getLength
 * returns 46, and any other count gives null.
 */
package co.kr.veldazo.sled.epc_convert;

import java.util.LinkedHashMap;
import java.util.Map;

enum EpcBitsSingle {
    BITS_96(96) {
        @Override
        public Integer getLength() {
            return 46;
        }
    };

    private static final Map<Integer, EpcBitsSingle> lookup = new LinkedHashMap<>();
    static {
        // Filled once at class load from all constants, so adding a constant makes fromBits find
        // it without further changes.
        EpcBitsSingle[] copyValues = EpcBitsSingle.copyValues();
        for (EpcBitsSingle v : copyValues) {
            lookup.put(v.getBits(), v);
        }
    }
    private int bits;

    public static EpcBitsSingle[] copyValues() {
        return EpcBitsSingle.values().clone();
    }

    EpcBitsSingle(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    public static EpcBitsSingle fromBits(int bits) {
        return lookup.get(bits);
    }

    public abstract Integer getLength();
}
