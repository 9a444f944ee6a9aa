/*
 * Checks that Format.toString writes both the field a BuilderField starts with and the field its
 * builder returns.
 */
package com.alnolix.lar.larlib.format;

import static org.junit.Assert.assertEquals;

import com.alnolix.lar.larlib.BytesUtil;
import com.alnolix.lar.larlib.format.body.BodyData;

import org.junit.Test;

/** Packing a format's fields into text. */
public class FormatTest {

    private static BodyData data(String text) {
        BodyData data = new BodyData(text.length());
        data.putBytes(BytesUtil.toBytes(text));
        return data;
    }

    @Test
    public void toStringKeepsThePartThatABuilderFieldBuilds() {
        // The builder ignores its argument and always yields CD, and AB is the starting field, so
        // the expected text is AB followed by CD.
        BuilderField field = new BuilderField(built -> FixedField.field(data("CD")), FixedField.field(data("AB")));
        assertEquals("ABCD", new Format(field).toString());
    }
}
