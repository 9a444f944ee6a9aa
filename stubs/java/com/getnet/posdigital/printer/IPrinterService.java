// Stand-in for the PosDigital SDK printer service (the built-in printer). The local Stub keeps the
// queued lines and, on print, echoes them to standard output as "PRINTER| ".
package com.getnet.posdigital.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IPrinterService {
    void init() throws RemoteException;

    void setGray(int gray) throws RemoteException;

    void defineFontFormat(String format) throws RemoteException;

    void addText(int align, String text) throws RemoteException;

    void addImageBitmap(int align, Bitmap bitmap) throws RemoteException;

    void addQrCode(int align, int size, String text) throws RemoteException;

    void addBarCode(int align, String text) throws RemoteException;

    void print(IPrinterCallback callback) throws RemoteException;

    class Stub extends Binder implements IPrinterService {
        public static final StringBuilder paper = new StringBuilder();
        private final List<String> queue = new ArrayList<>();

        public void init() { queue.clear(); }

        public void setGray(int gray) { }

        public void defineFontFormat(String format) { }

        public void addText(int align, String text) {
            for (String l : text.split("\n", -1)) queue.add(l);
        }

        public void addImageBitmap(int align, Bitmap bitmap) {
            queue.add("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        }

        public void addQrCode(int align, int size, String text) { queue.add("[QRCODE " + text + "]"); }

        public void addBarCode(int align, String text) { queue.add("[BARCODE " + text + "]"); }

        public void print(IPrinterCallback callback) throws RemoteException {
            for (String l : queue) {
                paper.append(l).append('\n');
                System.out.println("PRINTER| " + l);
            }
            queue.clear();
            callback.onSuccess();
        }
    }
}
