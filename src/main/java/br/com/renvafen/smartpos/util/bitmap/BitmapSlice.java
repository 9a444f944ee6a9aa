/*
 * Pairs one piece of a larger bitmap with its position. It stores both values as given and does
 * not check the index.
 */
package br.com.renvafen.smartpos.util.bitmap;

import android.graphics.Bitmap;

/**
 * Uma fatia de um bitmap, numerada a partir de 1 de cima para baixo.
 */
public class BitmapSlice {

    private final int index;
    private final Bitmap bitmap;

    public BitmapSlice(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
