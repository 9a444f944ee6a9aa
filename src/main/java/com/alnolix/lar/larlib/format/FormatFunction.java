/*
 * A step that a field runs on its BodyData during pack or unpack. side takes a SideFunction and
 * returns the function bound to that position.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.format.body.BodyData;
import com.alnolix.lar.larlib.format.function.SideFunction;

import java.nio.ByteBuffer;

/**
 * Função aplicada a um lado (prefixo, body ou sufixo) de um FixedField.
 */
public interface FormatFunction extends Cloneable {
    int exec(ByteBuffer bb, FormatDirection formatDirection, BodyData data);

    FormatFunction clone();

    FormatFunction side(SideFunction side);
}
