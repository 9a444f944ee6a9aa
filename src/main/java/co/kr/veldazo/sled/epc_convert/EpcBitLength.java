/*
 * Maps a bit count, 96 or 202, to a constant that reports two fixed sizes, a header bit count and
 * a data bit count, through per-constant overrides. fromBits looks the count up in a map filled
 * once at class load and returns null for any other count.
 */
package co.kr.veldazo.sled.epc_convert;

import java.util.LinkedHashMap;
import java.util.Map;

enum EpcBitLength {
    BITS_96(96) {
        @Override
        public Integer getHeaderBits() {
            return 52;
        }

        @Override
        public Integer getDataBits() {
            return 38;
        }
    },
    BITS_202(202) {
        @Override
        public Integer getHeaderBits() {
            return 56;
        }

        @Override
        public Integer getDataBits() {
            return 112;
        }
    };

    private static final Map<Integer, EpcBitLength> lookup = new LinkedHashMap<>();
    static {
        // Enum constants are created before this static block runs, so every constant is already
        // present and lands in the map; a newly added constant is picked up automatically.
        EpcBitLength[] copyValues = EpcBitLength.copyValues();
        for (EpcBitLength v : copyValues) {
            lookup.put(v.getBits(), v);
        }
    }
    private int bits;

    public static EpcBitLength[] copyValues() {
        return EpcBitLength.values().clone();
    }

    EpcBitLength(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    public static EpcBitLength fromBits(int bits) {
        return lookup.get(bits);
    }

    public abstract Integer getHeaderBits();
    public abstract Integer getDataBits();
}
