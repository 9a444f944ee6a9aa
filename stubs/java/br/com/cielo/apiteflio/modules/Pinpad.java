// Stand-in for the payment terminal API's pinpad module: an ABECS pinpad on a serial link. Each
// framed command (SYN, command, ETB, CRC-16) sent with transmit is acknowledged and answered with a
// framed reply, read back with receive, with the answers of standin.AbecsPinpad (card and PIN from
// its settings); the display text goes to onDisplay.
package br.com.cielo.apiteflio.modules;

import br.com.cielo.apiteflio.entities.Menu;

import standin.AbecsPinpad;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Pinpad {
    public interface PinpadCallback {
        void onDisplay(String message);

        int onMenu(Menu menu);
    }

    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private PinpadCallback callback;

    public int open(PinpadCallback callback) {
        this.callback = callback;
        return 0;
    }

    public int transmit(byte[] data, int length) {
        if (length == 1) {
            if (data[0] == 0x18) replies.add(new byte[]{0x04});
            return 0;
        }
        if (length < 6 || data[0] != 0x16) return -1;
        String cmd = new String(data, 1, length - 4);
        replies.add(new byte[]{0x06});
        replies.add(frame(answer(cmd.substring(0, 3), cmd.substring(3))));
        return 0;
    }

    public int receive(byte[] buffer, int size, int timeout) {
        try {
            byte[] reply = replies.poll(timeout, TimeUnit.MILLISECONDS);
            if (reply == null) return 0;
            System.arraycopy(reply, 0, buffer, 0, Math.min(size, reply.length));
            return Math.min(size, reply.length);
        } catch (InterruptedException e) {
            return 0;
        }
    }

    /** The reply of the pinpad to one command: its name, the result code and the output field. */
    private String answer(String name, String input) {
        if (callback != null && input.length() > 3 && (name.equals("CLO") || name.startsWith("D"))) {
            callback.onDisplay(input.substring(3).trim());
        }
        if (callback != null && name.equals("GPN")) callback.onDisplay("SENHA:");
        String data = AbecsPinpad.output(name);
        return name + "000" + (data.isEmpty() ? "" : String.format("%03d", data.length()) + data);
    }

    private static byte[] frame(String text) {
        byte[] body = (text + "\u0017").getBytes();
        int crc = 0;
        for (byte b : body) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x16);
        out.write(body, 0, body.length);
        out.write(crc >> 8);
        out.write(crc & 0xFF);
        return out.toByteArray();
    }
}
