package co.kr.veldazo.sled;

import android.os.SystemClock;

/**
 * Guards a barcode read: run busy-polls the protocol's barcode state and stops without reporting
 * as soon as that state is anything other than 3. If the state is still 3 when the timeout passes,
 * run reports the string "-32" through notifyBarcodeResult, sets the state to 3 and logs the
 * timeout. The timeout defaults to 500 ms whenever 0 is passed. cancel stops the loop with no
 * report.
 */
public class BarcodeResponseThread extends Thread {
    private static final String TAG = BarcodeResponseThread.class.getSimpleName();

    private volatile boolean cancelled;
    private volatile boolean running;
    private long timeout;

    private BaseProtocol protocol = null;

    /**
     * Constructor
     *
     * @param timeout - timeout in ms, 0 for the default
     * @see #setTimeout(long)
     */
    public BarcodeResponseThread(BaseProtocol protocol, long timeout) {
        super();

        Logger2.log(Logger2.DEBUG, false, TAG, "BarcodeResponseThread");

        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "protocol is null");
        }

        this.protocol = protocol;
        this.cancelled = false;

        setTimeout(timeout);
    }

    /**
     * Set timeout, use default timeout value when param timeout is 0
     *
     * @param timeout
     */
    public void setTimeout(long timeout) {
        Logger2.log(Logger2.DEBUG, false, TAG, "setTimeout");

        if (timeout == 0)
            setTimeoutDefault();
        else
            this.timeout = timeout;
    }

    /**
     * set timeout into default value(500ms)
     */
    public void setTimeoutDefault() {
        Logger2.log(Logger2.DEBUG, false, TAG, "setTimeoutDefault");
        this.timeout = 500L;
    }

    /**
     * Both flags are set because run sets running to true on entry, so cancelled alone stops a run
     * that starts after cancel.
     */
    public void cancel() {
        cancelled = true;
        running = false;
    }

    @Override
    public void run() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BarcodeResponseThread::run...");

        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "mProtocol is null");
            return;
        }

        Logger2.log(Logger2.DEBUG, false, TAG, "Enter BarcodeResponseThread loop");
        running = true;
        long curTime = SystemClock.elapsedRealtime();
        while (running && !cancelled) {
            // The state is read again for the log, so the logged value can differ from the one
            // that ended the loop.
            if (protocol.getBarcodeState() != 3) {
                Logger2.log(Logger2.DEBUG, true, TAG,
                        "GetBCState => " + protocol.getBarcodeState());
                running = false;
                break;
            }

            // With the 500 ms default, a pass at 400 ms elapsed loops again, while a pass at 501
            // ms falls through to the timeout report.
            if ((SystemClock.elapsedRealtime() - curTime) <= timeout)
                continue;

            protocol.notifyBarcodeResult(Integer.toString(-32));
            running = false;

            protocol.setBarcodeState(3);

            Logger2.log(Logger2.ERROR, true, TAG,
                    "BarcodeResponseThread timeout::" + timeout);
            break;
        }

        Logger2.log(Logger2.DEBUG, true, TAG, "Escape BarcodeResponseThread loop");
    }
}
