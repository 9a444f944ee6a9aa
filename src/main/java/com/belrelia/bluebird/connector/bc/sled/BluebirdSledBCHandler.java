/*
 * Drives a barcode sled through the vendor Reader as a Cordova device handler and turns the
 * reader's messages into plugin results. init creates the handler and registers it with
 * Reader.getReader, which is how handleMessage gets called. activateDevice stores the caller's
 * callback, then opens and wakes the sled. A later connect message runs sledConnect, which sets
 * the trigger mode and reports success or error on that stored callback. setToReadEPC swaps in a
 * kept-open callback that receives each barcode and trigger event, and deactivateDevice closes the
 * sled and clears both the callback and the mode.
 */
package com.belrelia.bluebird.connector.bc.sled;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import co.kr.veldazo.sled.Reader;

import com.belrelia.bluebird.connector.DeviceHandler;
import com.belrelia.bluebird.result.ErrorResult;
import com.belrelia.bluebird.result.SuccessResult;
import com.belrelia.bluebird.tag.BarcodeTag;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class BluebirdSledBCHandler extends DeviceHandler {

    private static final String LOG_TAG = BluebirdSledBCHandler.class.getSimpleName();
    /**
     * Shared callback for results: set by activateDevice and setToReadEPC, cleared by
     * deactivateDevice, and read by handleMessage and sledConnect. It is null before activation
     * and after deactivation.
     */
    private CallbackContext currentActionModeCallbackContext;
    /**
     * Holds "READ" only after setToReadEPC and null after deactivateDevice; handleMessage forwards
     * trigger events only while it is non-empty.
     */
    private String actionMode;

    private Reader reader;

    /**
     * Private, so instances come only from init, which is the one place the reader field gets set.
     */
    private BluebirdSledBCHandler() {
        // construtor
    }

    /**
     * The handler must exist before Reader.getReader is called, because it is passed in to receive
     * the reader's messages; only then can reader be assigned.
     */
    public static BluebirdSledBCHandler init(Context context, CallbackContext callbackContext) {
        BluebirdSledBCHandler instance = new BluebirdSledBCHandler();
        instance.reader = Reader.getReader(context, instance);
        return instance;
    }

    /* Interface Handler */

    @Override
    public void activateDevice(CallbackContext callbackContext) {
        Log.d(LOG_TAG, "Ativando SLED em modo BARCODE...");
        this.currentActionModeCallbackContext = callbackContext;
        // Open must succeed before wakeup is tried. No success is sent here: the stored callback
        // gets it later from sledConnect, once the connect message arrives.
        if (reader.SD_Open()) {
            int sd_connect_result = reader.SD_Wakeup();
            if (sd_connect_result != 0) {
                // sled não foi acordado com sucesso
                Log.d(LOG_TAG, "Não foi possível ativar SLED.");
                // The nonzero wakeup code becomes the error code as text, so a result of -3 is
                // reported as "-3".
                ErrorResult error = new ErrorResult("connect", sd_connect_result + "", "Não foi possível ativar SLED.");
                currentActionModeCallbackContext.error(error.toJSON());
            }
        } else {
            // open não funcionou
            Log.d(LOG_TAG, "Não foi possível iniciar SLED.");
            // SD_Open returns only a boolean, so there is no code to report here.
            ErrorResult error = new ErrorResult("connect", "-1", "Não foi possível iniciar SLED.");
            currentActionModeCallbackContext.error(error.toJSON());
        }
    }

    @Override
    public void setToReadEPC(CallbackContext callbackContext) {
        currentActionModeCallbackContext = callbackContext;
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        // Keeping the callback lets every later barcode and trigger event go to the same
        // JavaScript callback instead of ending it after this first OK.
        pluginResult.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(pluginResult);
        actionMode = "READ";
    }
    @Override
    public void setToChangeEPCHeader(List<String> epcLists, String newEpcHeader, CallbackContext callbackContext) {
        // não possui UHF
    }

    @Override
    public void deactivateDevice(CallbackContext callbackContext) {
        Log.d(LOG_TAG, "Desativando SLED em modo BARCODE...");
        // Close success or failure is reported on the callback passed in, not the stored one; the
        // state below is cleared either way.
        if (!reader.SD_Close()) {
            Log.d(LOG_TAG, "Não foi possível encerrar SLED");
            callbackContext.error(new ErrorResult("disconnect", "-1", "Não foi possível encerrar SLED").toJSON());
        } else {
            callbackContext.success();
        }
        // With these cleared, a later disconnect message sends nothing and trigger events stop
        // being forwarded.
        currentActionModeCallbackContext = null;
        actionMode = null;
    }
    @Override
    public void setPower(int power, CallbackContext callbackContext){
        // potência não é trabalhada nesse SLED
    }

    @Override
    public void triggerPressed(CallbackContext callbackContext) {
        // não há evento de trigger
    }
    @Override
    public void triggerReleased(CallbackContext callbackContext) {
        // não há evento de trigger
    }
    @Override
    public void getSledModel(CallbackContext callbackContext) {
        // não trabalha
    }
    @Override
    public void getSledType(CallbackContext callbackContext) {
        // não trabalha
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dispatched on what first, then on arg1; arg2 carries a status or value, and
        // obj carries the scanned text.
        Log.d(LOG_TAG, "msg.what="+msg.what);
        PluginResult pluginResult;

        /* msg.what:
            1 -> eventos do SLED (msg.arg1: 43 bateria, 47 conectado, 51 desconectado)
            2 -> eventos do SDK (msg.arg1: 80 leitura de código, 81 gatilho pressionado, 82 gatilho solto)
         */

        switch(msg.what) {
            case 1:

                switch (msg.arg1) {
                    case 43:
                        Log.d(LOG_TAG, "SLED_BATTERY_STATE_CHANGED = " + msg.arg2);
                        break;

                    case 51:
                        Log.d(LOG_TAG, "SLED_UNKNOWN_DISCONNECTED");
                        // This uses the callback stored by activateDevice or setToReadEPC, if any.
                        // Before that, or after deactivateDevice, the field is null.
                        if (currentActionModeCallbackContext != null) {
                            currentActionModeCallbackContext.error((new ErrorResult("sledRemoved", "", "SLED desconectado!")).toJSON());
                        }
                        break;
                    case 47:
                        sledConnect();
                        break;
                }
                break;
            // read
            case 2:
                switch (msg.arg1) {
                    // read barcode
                    case 80:
                        // barcode read sem problemas
                        if (msg.arg2 == 0) {
                            // The text is expected to hold fields separated by ';'. For example
                            // "a;789;b" loses its last field to give "a;789", and the next step
                            // keeps "789".
                            String original_barcode = msg.obj.toString();

                            // remove o trecho após o último ';'
                            String barcode = original_barcode.substring(0, original_barcode.lastIndexOf(";"));
                            // check for id string
                            if (barcode.lastIndexOf(";") > -1) {
                                // Only the field after the last remaining ';' is kept; text with
                                // no further ';' stays as it is.
                                barcode = barcode.substring(barcode.lastIndexOf(";") + 1);
                            }
                            // check for 24 char in hex
                            if (barcode.matches("^(3BE|AAA){1}[A-Z0-9][0-9A-F]{12}[A-Z0-9]{8}$")) {
                                // hex to decimal
                                barcode = "" + Long.parseLong(barcode.substring(4, 16), 16);
                            }
                            // Here barcode is either that field, or, for a 24-character code
                            // starting with 3BE or AAA, the decimal value of characters 4 to 15
                            // read as hex. For example, "00000000007B" gives "123". Those 12
                            // characters fit in a long, and the pattern admits only hex digits
                            // there.
                            Log.d(LOG_TAG, "BARCODE_READ = " + barcode);

                            // The code is wrapped as a BarcodeTag inside a "reading" result and
                            // sent with keepCallback, so the callback stays open for the next
                            // scan.
                            SuccessResult success = new SuccessResult("reading", (new BarcodeTag(barcode)).toJSON());
                            pluginResult = new PluginResult(PluginResult.Status.OK, success.toJSON());
                            pluginResult.setKeepCallback(true);
                            currentActionModeCallbackContext.sendPluginResult(pluginResult);

                            // barcode read com algum problema
                        } else {
                            // A nonzero substatus drops the scan without sending anything to the
                            // callback.
                            Log.d(LOG_TAG, "BARCODE_READ substatus ignorado ao ler: " + msg.arg2);
                        }
                        break;

                    // trigger press
                    case 81:
                        // Trigger presses are forwarded only in read mode, so a sled that was
                        // merely activated sends no trigger events.
                        if (actionMode != null && !actionMode.isEmpty()) {
                            SuccessResult successTrigger = new SuccessResult("triggerEvent", "TRIGGER_PRESSED");
                            PluginResult pluginTrigger = new PluginResult(PluginResult.Status.OK, successTrigger.toJSON());
                            pluginTrigger.setKeepCallback(true);
                            currentActionModeCallbackContext.sendPluginResult(pluginTrigger);
                        }
                        break;
                    // trigger release
                    case 82:
                        // Same rule as the press event: a release is sent only while actionMode is
                        // set.
                        if (actionMode != null && !actionMode.isEmpty()) {
                            SuccessResult successTrigger = new SuccessResult("triggerEvent", "TRIGGER_RELEASED");
                            PluginResult pluginTrigger = new PluginResult(PluginResult.Status.OK, successTrigger.toJSON());
                            pluginTrigger.setKeepCallback(true);
                            currentActionModeCallbackContext.sendPluginResult(pluginTrigger);
                        }
                        break;
                    default:
                        // Unknown SDK events are logged only; nothing is sent to the callback.
                        Log.d(LOG_TAG, "Mensagem desconhecida recebida:  " + msg.arg1);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the sled's connected message and completes the activation started in activateDevice
     * by sending its final success or error on the stored callback.
     */
    private void sledConnect() {
        Log.d(LOG_TAG, "Conectando ao SLED...");
        int connect = reader.SD_Connect();

        // connect result are being ignored if sled is already connected (-10)
        if (connect == 0 || connect == -10) {
            // atualiza trigger
            Log.d(LOG_TAG, "Aplicando Modo BARCODE ao gatilho do SLED...");
            // The trigger mode is applied after both a fresh connect and an existing one; a result
            // of 0 means it was applied.
            int result = reader.SD_SetTriggerMode(1);
            if (result == 0) {
                Log.d(LOG_TAG, "SLED pronto!");
                currentActionModeCallbackContext.success();
            } else {
                Log.d(LOG_TAG, "Não foi possível configurar o SLED em modo BARCODE");
                // The nonzero trigger-mode result is sent as the error code text.
                ErrorResult error = new ErrorResult("connect", "" + result, "Não foi possível configurar o SLED em modo BARCODE");
                currentActionModeCallbackContext.error(error.toJSON());
            }

            // deu algum erro no connect()
        } else {
            Log.d(LOG_TAG, "Não foi possível conectar ao SLED.");
            // Any connect result other than 0 or -10 ends activation with that code as the error.
            ErrorResult error = new ErrorResult("connect", connect + "", "Não foi possível conectar ao SLED.");
            currentActionModeCallbackContext.error(error.toJSON());
        }
    }
}
