/*
 * Prepares images for printing. An image is scaled to the printer width, cut into strips of at
 * most SLICE_HEIGHT rows, and each strip is turned into lossless PNG bytes. A QR code is drawn
 * pixel by pixel from a zxing BitMatrix.
 */
package com.belrelia.dtefmobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Bitmap helpers for the printers: PNG bytes, scaling, slicing and QR codes. */
public class BitmapUtils {

    /** Height of each printed slice. */
    private static final int SLICE_HEIGHT = 256;

    public static byte[] convertByteArray(Bitmap source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so every pixel survives.
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Scales to the given width, keeping the aspect ratio. */
    public static Bitmap scaleImage(Bitmap bitmap, int width) {
        // Integer math truncates: a 300x101 image scaled to width 384 gets 101*384/300 = 129 rows.
        // The max keeps at least one row.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Cuts the image into full-width strips from top to bottom. */
    public static List<Bitmap> generateBitmapSlices(Bitmap bitmap) {
        List<Bitmap> slices = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y += SLICE_HEIGHT) {
            // Example: a 600-row image gives strips at y 0, 256 and 512, and the last one is
            // min(256, 88) = 88 rows high. A zero-height bitmap gives an empty list.
            slices.add(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), Math.min(SLICE_HEIGHT, bitmap.getHeight() - y)));
        }
        return slices;
    }

    /** The strips of generateBitmapSlices as PNG bytes. */
    public static List<byte[]> generateSlices(Bitmap bitmap) {
        List<byte[]> slices = new ArrayList<>();
        for (Bitmap slice : generateBitmapSlices(bitmap)) {
            // Each strip is compressed separately, so the list keeps top-to-bottom order for
            // printing in sequence.
            slices.add(convertByteArray(slice));
        }
        return slices;
    }

    /** Encodes text as a black on white QR code of the given size. */
    public static Bitmap textToBitmapEncode(String text, int width, int height) throws WriterException {
        // encode throws WriterException when the text cannot be encoded as a QR code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // matrix.get takes the column then the row, the same order as setPixel, so the
                // image is not transposed.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
