// Stand-in for javax.comm (Java Communications API, not served by Maven Central): a serial port
// over its device file. Reads come from the file, writes go to it; a reader thread tells the
// listener DATA_AVAILABLE when bytes arrive. Line settings are only recorded.
package javax.comm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.util.TooManyListenersException;

public class SerialPort {
    public static final int DATABITS_5 = 5, DATABITS_6 = 6, DATABITS_7 = 7, DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1, STOPBITS_2 = 2, STOPBITS_1_5 = 3;
    public static final int PARITY_NONE = 0, PARITY_ODD = 1, PARITY_EVEN = 2, PARITY_MARK = 3, PARITY_SPACE = 4;

    private final String name;
    private final RandomAccessFile device;
    private final PipedInputStream in = new PipedInputStream(0x1000);
    private final PipedOutputStream fill;
    private SerialPortEventListener listener;
    private boolean notify;
    private volatile boolean open = true;

    SerialPort(String name) throws IOException {
        this.name = name;
        this.device = new RandomAccessFile(name, "rw");
        this.fill = new PipedOutputStream(in);
        Thread reader = new Thread("SerialPort " + name) {
            public void run() {
                byte[] buf = new byte[256];
                try {
                    int n;
                    while (open && (n = device.read(buf)) >= 0) {
                        if (n == 0) continue;
                        fill.write(buf, 0, n);
                        fill.flush();
                        SerialPortEventListener l = listener;
                        if (notify && l != null) l.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
                    }
                } catch (IOException e) {
                    // port closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }


    public InputStream getInputStream() throws IOException { return in; }

    public OutputStream getOutputStream() throws IOException { return new FileOutputStream(device.getFD()); }

    public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
        if (listener != null) throw new TooManyListenersException();
        listener = l;
    }

    public void notifyOnDataAvailable(boolean enable) { notify = enable; }

    /**
     * Baud rate, data bits, stop bits and parity are ignored in this stub, whereas javax.comm
     * applies them to the port.
     */
    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException { }

    public void setInputBufferSize(int size) { }

    public void setOutputBufferSize(int size) { }

    /**
     * RTS and DTR are not driven in this stub, unlike javax.comm.
     */
    public void setRTS(boolean rts) { }

    public void setDTR(boolean dtr) { }

    /**
     * Ignored, so reads never time out here; in javax.comm a read returns when the timeout
     * expires.
     */
    public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException { }

    public void disableReceiveTimeout() { }

    public void close() {
        open = false;
        try { device.close(); } catch (IOException e) { }
    }
}
