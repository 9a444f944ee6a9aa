// Stand-in for the wangpos SDK4 base binder Printer service: keeps the printed paper as text and
// echoes each printed line to standard output, prefixed "PRINTER| ".
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.graphics.Bitmap;

public class Printer {
    public enum Align { LEFT, CENTER, RIGHT }

    public enum BarcodeType { CODE_128 }

    public enum BarcodeWidth { NORMAL }

    public static final StringBuilder paper = new StringBuilder();
    private boolean started;

    public Printer(Context context) {
    }

    public int printInit() {
        started = true;
        return 0;
    }

    public int printFinish() {
        if (!started) return 6;
        started = false;
        return 0;
    }

    private int out(String line) {
        if (!started) return 6;
        for (String l : line.split("\n", -1)) {
            paper.append(l).append('\n');
            System.out.println("PRINTER| " + l);
        }
        return 0;
    }

    public int printString(String text, int fontSize, Align align, boolean bold, boolean italic) {
        return text == null ? 1 : out(text);
    }

    public int printQRCode(String text) {
        return out("[QRCODE " + text + "]");
    }

    public int printBarCodeBase(String text, BarcodeType type, BarcodeWidth width, int w, int h) {
        return out("[BARCODE " + type + " " + text + "]");
    }

    public int printImageBase(Bitmap bitmap, int width, int height, Align align, int offset) {
        return bitmap == null ? 1 : out("[IMAGE " + width + "x" + height + "]");
    }

    public int printPaper(int lines) {
        return started ? 0 : 6;
    }

    // The paper never runs out nor overheats here: status[0] is 0 (normal), not 138 or 139.
    public int getPrinterStatus(int[] status) {
        status[0] = 0;
        return 0;
    }
}
