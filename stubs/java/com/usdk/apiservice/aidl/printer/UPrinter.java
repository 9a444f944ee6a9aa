// Stand-in for the USDK device service AIDL (UPrinter: the built-in thermal printer). The local
// Stub keeps the queued lines and, on startPrint, echoes them to standard output as "PRINTER| ".
package com.usdk.apiservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface UPrinter {
    void setAscSize(int size) throws RemoteException;

    void setAscScale(int scale) throws RemoteException;

    void setHzSize(int size) throws RemoteException;

    void setHzScale(int scale) throws RemoteException;

    void setPrnGray(int gray) throws RemoteException;

    void setYSpace(int space) throws RemoteException;

    void addText(int align, String text) throws RemoteException;

    void addImage(int align, byte[] image) throws RemoteException;

    void addBmpImage(int offset, int mode, byte[] image) throws RemoteException;

    void addQrCode(int align, int size, int level, String text) throws RemoteException;

    void addBarCode(int align, int width, int height, String text) throws RemoteException;

    void feedLine(int lines) throws RemoteException;

    void cutPaper() throws RemoteException;

    void startPrint(OnPrintListener listener) throws RemoteException;

    class Stub extends Binder implements UPrinter {
        /**
         * Holds every printed line across all Stub instances; AIDL-generated Stubs have no such
         * field.
         */
        public static final StringBuilder paper = new StringBuilder();
        private final List<String> queue = new ArrayList<>();

        /**
         * Non-local binders give null; generated AIDL code wraps them in a proxy.
         */
        public static UPrinter asInterface(IBinder binder) {
            return binder instanceof UPrinter ? (UPrinter) binder : null;
        }

        public void setAscSize(int size) { }

        public void setAscScale(int scale) { }

        public void setHzSize(int size) { }

        public void setHzScale(int scale) { }

        public void setPrnGray(int gray) { }

        public void setYSpace(int space) { }

        public void addText(int align, String text) {
            for (String l : text.split("\n", -1)) queue.add(l);
        }

        public void addImage(int align, byte[] image) { queue.add("[IMAGE " + image.length + " bytes]"); }

        public void addBmpImage(int offset, int mode, byte[] image) { addImage(offset, image); }

        public void addQrCode(int align, int size, int level, String text) { queue.add("[QRCODE " + text + "]"); }

        public void addBarCode(int align, int width, int height, String text) { queue.add("[BARCODE " + text + "]"); }

        public void feedLine(int lines) {
            for (int i = 0; i < lines; i++) queue.add("");
        }

        public void cutPaper() { queue.add("[CUT]"); }

        public void startPrint(OnPrintListener listener) throws RemoteException {
            for (String l : queue) {
                paper.append(l).append('\n');
                System.out.println("PRINTER| " + l);
            }
            queue.clear();
            listener.onFinish();
        }
    }
}
