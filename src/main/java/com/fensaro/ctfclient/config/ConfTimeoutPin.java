/*
 * Mutable holder for three integer timeouts (default, blocking and non-blocking), set and read
 * through plain accessors.
 */
package com.fensaro.ctfclient.config;

public class ConfTimeoutPin {

	/**
	 * All three start at 0 and are stored as given, with no validation or unit conversion.
	 */
	private int timeoutDefault;
	private int timeoutBlocking;
	private int timeoutNoblocking;

	public int getTimeoutDefault() {
		return timeoutDefault;
	}

	public void setTimeoutDefault(int timeoutDefault) {
		this.timeoutDefault = timeoutDefault;
	}

	public int getTimeoutBlocking() {
		return timeoutBlocking;
	}

	public void setTimeoutBlocking(int timeoutBlocking) {
		this.timeoutBlocking = timeoutBlocking;
	}

	public int getTimeoutNoblocking() {
		return timeoutNoblocking;
	}

	public void setTimeoutNoblocking(int timeoutNoblocking) {
		this.timeoutNoblocking = timeoutNoblocking;
	}

}
