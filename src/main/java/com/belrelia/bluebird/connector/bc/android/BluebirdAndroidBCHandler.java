/*
 * Drives a barcode reader entirely through broadcast intents. activateDevice registers two
 * receivers and sends an open request; once that succeeds, it marks the handler initialized and
 * sends two parameter settings. Each request carries an id in the sequence extra and has a
 * callback stored under that id in resultCallbackMap. opResultReceiver reads the same extra from
 * each reply, then removes and runs the matching callback. Decoded barcodes arrive on dataReceiver
 * and are sent, after normalizing, to the callback context set last by init or setToReadEPC.
 * deactivateDevice sends a close request and unregisters both receivers only when the close
 * succeeds.
 */
package com.belrelia.bluebird.connector.bc.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.belrelia.bluebird.connector.DeviceHandler;
import com.belrelia.bluebird.result.ErrorResult;
import com.belrelia.bluebird.result.SuccessResult;
import com.belrelia.bluebird.tag.BarcodeTag;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class BluebirdAndroidBCHandler extends DeviceHandler {

    private static final String LOG_TAG = "BluebirdAndroidBCHandler";

    /**
     * Ids 1 to 4 key resultCallbackMap and must stay distinct: a put under an id that is already
     * pending replaces the earlier callback.
     */
    private static final int SET_SYMBOLOGY_CODE128_LENGTH_MIN = 3;
    private static final int SET_SYMBOLOGY_CODE128_LENGTH_MAX = 4;
    private static final int OPEN_REQUEST_ID = 1;
    private static final int CLOSE_REQUEST_ID = 2;
    /**
     * Becomes TRUE only after a successful open reply, and decides whether deactivateDevice sends
     * a close request at all.
     */
    private Boolean initialized = Boolean.FALSE;
    private Context applicationContext;
    /**
     * Receives every decoded barcode and reading error; setToReadEPC replaces it.
     */
    private CallbackContext currentActionModeCallbackContext;

    /**
     * Written by plugin calls and read by broadcast callbacks, so access goes through a
     * synchronized wrapper.
     */
    private Map<Integer, OperationCallback<Boolean, Integer>> resultCallbackMap = Collections.synchronizedMap(new HashMap<>());

    private BroadcastReceiver opResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // A reply without the sequence extra gives -1. No stored id is negative, so that reply
            // is ignored.
            int requestId = intent.getIntExtra(getIntentExtraSequenceField(), -1);

            // The filter admits only the success and failed actions, so anything other than
            // success is handled as a failure.
            if (getCallbackSuccessIntent().equals(intentAction)) {
                if (resultCallbackMap.containsKey(requestId)) {
                    // Removing before executing means each callback runs at most once, and a
                    // repeated reply with the same id finds nothing.
                    resultCallbackMap.remove(requestId).execute(true, intent.getIntExtra("EXTRA_HANDLE", 0));
                }
            } else {
                // The failure code defaults to -1 when the reply has no error extra, and is passed
                // to the callback as its result.
                Integer errorCode = intent.getIntExtra(getIntentExtraErrorField(), -1);
                if (resultCallbackMap.containsKey(requestId)) {
                    resultCallbackMap.remove(requestId).execute(false, errorCode);
                }
            }
        }
    };

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String barcode = null;

                if (intent.hasExtra("EXTRA_BARCODE_DECODING_DATA")) {
                    // The bytes are decoded with the platform default charset and surrounding
                    // whitespace is trimmed.
                    barcode = new String(intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA"));
                    barcode = barcode.trim();
                }

                // Keeps only the text after the last semicolon, so "X;Y;Z" becomes "Z".
                if (barcode.lastIndexOf(";") > -1) {
                    barcode = barcode.substring(barcode.lastIndexOf(";") + 1);
                }

                // For a match, characters 4 to 15 are the twelve hex digits after the prefix and
                // one extra character. "AAAK00000000001FABCDEFGH" yields "00000000001F", which is
                // sent as "31".
                if (barcode.matches("^(3BE|AAA){1}[A-Z0-9][0-9A-F]{12}[A-Z0-9]{8}$")) {
                    barcode = barcode.substring(4, 16);
                    barcode = "" + Long.parseLong(barcode, 16);
                }

                SuccessResult result = new SuccessResult("reading", new BarcodeTag(barcode).toJSON());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result.toJSON());
                // Keeping the callback lets the same JavaScript callback receive every later read.
                pluginResult.setKeepCallback(true);
                currentActionModeCallbackContext.sendPluginResult(pluginResult);
            } catch (Exception exception) {
                ErrorResult result = new ErrorResult("reading", String.valueOf(-1), "Não foi possível realizar leitura no receptor óptico");
                currentActionModeCallbackContext.error(result.toJSON());
            }
        }
    };

    /**
     * Only stores the context and callback. No receiver is registered and nothing is sent until
     * activateDevice.
     */
    public static BluebirdAndroidBCHandler init(Context applicationContext, CallbackContext callbackContext) {
        BluebirdAndroidBCHandler handler = new BluebirdAndroidBCHandler();
        handler.applicationContext = applicationContext;
        handler.currentActionModeCallbackContext = callbackContext;
        return handler;
    }

    @Override
    public void triggerPressed(CallbackContext callbackContext) {
        // Empty
    }

    @Override
    public void triggerReleased(CallbackContext callbackContext) {
        // Empty
    }

    @Override
    public void setToReadEPC(CallbackContext callbackContext) {
        this.currentActionModeCallbackContext = callbackContext;

        // An empty OK result with keepCallback acknowledges the call and leaves the new context
        // open for the readings that follow.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        pluginResult.setKeepCallback(true);
        this.currentActionModeCallbackContext.sendPluginResult(pluginResult);
    }

    @Override
    public void activateDevice(CallbackContext cb) {
        IntentFilter dataReceivedFilter = new IntentFilter(getCallbackDataReceivedIntent());
        IntentFilter operationResultFilter = new IntentFilter();
        operationResultFilter.addAction(getCallbackSuccessIntent());
        operationResultFilter.addAction(getCallbackFailedIntent());
        // Both receivers are registered, and the callback is stored, before the open broadcast, so
        // a quick reply can still be matched.
        applicationContext.registerReceiver(dataReceiver, dataReceivedFilter);
        applicationContext.registerReceiver(opResultReceiver, operationResultFilter);

        Intent intent = new Intent(getOpenIntent());
        intent.putExtra(getIntentExtraSequenceField(), OPEN_REQUEST_ID);
        resultCallbackMap.put(OPEN_REQUEST_ID, new OperationCallback<Boolean, Integer>() {
            public void execute(Boolean success, Integer result) {
                if (success) {
                    initialized = Boolean.TRUE;
                    // Parameters are sent only after the reader has confirmed the open.
                    setCode128Length();
                    cb.success();
                } else {
                    ErrorResult errorResult = new ErrorResult(
                            "connect",
                            String.valueOf(result),
                            "Erro ao inicializar operação do receptor óptico[" + result + "]: OPEN_REQUEST    "
                    );
                    // The code in the message is the failed reply's error extra, or -1 when it was
                    // absent.
                    cb.error(errorResult.toJSON());
                }
            }
        });
        applicationContext.sendBroadcast(intent);
    }

    /**
     * Sends two set-parameter broadcasts without waiting between them, using request ids 3 and 4.
     * Their callbacks only log on success, so failures are consumed without reaching JavaScript.
     */
    private void setCode128Length() {
        int symbologyCode128Min = SET_SYMBOLOGY_CODE128_LENGTH_MIN;
        Intent setCode128LengthIntent = new Intent(getSetParamIntent());
        // The sequence extra carries the request id 3 here, which is the key its reply is matched
        // on.
        setCode128LengthIntent.putExtra(getIntentExtraSequenceField(), symbologyCode128Min);
        setCode128LengthIntent.putExtra("EXTRA_INT_DATA2", 54);
        setCode128LengthIntent.putExtra("EXTRA_STR_DATA1", "0");

        resultCallbackMap.put(symbologyCode128Min, new OperationCallback<Boolean, Integer>() {
            public void execute(Boolean success, Integer result) {
                if (success) {
                    Log.d(LOG_TAG, "SYMBOLOGY_CODE128_LENGTH_MIN alterado para '0'");
                }
            }
        });

        applicationContext.sendBroadcast(setCode128LengthIntent);

        int symbologyCode128Max = SET_SYMBOLOGY_CODE128_LENGTH_MAX;
        Intent setCode128LengthMaxIntent = new Intent(getSetParamIntent());
        setCode128LengthMaxIntent.putExtra(getIntentExtraSequenceField(), symbologyCode128Max);
        setCode128LengthMaxIntent.putExtra("EXTRA_INT_DATA2", 55);
        setCode128LengthMaxIntent.putExtra("EXTRA_STR_DATA1", "0");

        resultCallbackMap.put(symbologyCode128Max, new OperationCallback<Boolean, Integer>() {
            public void execute(Boolean success, Integer result) {
                if (success) {
                    Log.d(LOG_TAG, "SYMBOLOGY_CODE128_LENGTH_MAX alterado para '0'");
                }
            }
        });
        applicationContext.sendBroadcast(setCode128LengthMaxIntent);
    }

    @Override
    public void deactivateDevice(CallbackContext cb) {
        // If open never succeeded, disconnect reports success at once without broadcasting, so
        // repeated disconnects also succeed.
        if (this.initialized) {
            Intent intent = new Intent(getCloseIntent());
            intent.putExtra(getIntentExtraSequenceField(), CLOSE_REQUEST_ID);
            resultCallbackMap.put(CLOSE_REQUEST_ID, new OperationCallback<Boolean, Integer>() {
                public void execute(Boolean success, Integer result) {
                    if (success) {
                        // Receivers are unregistered only on a successful close; after a failed
                        // close they stay registered and initialized stays TRUE, so another
                        // disconnect sends a fresh request.
                        applicationContext.unregisterReceiver(dataReceiver);
                        applicationContext.unregisterReceiver(opResultReceiver);
                        initialized = Boolean.FALSE;
                        cb.success();
                    } else {
                        ErrorResult errorResult = new ErrorResult(
                                "disconnect",
                                String.valueOf(result),
                                "Erro ao finalizar operação do receptor óptico[" + result + "]: CLOSE_REQUEST    "
                        );
                        cb.error(errorResult.toJSON());
                    }
                }
            });
            applicationContext.sendBroadcast(intent);

        } else {
            cb.success();
        }
    }

    @Override
    public void setToChangeEPCHeader(List<String> epcLists, String newEpcHeader, CallbackContext callbackContext) {
        // Empty
    }

    @Override
    public void setPower(int power, CallbackContext callbackContext) {
        // Empty
    }

    @Override
    public void getSledModel(CallbackContext callbackContext) {
        // Empty
    }
    @Override
    public void getSledType(CallbackContext callbackContext) {
        // Empty
    }

    private String getOpenIntent() {
        return "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN";
    }

    private String getCloseIntent() {
        return "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE";
    }

    private String getCallbackDataReceivedIntent() {
        return "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA";
    }

    private String getSetParamIntent() {
        return "kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER";
    }

    private String getCallbackSuccessIntent() {
        return "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS";
    }

    private String getCallbackFailedIntent() {
        return "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED";
    }

    /**
     * The same extra name tags outgoing requests and is read back from replies, so overriding it
     * changes both sides together.
     */
    protected String getIntentExtraSequenceField() {
        return "EXTRA_INT_DATA3";
    }

    /**
     * In failure replies this extra holds the error code; in set-parameter requests the same name
     * carries the parameter number.
     */
    private String getIntentExtraErrorField() {
        return "EXTRA_INT_DATA2";
    }
}
