/*
 * Pads or strips a field's BodyData in place and never moves the buffer, so exec always returns 0.
 * The side decides where the padding goes: PREFIX right-aligns the value, while SUFFIX (the
 * default) or BODY left-aligns it.
 */
package com.alnolix.lar.larlib.format.function;

import com.alnolix.lar.larlib.format.FormatDirection;
import com.alnolix.lar.larlib.format.FormatFunction;
import com.alnolix.lar.larlib.format.body.BodyData;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Preenche o espaço livre do BodyData com o caractere de pad (à esquerda como prefixo, à direita
 * como sufixo) ao empacotar, e o remove ao desempacotar. Não consome bytes do buffer.
 */
public class FunctionPad implements FormatFunction {
    private final byte pad;
    private SideFunction side = SideFunction.SUFFIX;

    private FunctionPad(char pad) {
        // Only the low eight bits of the char are kept.
        this.pad = (byte) pad;
    }

    public static FunctionPad pad(char pad) {
        return new FunctionPad(pad);
    }

    @Override
    public int exec(ByteBuffer bb, FormatDirection formatDirection, BodyData data) {
        // Reads the current bytes from a clone of data, then writes the result back into data
        // through overrideBytes.
        byte[] all = data.clone().returnBytes();
        byte[] bytes = new byte[data.capacity()];
        Arrays.fill(bytes, pad);
        if (formatDirection == FormatDirection.FORMAT_PACK) {
            // Example: with capacity 6, data "12" and pad '0', PREFIX copies at offset 4 to give
            // "000012", while other sides copy at offset 0 to give "120000". The data must fit
            // within capacity, or arraycopy throws.
            System.arraycopy(all, 0, bytes, side == SideFunction.PREFIX ? bytes.length - all.length : 0, all.length);
            data.overrideBytes(bytes);
            return 0;
        }
        int start = 0;
        int end = all.length;
        // Unpack strips pad bytes only on the configured side. A value made entirely of pad bytes
        // becomes empty. A pad byte that belongs to the value is also lost: "120" with pad '0' as
        // a suffix unpacks to "12".
        if (side == SideFunction.PREFIX) {
            while (start < end && all[start] == pad) start++;
        } else {
            while (end > start && all[end - 1] == pad) end--;
        }
        data.overrideBytes(Arrays.copyOfRange(all, start, end));
        return 0;
    }

    @Override
    public FunctionPad clone() {
        try {
            return (FunctionPad) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public FormatFunction side(SideFunction side) {
        // Returns a shallow copy with the new side, so one pad definition can serve as both prefix
        // and suffix without either changing the other.
        FunctionPad clone = clone();
        clone.side = side;
        return clone;
    }
}
