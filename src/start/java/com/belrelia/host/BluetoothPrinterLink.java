package com.belrelia.host;

import android.bluetooth.BluetoothSocket;

import com.prints.printerservice.IPrinterCallback;
import com.prints.printerservice.IPrinterService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

/**
 * The printer's end of the RFCOMM socket to the paired Bluetooth printer (-Dhost.btprinter=NAME,
 * at {@link #mac}; {@link BluetoothPinpad}, the host's shadow of the devices, hands out its
 * sockets): what the host writes is printed by the ESC/POS printer of the printer service's
 * stand-in (com.prints.printerservice, which echoes each line as "PRINTER| "), and its answers to
 * the status requests (DLE EOT n) wait to be read.
 */
final class BluetoothPrinterLink {
    static volatile String mac;
    private static final IPrinterCallback DONE = new IPrinterCallback.Stub() {
        public void onException(int code, String msg) {
        }

        public void onComplete() {
        }

        public void onLength(long current, long total) {
        }

        public void onStart() {
        }
    };
    private final IPrinterService.Stub printer = new IPrinterService.Stub();
    private byte[] answers = new byte[0];

    /** A new socket to the printer, its streams wired to a new link. */
    static BluetoothSocket socket() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        BluetoothPrinterLink link = new BluetoothPrinterLink();
        shadow.setOutputStream(link.output());
        ReflectionHelpers.setField(shadow, "inputStream", link.input());
        return socket;
    }

    private synchronized void write(byte[] data, int off, int len) {
        try {
            printer.sendRAWData(Arrays.copyOfRange(data, off, off + len), DONE);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
        byte[] a = printer.status.toByteArray();
        printer.status.reset();
        answers = Arrays.copyOf(answers, answers.length + a.length);
        System.arraycopy(a, 0, answers, answers.length - a.length, a.length);
        notifyAll();
    }

    /** Up to len bytes of the answers, waiting for the first. */
    private synchronized int read(byte[] data, int off, int len) throws InterruptedException {
        while (answers.length == 0) wait();
        int n = Math.min(len, answers.length);
        System.arraycopy(answers, 0, data, off, n);
        answers = Arrays.copyOfRange(answers, n, answers.length);
        return n;
    }

    private synchronized int available() {
        return answers.length;
    }

    private InputStream input() {
        return new InputStream() {
            public int read() {
                byte[] b = new byte[1];
                return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
            }

            public int read(byte[] b, int off, int len) {
                try {
                    return len == 0 ? 0 : BluetoothPrinterLink.this.read(b, off, len);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }

            public int available() {
                return BluetoothPrinterLink.this.available();
            }
        };
    }

    /** The stream the host writes to (a PipedOutputStream, as Robolectric's socket takes). */
    private PipedOutputStream output() {
        return new PipedOutputStream() {
            public void write(int b) {
                BluetoothPrinterLink.this.write(new byte[]{(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) {
                BluetoothPrinterLink.this.write(b, off, len);
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }
}
