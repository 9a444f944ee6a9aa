/*
 * Moves bytes for one fixed field between a ByteBuffer and a BodyData holder through up to three
 * FormatFunctions: an optional prefix, the body and an optional suffix. The constructor binds each
 * function to its side, and exec orders the functions by direction: on pack the prefix and suffix
 * run before the body, and on unpack they run after it. The static factories pair Format.BODY_COPY
 * with an optional pad function on the prefix or suffix side. Capacity comes from the data's
 * output size, and clone copies the functions and the data.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.format.body.BodyData;
import com.alnolix.lar.larlib.format.function.FunctionPad;
import com.alnolix.lar.larlib.format.function.SideFunction;

import java.nio.ByteBuffer;

/**
 * Implementação padrão de um FormatField. Cada campo possui um FormatFunction para
 * o prefixo, body e sufixo. Podendo não haver prefixo (null) ou sufixo (null). E o body
 * deve possuir pelo menos uma função.
 */
public class FixedField<E extends BodyData> implements FormatField<E> {
    private FormatFunction prefix;
    FormatFunction body;
    private FormatFunction suffix;
    E data;
    private String id;


    @SuppressWarnings("unchecked")
    public static <D extends BodyData> FixedField<D> field(D data) {
        return new FixedField<>(null, Format.BODY_COPY, null, data);
    }

    @SuppressWarnings("unchecked")
    public static <D extends BodyData> FixedField<D> field(D data, String id) {
        return new FixedField<>(id, null, Format.BODY_COPY, null, data);
    }

    /**
     * When data comes before the char, the pad function goes on the suffix side; when the char
     * comes first, it goes on the prefix side.
     */
    @SuppressWarnings("unchecked")
    public static <D extends BodyData> FixedField<D> field(D data, char pad) {
        return new FixedField<>(null, null, Format.BODY_COPY, FunctionPad.pad(pad), data);
    }

    @SuppressWarnings("unchecked")
    public static <D extends BodyData> FixedField<D> field(char pad, D data) {
        return new FixedField<>(null, FunctionPad.pad(pad), Format.BODY_COPY, null, data);
    }

    @SuppressWarnings("unchecked")
    public static <D extends BodyData> FixedField<D> field(D data, char pad, String id) {
        return new FixedField<>(id, null, Format.BODY_COPY, FunctionPad.pad(pad), data);
    }

    @SuppressWarnings("unchecked")
    public static <D extends BodyData> FixedField<D> field(char pad, D data, String id) {
        return new FixedField<>(id, FunctionPad.pad(pad), Format.BODY_COPY, null, data);
    }

    public FixedField(FormatFunction prefix, FormatFunction body, FormatFunction suffix, E data) {
        this(null, prefix, body, suffix, data);
    }

    public FixedField(String id, FormatFunction prefix, FormatFunction body, FormatFunction suffix, E data) {
        // side() is called on each function so it knows which part of the field it serves;
        // BODY_COPY returns itself for any side.
        this.prefix = prefix == null ? null : prefix.side(SideFunction.PREFIX);
        this.body = body == null ? null : body.side(SideFunction.BODY);
        this.suffix = suffix == null ? null : suffix.side(SideFunction.SUFFIX);
        this.data = data;
        this.id = id;
    }

    public int exec(ByteBuffer bb, FormatDirection formatDirection) {
        int size = 0;
        // On pack only the body's result is counted and the prefix and suffix results are dropped,
        // while on unpack all three are added together.
        if (formatDirection == FormatDirection.FORMAT_PACK) {
            Format.apply(prefix, bb, formatDirection, data);
            Format.apply(suffix, bb, formatDirection, data);
        }
        size += Format.apply(body, bb, formatDirection, data);
        if (formatDirection == FormatDirection.FORMAT_UNPACK) {
            size += Format.apply(prefix, bb, formatDirection, data);
            size += Format.apply(suffix, bb, formatDirection, data);
        }
        return size;
    }

    public E getData() {
        return data;
    }

    public Integer capacity() {
        // Uses the data's output() size, which for a plain BodyData equals its buffer capacity.
        return data.output();
    }

    public void clear() {
        // Only the data position is reset and the bytes stay in place, so a later unpack through
        // BODY_COPY writes again from offset 0.
        getData().position(0);
    }

    @Override
    public String id() {
        return id;
    }


    public String toString() {
        return data.toString();
    }

    @Override
    public FixedField clone() {
        try {
            // super.clone() copies the id and the references, then the functions and data are
            // replaced with copies (BODY_COPY clones to itself), so packing the clone does not
            // move the original's data position.
            FixedField clone = (FixedField) super.clone();
            clone.prefix = prefix == null ? null : prefix.clone();
            clone.body = body == null ? null : body.clone();
            clone.suffix = suffix == null ? null : suffix.clone();
            clone.data = (E) data.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if cloning throws, in which case the caller gets null.
        return null;
    }
}
