// Stand-in for the built-in printer service AIDL (com.prints.printerservice). asInterface answers
// for any bound binder with an in-process ESC/POS printer: sendRAWData interprets the commands,
// keeps the printed text and echoes each printed line to standard output as "PRINTER| ". The same
// printer serves the host's Bluetooth printer, which reads its answers to DLE EOT from status.
package com.prints.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IPrinterService {
    void printerInit(IPrinterCallback callback) throws RemoteException;

    void sendRAWData(byte[] data, IPrinterCallback callback) throws RemoteException;

    int updatePrinterState(IPrinterCallback callback) throws RemoteException;

    class Stub extends Binder implements IPrinterService {
        public static final StringBuilder paper = new StringBuilder();
        private final StringBuilder line = new StringBuilder();
        /** The printer's answers to real-time status requests (DLE EOT n): 0, ready (paper in, lid shut), for each. */
        public final java.io.ByteArrayOutputStream status = new java.io.ByteArrayOutputStream();

        public static IPrinterService asInterface(IBinder binder) {
            if (binder == null) return null;
            return binder instanceof IPrinterService ? (IPrinterService) binder : new Stub();
        }

        public void printerInit(IPrinterCallback callback) throws RemoteException {
            line.setLength(0);
            callback.onComplete();
        }

        public void sendRAWData(byte[] d, IPrinterCallback callback) throws RemoteException {
            callback.onStart();
            int i = 0;
            while (i < d.length) {
                int b = d[i] & 0xff;
                if (b == 0x1b || b == 0x1d || b == 0x10) {
                    i += command(d, i);
                } else if (b == '\n') {
                    feed();
                    i++;
                } else {
                    line.append((char) b);
                    i++;
                }
            }
            callback.onComplete();
        }

        /** Length of the ESC/GS/DLE command at i; images, QR codes and barcodes are noted on paper. */
        private int command(byte[] d, int i) {
            int c = i + 1 < d.length ? d[i + 1] & 0xff : 0;
            int b0 = d[i] & 0xff;
            if (b0 == 0x1b && c == '*') {
                int w = (d[i + 3] & 0xff) | (d[i + 4] & 0xff) << 8;
                mark("[IMAGE ROW " + w + "]");
                return 5 + 3 * w;
            }
            if (b0 == 0x1d && c == '(') {
                int len = (d[i + 3] & 0xff) | (d[i + 4] & 0xff) << 8;
                if (d[i + 6] == 0x50) mark("[QRCODE " + new String(d, i + 8, len - 3) + "]");
                return 5 + len;
            }
            if (b0 == 0x1d && c == 'k') {
                int n = d[i + 3] & 0xff;
                mark("[BARCODE " + new String(d, i + 6, n - 2) + "]");
                return 4 + n;
            }
            if (b0 == 0x1d && c == 'V') {
                feed();
                mark("[CUT]");
                return 4;
            }
            if (b0 == 0x10 && c == 0x04) status.write(0);
            return 3;
        }

        private void mark(String s) {
            if (line.length() > 0) feed();
            line.append(s);
            feed();
        }

        private void feed() {
            paper.append(line).append('\n');
            System.out.println("PRINTER| " + line);
            line.setLength(0);
        }

        public int updatePrinterState(IPrinterCallback callback) {
            return 1;
        }
    }
}
