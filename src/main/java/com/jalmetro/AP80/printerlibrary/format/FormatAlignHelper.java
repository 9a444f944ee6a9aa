/*
 * Maps the integer alignment constants to android Paint.Align values, so callers can pass a plain
 * int when setting how text is drawn with a Paint.
 */
package com.jalmetro.AP80.printerlibrary.format;

import android.graphics.Paint;

public class FormatAlignHelper {
    public final static int ALIGN_LEFT = 0;
    public final static int ALIGN_CENTER = 1;
    public final static int ALIGN_RIGHT = 2;

    public static Paint.Align getAlign(int align) {
        Paint.Align alignType = Paint.Align.LEFT;

        switch (align) {
            case ALIGN_LEFT:
                alignType = Paint.Align.LEFT;
                break;
            case ALIGN_CENTER:
                alignType = Paint.Align.CENTER;
                break;
            case ALIGN_RIGHT:
                alignType = Paint.Align.RIGHT;
                break;
            // Any other value, negatives included, falls back to left alignment and does not fail.
            default:
                alignType = Paint.Align.LEFT;
                break;
        }

        return alignType;
    }
}
