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
            // For any binder that is not itself an IPrinterService, this stub returns a new
            // in-process printer, whereas an AIDL-generated asInterface wraps the binder in a
            // proxy that forwards calls to the remote service.
            return binder instanceof IPrinterService ? (IPrinterService) binder : new Stub();
        }

        public void printerInit(IPrinterCallback callback) throws RemoteException {
            line.setLength(0);
            callback.onComplete();
        }

        public void sendRAWData(byte[] data, IPrinterCallback callback) throws RemoteException {
            callback.onStart();
            int i = 0;
            while (i < data.length) {
                int b = data[i] & 0xff;
                if (b == 0x1b || b == 0x1d || b == 0x10) {
                    i += command(data, i);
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
        private int command(byte[] data, int i) {
            int code = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int prefix = data[i] & 0xff;
            if (prefix == 0x1b && code == '*') {
                int w = (data[i + 3] & 0xff) | (data[i + 4] & 0xff) << 8;
                mark("[IMAGE ROW " + w + "]");
                return 5 + 3 * w;
            }
            if (prefix == 0x1d && code == '(') {
                int len = (data[i + 3] & 0xff) | (data[i + 4] & 0xff) << 8;
                if (data[i + 6] == 0x50) mark("[QRCODE " + new String(data, i + 8, len - 3) + "]");
                return 5 + len;
            }
            if (prefix == 0x1d && code == 'k') {
                int n = data[i + 3] & 0xff;
                mark("[BARCODE " + new String(data, i + 6, n - 2) + "]");
                return 4 + n;
            }
            if (prefix == 0x1d && code == 'V') {
                feed();
                mark("[CUT]");
                return 4;
            }
            if (prefix == 0x10 && code == 0x04) status.write(0);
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
