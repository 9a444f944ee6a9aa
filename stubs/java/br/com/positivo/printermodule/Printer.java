// Stand-in for the Positivo printer module (the built-in thermal printer): keeps the printed paper
// as text and echoes each printed line to standard output, prefixed "PRINTER| ".
package br.com.positivo.printermodule;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

public class Printer {
    public static final StringBuilder paper = new StringBuilder();

    public Printer(Context context) {
    }

    public boolean isReady() {
        return true;
    }

    private void out(String text, PrinterCallback callback) {
        if (text == null) {
            callback.onError(-1, "null data");
            return;
        }
        for (String l : text.split("\n", -1)) {
            paper.append(l).append('\n');
            System.out.println("PRINTER| " + l);
        }
        callback.onComplete();
    }

    public void printText(String text, PrinterCallback callback) {
        out(text, callback);
    }

    public void printTextWithAttributes(String text, Map<String, Integer> attributes, PrinterCallback callback) {
        out(text, callback);
    }

    public void printWrapPaper(int lines, PrinterCallback callback) {
        out(new String(new char[Math.max(0, lines - 1)]).replace('\0', '\n'), callback);
    }

    public void printStepWrapPaper(int steps, PrinterCallback callback) {
        callback.onComplete();
    }

    public void printBitmap(Bitmap bitmap, PrinterCallback callback) {
        out(bitmap == null ? null : "[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]", callback);
    }

    public void printQRCode(String data, int offset, int size, PrinterCallback callback) {
        out("[QRCODE " + data + "]", callback);
    }

    public void printBarCode(String data, int offset, int height, int width, boolean showText, PrinterCallback callback) {
        out("[BARCODE " + data + "]", callback);
    }
}
