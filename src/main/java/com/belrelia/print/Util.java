/*
 * Turns bytes or text into Android bitmaps. QR codes and Code 128 barcodes are encoded with ZXing
 * into a bit matrix and then painted pixel by pixel, while toImage decodes an already encoded
 * image. The byte overloads convert their input to a String with the platform default charset and
 * pass it on to the text versions.
 */
package com.belrelia.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public final class Util {
    private Util() {

    }

    public static Bitmap toQRCode(byte[] buffer, int width, int height, ErrorCorrectionLevel correctionLevel) {
        return toQRCode(new String(buffer), width, height, correctionLevel);
    }

    public static Bitmap toQRCode(byte[] buffer, int width, int height) {
        return toQRCode(new String(buffer), width, height);
    }

    public static Bitmap toQRCode(String text, int width, int height) {
        // Defaults to the highest ZXing error correction level, H.
        return toQRCode(text, width, height, ErrorCorrectionLevel.H);
    }

    public static Bitmap toQRCode(String text, int width, int height, ErrorCorrectionLevel correctionLevel) {
        try {
            final Map<EncodeHintType, Object> hintType = new HashMap<>();

            hintType.put(EncodeHintType.ERROR_CORRECTION, correctionLevel);

            // The bitmap size comes from the returned matrix, which ZXing may make larger than the
            // requested width and height.
            final BitMatrix bitMatrix = new MultiFormatWriter().encode(text,
                    BarcodeFormat.QR_CODE, width, height, hintType);

            return parseBitmap(bitMatrix);
        } catch (WriterException e) {
            // WriterException is checked, so it is rethrown unchecked and callers see a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static Bitmap toBarcode(byte[] buffer, int width, int height) {
        return toBarcode(new String(buffer), width, height);
    }

    private static Bitmap toBarcode(String text, int width, int height) {
        try {
            final BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, width, height);

            return parseBitmap(bitMatrix);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }

    private static Bitmap parseBitmap(BitMatrix bitMatrix) {
        final int QRC_WIDTH = bitMatrix.getWidth();
        final int QRC_HEIGHT = bitMatrix.getHeight();
        // Row-major ARGB array: pixel (x, y) sits at y * width + x, so in a matrix 3 pixels wide,
        // (1, 2) is index 7.
        final int[] pixels = new int[QRC_WIDTH * QRC_HEIGHT];

        for (int y = 0; y < QRC_HEIGHT; y++) {
            final int offset = y * QRC_WIDTH;

            for (int x = 0; x < QRC_WIDTH; x++) {
                // Set bits become opaque black and clear bits opaque white.
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        final Bitmap bitmap = Bitmap.createBitmap(QRC_WIDTH, QRC_HEIGHT,
                Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, QRC_WIDTH, 0, 0, QRC_WIDTH, QRC_HEIGHT);

        return bitmap;
    }

    public static Bitmap toImage(byte[] buffer) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }
}
