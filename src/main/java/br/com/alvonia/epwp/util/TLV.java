/*
 * Splits a byte buffer into top-level BER-TLV objects: Parse calls getTLV repeatedly, each call
 * starting at the end offset the previous object recorded, until only padding or nothing remains.
 * Constructed values are kept as raw bytes and are not parsed further.
 */
package br.com.alvonia.epwp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Um objeto BER-TLV: tag em hexadecimal e valor. Bytes 0x00/0xFF entre objetos são preenchimento.
 */
public class TLV {
    public String tag;
    public byte[] value;
    int end;

    public static TLV getTLV(byte[] data, int offset) {
        int i = offset;
        while (i < data.length && (data[i] == 0x00 || data[i] == (byte) 0xFF)) i++;
        if (i >= data.length) return null;
        int tagStart = i;
        // When the low five bits are all set, more tag bytes follow, each with bit 8 set except
        // the last, so 9F 02 gives tag 9F02.
        if ((data[i++] & 0x1F) == 0x1F) {
            while ((data[i++] & 0x80) != 0) ;
        }
        TLV tlv = new TLV();
        StringBuilder tag = new StringBuilder();
        for (int t = tagStart; t < i; t++) tag.append(String.format("%02X", data[t]));
        tlv.tag = tag.toString();
        int len = data[i++] & 0xFF;
        // Long form: 82 01 00 gives length 256, while 0x80 itself is read as length 128.
        if (len > 0x80) {
            int n = len & 0x7F;
            len = 0;
            while (n-- > 0) len = (len << 8) | (data[i++] & 0xFF);
        }
        tlv.value = Arrays.copyOfRange(data, i, i + len);
        tlv.end = i + len;
        return tlv;
    }

    public static List<TLV> Parse(byte[] data) {
        List<TLV> list = new ArrayList<>();
        int offset = 0;
        TLV tlv;
        while ((tlv = getTLV(data, offset)) != null) {
            list.add(tlv);
            offset = tlv.end;
        }
        return list;
    }
}
