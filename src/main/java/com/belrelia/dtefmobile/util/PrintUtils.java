/*
 * Draws text line by line onto a white bitmap of fixed width. The bitmap then goes to
 * BitmapUtils.convertByteArray, and its bytes are the result.
 */
package com.belrelia.dtefmobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/** Renders receipt text into a printable bitmap. */
public class PrintUtils {

    /**
     * Bitmap width in pixels. drawText does not wrap, so a longer line is clipped at the edge.
     */
    private static final int WIDTH = 384;
    private static final float FONT_SIZE = 9.4f;

    public static byte[] createBitmapByteArray(Context context, String text) {
        return createBitmapByteArray(context, text, FONT_SIZE);
    }

    /** One bitmap line per text line, monospaced, the size in sp scaled by the screen. */
    public static byte[] createBitmapByteArray(Context context, String text, float fontSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
        // The -1 limit keeps trailing empty lines, so "a\n" gives two lines and the bitmap keeps
        // the blank one.
        String[] lines = text.split("\n", -1);
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());
        // Height is at least 1 pixel because createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, Math.max(1, lineHeight * lines.length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            // Each baseline sits one descent above the line's bottom edge, so descenders stay
            // inside their own line.
            canvas.drawText(lines[i], 0, lineHeight * (i + 1) - paint.descent(), paint);
        }
        return BitmapUtils.convertByteArray(bitmap);
    }
}
