/*
 * Watchdog thread for an access command on a BaseProtocol. run busy-loops while isAccessCmdRunning
 * is true and calls onAccessCmdFailed if the command outlives the limit. That limit is read from
 * protocol.config.getAccessTimeout, while the timeout field set through the constructor or
 * setTimeout is what getTimeout returns. cancel stops the wait early without reporting failure.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

public class AccessCmdResponseThreadE710 extends Thread {
    private static final String TAG = AccessCmdResponseThreadE710.class.getSimpleName();

    private volatile boolean cancelled;
    private volatile boolean running;

    private long timeout;

    private BaseProtocol protocol = null;

    public AccessCmdResponseThreadE710(BaseProtocol protocol, long timeout) {
        super();

        Logger2.log(Logger2.DEBUG, false, TAG, "AccessCmdResponseThread");

        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "protocol is null");
        }

        this.protocol = protocol;
        this.cancelled = false;

        // The protocol must be assigned before this call, because a timeout of 0 makes
        // setTimeoutDefault choose 300 ms for a SerProtocol and 5000 ms for anything else,
        // including null.
        setTimeout(timeout);
    }

    public void setTimeout(long timeout) {
        Logger2.log(Logger2.DEBUG, false, TAG, "setTimeout");
        if (timeout == 0)
            setTimeoutDefault();
        else
            this.timeout = timeout;
    }

    public void setTimeoutDefault() {
        Logger2.log(Logger2.DEBUG, false, TAG, "setTimeoutDefault");
        if (protocol == null || !(protocol instanceof SerProtocol))
            this.timeout = 5000L;
        else
            this.timeout = 300L;
    }

    public long getTimeout() {
        Logger2.log(Logger2.DEBUG, false, TAG, "getTimeout");
        return timeout;
    }

    public void cancel() {
        Logger2.log(Logger2.DEBUG, false, TAG, "cancel");
        // run sets running to true when it starts, so only cancelled stops a run that begins after
        // cancel.
        cancelled = true;
        running = false;
    }

    @Override
    public void run() {
        Logger2.log(Logger2.DEBUG, false, TAG, "AccessCmdResponseThreadE710::run...");
        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "mProtocol is null");
            return;
        }

        Logger2.log(Logger2.DEBUG, false, TAG, "Enter AccessCmdResponseThreadE710 loop");

        running = true;
        long curTime = SystemClock.elapsedRealtime();
        boolean isTimeout = false;
        // busy-wait until the access command finishes or the protocol's access timeout expires
        while (running && !cancelled && protocol.isAccessCmdRunning()) {
            // The limit is read on every pass, so a change to the configured access timeout takes
            // effect during a wait that is already in progress.
            if ((SystemClock.elapsedRealtime() - curTime) > protocol.config.getAccessTimeout()) {
                isTimeout = true;
                break;
            }
        }

        try {
            // Checking again here means a command that finished just as the limit passed is not
            // reported as failed.
            if (isTimeout == true && protocol.isAccessCmdRunning()) {
                protocol.onAccessCmdFailed();
            }
        } catch (NullPointerException e) {
            Logger2.log(Logger2.ERROR, true, TAG, "exception mProtocol is null");
        }

        Logger2.log(Logger2.DEBUG, false, TAG, "Escape AccessCmdResponseThreadE710 loop");
    }
}
