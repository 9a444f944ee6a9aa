/*
 * A single int callback, with no other state.
 */
package co.kr.veldazo.sled;

/**
 * Told the outcome (0 or a negative code) of resuming the barcode engine.
 */
public interface BCResumeListener {
    void onCompleted(int result);
}
