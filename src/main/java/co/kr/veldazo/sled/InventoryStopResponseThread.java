/*
 * Watchdog that spins on the BaseProtocol's response status after a stop request. It ends quietly
 * when the status reads 0 or cancel() is called, and reports error -32 through notifyResponseError
 * once the timeout passes. No result notice follows the timeout. A timeout of 0 becomes 250 ms for
 * a SerProtocol and 5000 ms otherwise, which is why serial is stored before setTimeout in the
 * constructor.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class InventoryStopResponseThread extends Thread {
	private static final String TAG = "h";
	private BaseProtocol serial;
	private volatile boolean running;
	private long timeout;
	private volatile boolean cancelled;

	public InventoryStopResponseThread(BaseProtocol serial, long timeout) {
		do {
			
			Logger2.log(Logger2.DEBUG, false, TAG, "InventoryStopResponseThread");
						
			if (serial == null) {
				Logger2.log(Logger2.ERROR, true, TAG, "serial is null");
			}
			this.serial = serial;
			this.cancelled = false;
			this.setTimeout(timeout);

		} while (false);
	}

	public void setTimeout(long timeout) {
		Logger2.log(Logger2.DEBUG, false, TAG, "setTimeout");
		if (timeout == 0) { // Set default
			this.setTimeoutDefault();
		} else {
			this.timeout = timeout;
		}
	}

	public void setTimeoutDefault() {
		Logger2.log(Logger2.DEBUG, false, TAG, "setTimeoutDefault");
		if (serial != null && serial instanceof SerProtocol) {
			this.timeout = 250;
		} else {
			this.timeout = 5000;
		}
	}

	public long getTimeout() {
		Logger2.log(Logger2.DEBUG, false, TAG, "getTimeout");
		return this.timeout;
	}

	/**
	 * Clears running as well, so the loop stops at its next check without any notice.
	 */
	public void cancel() {
		this.cancelled = true;
		this.running = false;
	}

	public void run() {
		Logger2.log(Logger2.DEBUG, false, TAG, "InventoryStopResponseThread::run...");
		
		do {
			if (serial == null) {
				Logger2.log(Logger2.ERROR, true, TAG, "mSerial is null");
				break;
			}

			Logger2.log(Logger2.DEBUG, false, TAG, "Enter InventoryStopResponseThread loop");
			
			running = true;
			long start = SystemClock.elapsedRealtime();
			
			while (running == true && this.cancelled == false) {

				// Status is checked before the clock, so a reply that arrives just before the
				// deadline still ends the wait without an error.
				if (serial.getResponseStatus() == 0) {
					running = false;
					break;
				}

				long elapsed = SystemClock.elapsedRealtime() - start;
				if (elapsed > timeout) {
					// timeout

					serial.notifyResponseError(Integer.toString(-32));
					running = false;
					break;
				}
			}
			
			Logger2.log(Logger2.DEBUG, false, TAG, "Escape InventoryStopResponseThread loop");
			
		} while (false);
	}
}
