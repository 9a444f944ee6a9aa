// Stand-in for the payment terminal API's pinpad module: an ABECS pinpad on a serial link. What is
// sent with transmit is answered as standin.AbecsPinpad.answerFrame does (card and PIN from its
// settings), read back with receive; the display text goes to onDisplay.
package br.com.cielo.apiteflio.modules;

import br.com.cielo.apiteflio.entities.Menu;

import standin.AbecsPinpad;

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
        if (length < 1) return -1;
        replies.addAll(AbecsPinpad.answerFrame(data, length, callback == null ? null : callback::onDisplay));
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
}
