// Stand-in for the payment terminal API's printer module (the terminal's built-in printer): keeps
// the printed paper as text and echoes each printed line to standard output, prefixed "PRINTER| ".
package br.com.cielo.apiteflio.modules;

import android.graphics.Bitmap;

public class Printer {
    public static final StringBuilder paper = new StringBuilder();
    private boolean ready;

    public interface PrinterCallback {
        void onSuccess();

        void onError(int error);
    }

    public void init(PrinterCallback callback) {
        ready = true;
        callback.onSuccess();
    }

    private void out(String text, PrinterCallback callback) {
        if (!ready) {
            callback.onError(-1);
            return;
        }
        for (String l : text.split("\n", -1)) {
            paper.append(l).append('\n');
            System.out.println("PRINTER| " + l);
        }
        callback.onSuccess();
    }

    public void printLine(String text, int size, PrinterCallback callback) {
        out(text, callback);
    }

    public void printFormFeed(int lines, PrinterCallback callback) {
        out(new String(new char[Math.max(0, lines - 1)]).replace('\0', '\n'), callback);
    }

    /**
     * Writes just a bracketed text marker and ignores the offset, as the QR code and bar code
     * methods do, where a real printer prints the graphic.
     */
    public void printImage(Bitmap bitmap, int offset, PrinterCallback callback) {
        out("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]", callback);
    }

    public void printQRCode(String data, int size, PrinterCallback callback) {
        out("[QRCODE " + data + "]", callback);
    }

    public void printBarCode(String data, int height, int width, PrinterCallback callback) {
        out("[BARCODE " + data + "]", callback);
    }
}
