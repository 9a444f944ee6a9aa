/*
 * Routes plugin calls from JavaScript to a single DeviceHandler kept in handler. Every action
 * first requires the device maker name to contain the expected vendor string, and fails with code
 * -99 otherwise. "connect" chooses a handler by client type, stores it and activates it. Later
 * actions all go to that stored handler, so connect has to come first. Returning true means the
 * handler answers through the callback context; returning false lets Cordova report the action as
 * invalid.
 */
package com.belrelia.bluebird;

import android.content.Context;
import android.os.Build;

import com.belrelia.bluebird.connector.DeviceHandler;
import com.belrelia.bluebird.connector.bc.android.BluebirdAndroidBCHandler;
import com.belrelia.bluebird.connector.bc.sled.BluebirdSledBCHandler;
import com.belrelia.bluebird.connector.rf.BluebirdSledRFHandler;
import com.belrelia.bluebird.result.ErrorResult;

import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class Connector extends CordovaPlugin {
    private static final String TAG = "Connector";
    private DeviceHandler handler;

    public Connector() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        // The comparison ignores case and accepts the vendor string anywhere in the maker name; a
        // null maker is rejected before toLowerCase can be called.
        if (Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains(("Bluebird").toLowerCase())) {
            ErrorResult result = new ErrorResult(action, String.valueOf(-99), "Dispositivo incompatível");
            callbackContext.error(result.toJSON());
            // Returns true even on rejection, so Cordova sends only this error and does not add an
            // invalid-action result.
            return true;
        }

        if ("connect".equals(action)) {
            String clientType = args.optString(0);
            Context context = this.cordova.getActivity().getApplicationContext();

            if ("SLED_RFID".equals(clientType)) {
                String power = args.optString(1);
                // A missing or empty power argument becomes 5; a non-numeric value makes parseInt
                // throw NumberFormatException out of execute.
                this.handler = BluebirdSledRFHandler.init(Integer.parseInt((power == null || power.isEmpty()) ? "5" : power), context, callbackContext);
                this.handler.activateDevice(callbackContext);
                return true;

            } else if ("SLED_SCANNER".equals(clientType)) {
                this.handler = BluebirdSledBCHandler.init(context, callbackContext);
                this.handler.activateDevice(callbackContext);
                return true;

            } else if ("ANDROID_SCANNER".equals(clientType)) {
                this.handler = BluebirdAndroidBCHandler.init(context, callbackContext);
                this.handler.activateDevice(callbackContext);
                return true;
            }

        } else if ("disconnect".equals(action)) {
            if (this.handler != null) {
                this.handler.deactivateDevice(callbackContext);
                return true;
            }

        } else if ("triggerButtonPressed".equals(action)) {
            this.handler.triggerPressed(callbackContext);
            return true;
        } else if ("triggerButtonReleased".equals(action)) {
            this.handler.triggerReleased(callbackContext);
            return true;
        } else if ("startReading".equals(action)) {
            this.handler.setToReadEPC(callbackContext);
            return true;
        } else if ("changeEPCHeader".equals(action)) {
            // The first argument is one comma-separated string, so "A1,B2" becomes the list [A1,
            // B2]; the second argument is the new header.
            String[] values = args.getString(0).split(",");
            String epcHeader = args.getString(1);
            this.handler.setToChangeEPCHeader(Arrays.asList(values), epcHeader, callbackContext);
            return true;
        }
        else if ("setPower".equals(action)) {
            // getString throws JSONException when the argument is absent, unlike the optString
            // calls used by connect.
            String power = args.getString(0);
            if( this.handler!=null) {
                this.handler.setPower(Integer.parseInt(power),callbackContext);
                return true;
            }
        } else if ("getSledModel".equals(action)) {
            this.handler.getSledModel(callbackContext);
            return true;
        }else if ("getSledType".equals(action)) {
            this.handler.getSledType(callbackContext);
            return true;
        }

        // Also reached for an unknown client type, and for disconnect or setPower before any
        // handler exists.
        return false;
    }
}
