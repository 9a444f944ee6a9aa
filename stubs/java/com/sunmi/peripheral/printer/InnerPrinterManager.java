// Stand-in for the Sunmi inner printer library: binds a printer service that keeps the printed
// paper as text and echoes each printed line to standard output, prefixed "PRINTER| ".
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();
    public static final StringBuilder paper = new StringBuilder();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null) throw new InnerPrinterException("no context");
        // onConnected is called before bindService returns, unlike an Android service binding,
        // which reports the connection later through its ServiceConnection.
        callback.onConnected(new Service());
        return true;
    }

    public boolean unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        callback.onDisconnected();
        return true;
    }

    private static class Service implements SunmiPrinterService {
        private List<String> buffer;
        private final StringBuilder line = new StringBuilder();

        private void out(String text, InnerResultCallback cb) {
            line.append(text);
            int nl;
            while ((nl = line.indexOf("\n")) >= 0) {
                String l = line.substring(0, nl);
                line.delete(0, nl + 1);
                if (buffer != null) buffer.add(l); else emit(l);
            }
            done(cb);
        }

        private static void emit(String l) {
            paper.append(l).append('\n');
            System.out.println("PRINTER| " + l);
        }

        private static void done(InnerResultCallback cb) {
            if (cb == null) return;
            try {
                cb.onRunResult(true);
            } catch (Exception ignore) {
            }
        }

        public void enterPrinterBuffer(boolean clean) {
            buffer = new ArrayList<>();
        }

        public void exitPrinterBufferWithCallback(boolean commit, InnerResultCallback cb) {
            List<String> lines = buffer;
            buffer = null;
            if (commit && lines != null) for (String l : lines) emit(l);
            try {
                if (cb != null) cb.onPrintResult(0, "Transaction print successful!");
            } catch (Exception ignore) {
            }
        }

        /**
         * setFontSize, like setAlignment and setPrinterStyle, leaves the printed text unchanged in
         * this stub, while a printer service applies these settings to the text printed after
         * them.
         */
        public void setFontSize(float size, InnerResultCallback cb) { done(cb); }

        public void setPrinterStyle(int key, int value) { }

        public void setAlignment(int alignment, InnerResultCallback cb) { done(cb); }

        public void printText(String text, InnerResultCallback cb) { out(text, cb); }

        public void lineWrap(int n, InnerResultCallback cb) {
            for (int i = 0; i < n; i++) out("\n", null);
            done(cb);
        }

        public void printBitmap(Bitmap bitmap, InnerResultCallback cb) {
            out("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]\n", cb);
        }

        public void printQRCode(String data, int moduleSize, int errorLevel, InnerResultCallback cb) {
            out("[QRCODE " + data + "]\n", cb);
        }

        public void printBarCode(String data, int symbology, int height, int width, int textPosition, InnerResultCallback cb) {
            out("[BARCODE " + symbology + " " + data + "]\n", cb);
        }

        public void cutPaper(InnerResultCallback cb) { out("[CUT]\n", cb); }

        public int updatePrinterState() { return 1; }
    }
}
