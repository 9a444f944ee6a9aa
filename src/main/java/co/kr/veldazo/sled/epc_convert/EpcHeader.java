/*
 * Resolves a header code string to a bit length: fromCode("00101110") gives HEADER_00101110, whose
 * getBitLength is 96. Matching is by exact string, so the same bits with extra characters or
 * whitespace give null.
 */
package co.kr.veldazo.sled.epc_convert;

import java.util.LinkedHashMap;
import java.util.Map;

enum EpcHeader {
    HEADER_00101110("00101110") {
        @Override
        public Integer getBitLength() {
            return 96;
        }
    };

    private static final Map<String, EpcHeader> lookup = new LinkedHashMap<>();
    static {
        EpcHeader[] copyValues = EpcHeader.copyValues();
        for (EpcHeader v : copyValues) {
            lookup.put(v.code, v);
        }
    }

    private String code;

    public static EpcHeader[] copyValues() {
        return EpcHeader.values().clone();
    }

    EpcHeader(String code) {
        this.code = code;
    }

    public static EpcHeader fromCode(String code) {
        return lookup.get(code);
    }

    public abstract Integer getBitLength();
}
