/*
 * Base for the sled links. Subclasses must set context, handler and barcodeController before any
 * call here, since onBarcodeAutoStop and onDeviceStarted use the controller without a null check.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;

/**
 * What the sled links share: the reader's context and handler, the command state (0 when idle),
 * the protocol mode of the sled (1 or 2), the barcode engine and the events sent to the handler.
 */
abstract class BaseProtocol {
    protected Context context;
    protected Handler handler;
    protected int state;
    protected int protocolMode;
    protected BarcodeController barcodeController;
    protected int barcodeStatus;

    int getState() {
        return state;
    }

    int getProtocolMode() {
        return protocolMode;
    }

    /**
     * Does nothing when no handler is set, so events raised before init are dropped.
     */
    void notifyEvent(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    /**
     * Same as notifyEvent, but queued for delayMillis later through Handler.sendMessageDelayed.
     */
    void sendMessageWithDelay(int what, int arg1, int arg2, Object obj, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
        }
    }

    void onBarcodeAutoStop() {
        barcodeController.closeBarcode();
    }

    void setBarcodeStatus(int status) {
        barcodeStatus = status;
    }

    void onDeviceStarted() {
        barcodeController.sendBarcodeGetStatus();
    }
}
