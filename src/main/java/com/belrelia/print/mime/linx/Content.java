/*
 * Holds one printable item: its raw bytes plus int codes for type, alignment, size and font, drawn
 * from the nested constant groups. The constructor keeps the data array reference it is given, and
 * getData returns that same array. LinxMimeParser builds these, and EscPosMimeParser switches on
 * getType and getAlignment.
 */
package com.belrelia.print.mime.linx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Content {

    private final byte[] data;
    private final int type;
    private final int alignment;
    private final int size;
    private final int font;

    public Content(byte[] data, int type, int alignment, int size, int font) {
        this.data = data;
        this.type = type;
        this.alignment = alignment;
        this.size = size;
        this.font = font;
    }

    public final byte[] getData() {
        return data;
    }

    public final int getType() {
        return type;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final int getSize() {
        return size;
    }

    public final int getFont() {
        return font;
    }

    /**
     * The four QR codes all print through one shared path in EscPosMimeParser; NONE is logged
     * there and prints nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NONE = 0x1;
        int LF = 0x2;
        int TEXT = 0x8;
        int EOF = 0x4;
        int IMAGE = 0x20;
        int BARCODE = 0x40;
        int QR_CODE = 0x10;
        int QR_CODE_NFCE4_ONLINE = 0x11;
        int QR_CODE_NFCE4_OFFLINE = 0x12;
        int QR_CODE_SAT = 0x13;
    }

    /**
     * With SOURCE retention these annotations are absent at run time; only their int constants are
     * used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
        int NONE = 0x1;
        int LEFT = 0x2;
        int CENTER = 0x4;
        int RIGHT = 0x8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Size {
        int NONE = 0x1;
        int SMALL = 0x2;
        int MEDIUM = 0x4;
        int BIG = 0x8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Font {
        int NORMAL = 0x1;
        int ITALIC = 0x2;
        int BOLD = 0x4;
    }

}
