package com.belrelia.host;

import com.belrelia.dtefmobile.smartpos.PinpadProtocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import standin.AbecsPinpad;

/**
 * The pinpad's end of a serial link (Bluetooth RFCOMM, USB bulk, the PAX USB helper): each whole
 * frame written to it (SYN ... ETB CRC, or a lone CAN) is answered by standin.AbecsPinpad, and the
 * answers wait to be read. Bytes outside a frame (the host's ACK or NAK) are dropped.
 */
final class AbecsLink {
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private byte[] answers = new byte[0];

    synchronized void write(byte[] data, int off, int len) {
        for (int i = off; i < off + len; i++) {
            if (frame.size() == 0 && data[i] != PinpadProtocol.SYN && data[i] != PinpadProtocol.CAN) continue;
            frame.write(data[i]);
            byte[] f = frame.toByteArray();
            boolean whole = f[0] == PinpadProtocol.CAN || (f.length > 3 && f[f.length - 3] == PinpadProtocol.ETB);
            if (whole) {
                for (byte[] a : AbecsPinpad.answerFrame(f, f.length, null)) {
                    answers = Arrays.copyOf(answers, answers.length + a.length);
                    System.arraycopy(a, 0, answers, answers.length - a.length, a.length);
                }
                frame.reset();
                notifyAll();
            }
        }
    }

    synchronized int available() {
        return answers.length;
    }

    /** Up to len bytes of the answers, waiting up to timeout ms for the first; -1 when none came. */
    synchronized int read(byte[] data, int off, int len, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (answers.length == 0 && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        if (answers.length == 0) return -1;
        int n = Math.min(len, answers.length);
        System.arraycopy(answers, 0, data, off, n);
        answers = Arrays.copyOfRange(answers, n, answers.length);
        return n;
    }

    /** The stream the host reads the pinpad's answers from (available() tells what came). */
    InputStream input() {
        return new InputStream() {
            public int read() {
                byte[] b = new byte[1];
                return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
            }

            public int read(byte[] b, int off, int len) {
                try {
                    return len == 0 ? 0 : AbecsLink.this.read(b, off, len, Long.MAX_VALUE / 2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }

            public int available() {
                return AbecsLink.this.available();
            }
        };
    }

    /** The stream the host writes its frames to (a PipedOutputStream, as Robolectric's socket takes). */
    PipedOutputStream output() {
        return new PipedOutputStream() {
            public void write(int b) {
                AbecsLink.this.write(new byte[]{(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) {
                AbecsLink.this.write(b, off, len);
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    /** Carries the bytes between a loopback socket and this link until the socket closes. */
    void serve(Socket socket) {
        byte[] buf = new byte[2048];
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(20);
            while (true) {
                int n;
                try {
                    n = in.read(buf);
                } catch (SocketTimeoutException e) {
                    n = 0;
                }
                if (n < 0) return;
                write(buf, 0, n);
                int m = read(buf, 0, buf.length, 0);
                if (m > 0) out.write(buf, 0, m);
            }
        } catch (Exception e) {
            // the link was closed
        }
    }
}
