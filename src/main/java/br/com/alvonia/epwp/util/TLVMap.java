/*
 * Indexes the top-level objects from TLV.Parse by hex tag; a repeated tag keeps the last value,
 * and getValue returns the given default when a tag is absent.
 */
package br.com.alvonia.epwp.util;

import java.util.HashMap;

/**
 * Os objetos TLV de um buffer, pelo tag em hexadecimal.
 */
public class TLVMap extends HashMap<String, byte[]> {

    public static TLVMap Parse(byte[] data) {
        TLVMap map = new TLVMap();
        for (TLV tlv : TLV.Parse(data)) {
            map.put(tlv.tag, tlv.value);
        }
        return map;
    }

    public byte[] getValue(String tag, byte[] defaultValue) {
        byte[] value = get(tag);
        return value != null ? value : defaultValue;
    }
}
