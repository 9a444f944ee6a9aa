/*
 * Declares the operations the plugin entry point calls on every reader type, each reporting back
 * through the given callback context. Because it extends android.os.Handler, implementations are
 * also Android message handlers.
 */
package com.belrelia.bluebird.connector;

import android.os.Handler;

import java.util.List;

import org.apache.cordova.CallbackContext;

public abstract class DeviceHandler extends Handler {

    public abstract void activateDevice(CallbackContext callbackContext);

    public abstract void deactivateDevice(CallbackContext callbackContext);

    public abstract void triggerPressed(CallbackContext callbackContext);

    public abstract void triggerReleased(CallbackContext callbackContext);

    public abstract void setToReadEPC(CallbackContext callbackContext);

    /**
     * epcLists holds the values split from the first call argument, and newEpcHeader is passed
     * through unchanged.
     */
    public abstract void setToChangeEPCHeader(List<String> epcLists, String newEpcHeader, CallbackContext callbackContext);

    public abstract void setPower(int power, CallbackContext callbackContext);

    public abstract void getSledModel(CallbackContext callbackContext);
    public abstract void getSledType(CallbackContext callbackContext);
}
