/*
 * Contract for one field of a layout. exec writes or reads the field's BodyData in the buffer in
 * the given direction and returns an int. clear and clone let a layout reuse field definitions.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.format.body.BodyData;

import java.nio.ByteBuffer;

/**
 * Campo de um Format: empacota/desempacota seu BodyData em um ByteBuffer.
 */
public interface FormatField<E extends BodyData> extends Cloneable {
    E getData();

    Integer capacity();

    void clear();

    FormatField clone();

    int exec(ByteBuffer buffer, FormatDirection formatDirection);

    String id();
}
