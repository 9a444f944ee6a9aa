/*
 * Counts down on its own thread: run() polls SystemClock.elapsedRealtime() and calls the
 * protocol's onAccessCmdTimeout() once more than timeoutMillis have passed. cancel(), called from
 * another thread, sets the volatile flags the loop reads, so the loop ends without the callback. A
 * null protocol makes run() return at once.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class AccessTimeoutThread extends Thread {

	private static final String TAG = "b";
	private long timeoutMillis;
	private volatile boolean running;
	private volatile boolean cancelled;
	private BaseProtocol protocol;

	public AccessTimeoutThread(BaseProtocol protocol, long timeoutMillis) {
		Logger2.log(Logger2.DEBUG, false, TAG, "AccessCmdTimeoutResponseThread");
		if (protocol == null) {
			Logger2.log(Logger2.ERROR, true, TAG, "protocol is null");
		}
		this.protocol = protocol;
		this.cancelled = false;
		this.setTimeout(timeoutMillis);
	}

	public void setTimeout(long timeoutMillis) {
		Logger2.log(Logger2.DEBUG, false, TAG, "setTimeout");
        // Zero selects the default: 300 ms when the protocol is a SerProtocol, otherwise 5000 ms.
        if (timeoutMillis == 0) {
            this.setDefaultTimeout();
        } else {
			this.timeoutMillis = timeoutMillis;
        }
    }

	public void setDefaultTimeout() {
		Logger2.log(Logger2.DEBUG, false, TAG, "setTimeoutDefault");
		if (this.protocol == null) {
			this.timeoutMillis = 5000L;
		} else {
			if (this.protocol instanceof SerProtocol) {
				this.timeoutMillis = 300L;
			} else {
				this.timeoutMillis = 5000L;
			}
		}
	}

	public void cancel() {
		Logger2.log(Logger2.DEBUG, false, TAG, "cancel");
		this.cancelled = true;
		this.running = false;
	}

	public long getTimeout() {
		Logger2.log(Logger2.DEBUG, false, TAG, "getTimeout");
		return timeoutMillis;
	}

	@Override
	public void run() {
		Logger2.log(Logger2.DEBUG, false, TAG, "AccessCmdTimeoutResponseThread::run...");
		if (this.protocol == null) {
			Logger2.log(Logger2.ERROR, true, TAG, "mProtocol is null");
			return;
		}
		Logger2.log(Logger2.DEBUG, false, TAG, "Enter AccessCmdTimeoutResponseThread loop");
		boolean onTimeout = false;

		// The loop also checks cancelled because this line resets running, so a cancel() made
		// before run() starts still stops the loop.
		this.running = true;
		long start = SystemClock.elapsedRealtime();
		while (this.running && cancelled == false) {
			// The test is strictly greater: with 300 ms the callback fires only once at least 301
			// ms have elapsed.
			if (SystemClock.elapsedRealtime() - start > this.timeoutMillis) {
				onTimeout = true;
				break;
			}
		}
		if (onTimeout) {
			// throw timeout callback
			try {
				this.protocol.onAccessCmdTimeout();
			} catch (NullPointerException e) {
				Logger2.log(Logger2.ERROR, true, TAG, "exception mProtocol is null");
			}
		}
		Logger2.log(Logger2.DEBUG, false, TAG, "Escape AccessCmdTimeoutResponseThread loop");
	}

}
