/*
 * Watchdog thread for an access command on a BaseProtocol. run busy-polls isAccessCmdRunning and
 * calls onAccessCmdFailed if the command is still running once the timeout has passed. A timeout
 * of 0 picks a default: 300 ms for a SerProtocol and 5000 ms otherwise. cancel ends the wait
 * early, and in that case no failure is reported.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class AccessCmdResponseThread extends Thread {
    private static final String TAG = "a";

    private volatile boolean cancelled;
    private volatile boolean running;

    private long timeout;

    private BaseProtocol protocol = null;

    public AccessCmdResponseThread(BaseProtocol protocol, long timeout) {
        super();

        Logger2.log(Logger2.DEBUG, false, TAG, "AccessCmdResponseThread");

        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "protocol is null");
        }

        this.protocol = protocol;
        this.cancelled = false;

        // This must follow the protocol assignment, because a timeout of 0 makes setTimeoutDefault
        // choose by the protocol's type; a null protocol gets 5000 ms.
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
        // Both flags are set because run resets running to true on entry, so a cancel that lands
        // before run starts is seen only through cancelled.
        cancelled = true;
        running = false;
    }

    @Override
    public void run() {
        Logger2.log(Logger2.DEBUG, false, TAG, "AccessCmdResponseThread::run...");
        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "mProtocol is null");
            return;
        }

        Logger2.log(Logger2.DEBUG, false, TAG, "Enter AccessCmdResponseThread loop");

        running = true;
        long curTime = SystemClock.elapsedRealtime();
        boolean isTimeout = false;
        // busy-wait until the access command finishes or the timeout expires
        while (running && !cancelled && protocol.isAccessCmdRunning()) {
            if ((SystemClock.elapsedRealtime() - curTime) > timeout) {
                isTimeout = true;
                break;
            }
        }

        try {
            // The running state is checked again so that a command that ended right after the
            // timeout break is not reported as failed.
            if (isTimeout == true && protocol.isAccessCmdRunning()) {
                protocol.onAccessCmdFailed();
            }
        } catch (NullPointerException e) {
            Logger2.log(Logger2.ERROR, true, TAG, "exception mProtocol is null");
        }

        Logger2.log(Logger2.DEBUG, false, TAG, "Escape AccessCmdResponseThread loop");
    }
}
