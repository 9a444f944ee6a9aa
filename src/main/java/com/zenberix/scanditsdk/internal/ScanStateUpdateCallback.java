/*
 * Reports each completed frame, with its session, and each session pause.
 */
package com.zenberix.scanditsdk.internal;

public interface ScanStateUpdateCallback {
	public void onFrameCompleted(ScanSession session);
	public void onSessionPause();
}
