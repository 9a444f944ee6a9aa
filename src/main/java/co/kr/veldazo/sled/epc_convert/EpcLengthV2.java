/*
 * Keyed by bit count, 96 or 170, each constant supplies three lengths and an optional mask, all as
 * boxed values. BITS_96 gives 51, 38 and 13 with a long mask; BITS_170 gives 55, 112 and 16 with
 * no mask. fromBits returns null for any other count.
 */
package co.kr.veldazo.sled.epc_convert;

import java.util.LinkedHashMap;
import java.util.Map;

enum EpcLengthV2 {
    BITS_96(96) {
        @Override
        public Integer getFirstLength() {
            return 51;
        }

        @Override
        public Integer getSecondLength() {
            return 38;
        }

        @Override
        public Integer getThirdLength() {
            return 13;
        }

        @Override
        public Long getMask() {
            return 274877906943L;
        }
    },
    BITS_170(170) {
        @Override
        public Integer getFirstLength() {
            return 55;
        }

        @Override
        public Integer getSecondLength() {
            return 112;
        }

        @Override
        public Integer getThirdLength() {
            return 16;
        }

        // Returns null rather than a mask. A caller that unboxes this result to long for BITS_170
        // gets a NullPointerException, so the caller must test for null first.
        @Override
        public Long getMask() {
            return null;
        }
    };

    private static final Map<Integer, EpcLengthV2> lookup = new LinkedHashMap<>();
    static {
        // Constants exist before this block runs, so the map holds both entries by the time
        // fromBits is first called.
        EpcLengthV2[] copyValues = EpcLengthV2.copyValues();
        for (EpcLengthV2 v : copyValues) {
            lookup.put(v.getBits(), v);
        }
    }
    private int bits;

    public static EpcLengthV2[] copyValues() {
        return EpcLengthV2.values().clone();
    }

    EpcLengthV2(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    public static EpcLengthV2 fromBits(int bits) {
        return lookup.get(bits);
    }

    public abstract Integer getFirstLength();
    public abstract Integer getSecondLength();
    public abstract Integer getThirdLength();
    public abstract Long getMask();

}
