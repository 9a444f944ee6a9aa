/*
 * Drives a Bluebird SLED RFID reader from a Cordova plugin, turning plugin calls into reader
 * commands and reader messages into plugin results. activateDevice opens the reader, and the
 * connect event later received by handleMessage completes setup in sledConnect. setToReadEPC or
 * setToChangeEPCHeader chooses actionMode, and trigger events then start inventory or work through
 * the EPC queue. Most results are sent with keepCallback on the shared
 * currentActionModeCallbackContext, so one JS callback keeps receiving tags, trigger events and
 * per-EPC outcomes until an error without keepCallback or deactivateDevice ends it.
 */
package com.belrelia.bluebird.connector.rf;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import co.kr.veldazo.sled.Reader;
import co.kr.veldazo.sled.SelectionCriterias;

import com.belrelia.bluebird.connector.DeviceHandler;
import com.belrelia.bluebird.result.EPCHeaderChangeResult;
import com.belrelia.bluebird.result.ErrorResult;
import com.belrelia.bluebird.result.SuccessResult;
import com.belrelia.bluebird.sled.SledModel;
import com.belrelia.bluebird.sled.SledType;
import com.belrelia.bluebird.tag.Tag;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class BluebirdSledRFHandler extends DeviceHandler {

  private static final String LOG_TAG = BluebirdSledRFHandler.class.getSimpleName();

  private Reader reader;
  private CallbackContext currentActionModeCallbackContext;
  private String actionMode; //READ, WRITE_EPC_HEADER

  private String headerChangeTo;
  /**
   * Tags already reported since the last read-mode start or trigger release. Duplicates are
   * filtered by Tag equality.
   */
  private HashSet<Object> alreadyRead = new HashSet<Object>();
  /**
   * Queue of EPCs still to get the new header. The head is always the EPC being worked on, and
   * each finished, failed or already-changed EPC is polled off before the next is started.
   */
  private LinkedList<String> epcsToChange = new LinkedList<String>();
  /**
   * Set on the first trigger press in write mode and reset only by setToChangeEPCHeader, so later
   * presses do not restart the queue.
   */
  private Boolean writeOPInProgress = false;

  /**
   * Power applied at connect, raised to at least 5 there.
   */
  private int currentPowerValue;

  private int sledType = 0;  //from reader

  /**
   * Private, so instances come only from init, which also wires the reader.
   */
  private BluebirdSledRFHandler() {
  }

  /**
   * Passes the new instance to Reader.getReader before storing the power. The given
   * callbackContext is not kept; activateDevice supplies the callback later.
   */
  public static BluebirdSledRFHandler init(int currentPowerValue, Context context, CallbackContext callbackContext) {
    BluebirdSledRFHandler result = new BluebirdSledRFHandler();
    result.reader = Reader.getReader(context, result);
    result.currentPowerValue = currentPowerValue;
    return result;
  }

  @Override
  public void activateDevice(CallbackContext callbackContext) {
    Log.d(LOG_TAG, "Ativando SLED em modo RFID...");
    currentActionModeCallbackContext = callbackContext;

    // On success nothing is sent yet: the callback stays stored so sledConnect can report success
    // or failure when the connect event arrives.
    if (reader.SD_Open()) {
      int retn = reader.SD_Wakeup();
      if (retn != 0) {
        Log.d(LOG_TAG, "Não foi possível ativar SLED.");
        ErrorResult eResult = new ErrorResult("connect", "" + retn,
                "Não foi possível ativar SLED.");
        currentActionModeCallbackContext.error(eResult.toJSON());
      }
    } else {
      Log.d(LOG_TAG, "Não foi possível iniciar SLED.");
      ErrorResult eResult = new ErrorResult("connect", "-1",
              "Não foi possível iniciar SLED.");
      currentActionModeCallbackContext.error(eResult.toJSON());
    }
  }

  /**
   * Runs on the connect event (what 1, arg1 47) and completes activation started by
   * activateDevice, answering its callback.
   */
  private void sledConnect() {

    Log.d(LOG_TAG, "Conectando ao SLED...");

    int retn = reader.SD_Connect();
    // Read on every connect so sledType is current even if the model is never queried.
    sledType = reader.SD_GetType();

    // Both 0 and -10 go on to configure power and trigger mode. Any other code closes the reader
    // and reports the code.
    if (retn == 0 || retn == -10) { //ok, -10 is accepted as well
      Log.d(LOG_TAG, "Aplicando Modo RFID ao gatilho do SLED...");

      //
      //  Set Radio Power State
      //
      reader.RF_SetRadioPowerState(currentPowerValue < 5 ? 5 : currentPowerValue);

      //
      // 0: RFID mode.
      //
      retn = reader.SD_SetTriggerMode(0);
      // A failed trigger-mode switch closes the reader before reporting, so a later activateDevice
      // starts from a closed reader.
      if (retn != 0) {
        try {
          reader.SD_Close();
        } catch (Exception ex) {
          Log.e(LOG_TAG, "Falha ao fechar comunicação com SLED");
        }
        Log.d(LOG_TAG, String.format("%s: %d", "Não foi possível configurar o SLED em modo RFID", retn));
        ErrorResult eResult = new ErrorResult("connect", "" + retn,
                "Não foi possível configurar o SLED em modo RFID");
        currentActionModeCallbackContext.error(eResult.toJSON());
      } else {
        Log.d(LOG_TAG, "SLED pronto!");
        currentActionModeCallbackContext.success();
      }

    } else {
      try {
        reader.SD_Close();
      } catch (Exception ex) {
        Log.e(LOG_TAG, "Falha ao fechar comunicação com SLED");
      }
      Log.d(LOG_TAG, String.format("%s: %d", "Não foi possível conectar ao SLED", retn));
      ErrorResult eResult = new ErrorResult("connect", "" + retn,
              "Não foi possível conectar ao SLED");
      currentActionModeCallbackContext.error(eResult.toJSON());
    }
  }

  @Override
  public void setToReadEPC(CallbackContext callbackContext) {

    // Dedupe set is cleared so tags seen in an earlier session are reported again.
    currentActionModeCallbackContext = callbackContext;
    alreadyRead.clear();
    PluginResult result = new PluginResult(PluginResult.Status.OK);
    // keepCallback keeps this callback open for the tag and trigger results that follow.
    // actionMode is set only after the OK is sent.
    result.setKeepCallback(true);
    currentActionModeCallbackContext.sendPluginResult(result);
    actionMode = "READ";

  }

  @Override
  public void deactivateDevice(CallbackContext callbackContext) {
    Log.d(LOG_TAG, "Desativando SLED em modo RFID...");
    // The outcome goes to the given callback, not the stored one, and state is cleared even when
    // closing fails.
    if (!reader.SD_Close()) {
      Log.d(LOG_TAG, "Não foi possível encerrar SLED");
      ErrorResult eResult = new ErrorResult("disconnect", "-1",
              "Não foi possível encerrar SLED");
      callbackContext.error(eResult.toJSON());
    } else {
      callbackContext.success();
    }
    currentActionModeCallbackContext = null;
    headerChangeTo = null;
    alreadyRead.clear();
    epcsToChange.clear();
    actionMode = null;
  }

  @Override
  public void setToChangeEPCHeader(List<String> epcLists, String headerTo,
                                   CallbackContext callbackContext) {
    currentActionModeCallbackContext = callbackContext;

    // State is reset before the reader calls, so on either failure the queue stays empty and
    // actionMode keeps its previous value.
    headerChangeTo = null;
    writeOPInProgress = false;
    epcsToChange.clear();

    /**
     * Sets the selection flag (3); returns 0 on success.
     */
    int result = reader.RF_SetSelectionFlag(3);
    // Selection flag is set before the session target. The "[1]" error means the flag failed and
    // "[0]" means the target failed. Both use error without keepCallback, ending the callback.
    if (result == 0) {
      /**
       * Sets the inventory session target (0); returns 0 on success.
       */
      result = reader.RF_SetInventorySessionTarget(0);
      if (result == 0) {
        // Queue and target header are stored only after both reader settings succeed.
        epcsToChange.addAll(epcLists);
        headerChangeTo = headerTo;

        PluginResult resultPlugin = new PluginResult(PluginResult.Status.OK);
        resultPlugin.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(resultPlugin);
        actionMode = "WRITE_EPC_HEADER";
      } else {
        ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + result,
                "Não foi possível iniciar mudança de cabeçalhos[0].");
        currentActionModeCallbackContext.error(eResult.toJSON());
      }
    } else {
      ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + result,
              "Não foi possível iniciar mudança de cabeçalhos[1].");
      currentActionModeCallbackContext.error(eResult.toJSON());
    }

  }

  @Override
  public void setPower(int powerValue, CallbackContext callbackContext) {

    // Power can change only while the connect state is 1. Outside 5 to 30 inclusive, for example
    // 31, the reply uses error code "00" and the reader is not called.
    int retn = reader.SD_GetConnectState();
    if (retn == 1) {
      if (powerValue >= 5 && powerValue <= 30) {
        retn = reader.RF_SetRadioPowerState(powerValue);
        if (retn == 0) {
          SuccessResult sResult = new SuccessResult("power",
                  "Alterado para:" + powerValue);
          PluginResult result = new PluginResult(PluginResult.Status.OK,
                  sResult.toJSON());
          result.setKeepCallback(true);
          // All outcomes go to the stored action callback, not the callbackContext argument, and
          // keep it open.
          currentActionModeCallbackContext.sendPluginResult(result);

        } else {
          Log.d(LOG_TAG, "Não foi possível alterar potência do SLED");
          ErrorResult eResult = new ErrorResult("power", "" + retn,
                  "Não foi possível alterar potência do SLED");
          PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                  eResult.toJSON());
          result.setKeepCallback(true);
          currentActionModeCallbackContext.sendPluginResult(result);
        }
      } else {

        ErrorResult eResult = new ErrorResult("power", "00",
                "A potência do leitor deve estar entre 5 e 30");
        PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                eResult.toJSON());
        result.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(result);
      }
    } else {

      ErrorResult eResult;
      if (retn == -4)
        eResult = new ErrorResult("power", "" + retn,
                "O dispositivo está ocupado. Tente novamente.");
      else
        eResult = new ErrorResult("power", "" + retn,
                "Não conectado ao SLED");

      PluginResult result = new PluginResult(PluginResult.Status.ERROR,
              eResult.toJSON());
      result.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(result);

    }
  }

  @Override
  public void triggerPressed(CallbackContext callbackContext) {
    int retn = reader.SD_GetConnectState();
    // The given callback replaces the stored one before the state check, so trigger events and
    // errors go to the newest caller.
    currentActionModeCallbackContext = callbackContext;
    if (retn == 1) {
      // With no mode chosen a press is silently ignored.
      if (actionMode != null && !actionMode.isEmpty()) {
        processTriggerPressed();
      }
    } else {
      ErrorResult eResult;
      if (retn == -4) //busy
        eResult = new ErrorResult("power", "" + retn,
                "O dispositivo está ocupado. Tente novamente.");
      else
        eResult = new ErrorResult("power", "" + retn,
                "Não conectado ao SLED");

      PluginResult result = new PluginResult(PluginResult.Status.ERROR,
              eResult.toJSON());
      result.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(result);
    }
  }

  @Override
  public void triggerReleased(CallbackContext callbackContext) {
    // The current callback stays; the given one is used only after deactivateDevice cleared it.
    if (currentActionModeCallbackContext == null) {
      currentActionModeCallbackContext = callbackContext;
    }
    processTriggerReleased();
  }


  @Override
  public void handleMessage(Message msg) {
    Log.d(LOG_TAG, "Mensagem what: " + msg.what + ", arg1: " + msg.arg1 + ", arg2: " + msg.arg2);

    switch (msg.what) {
      case 0:
        switch (msg.arg1) {
          case 5:
            // Tag Event
            processInventoryEvent(msg);
            break;
          case 7:
            // EPC Read Operation Notification
            if ("WRITE_EPC_HEADER".equals(actionMode)) {
              // Read completions matter only in write mode, where they are the answer to the probe
              // read sent by writeEPCOperation.
              processReadEventCheckForWriting(msg);
            }
            break;
          case 8:
            // EPC Write Operation Notification
            processWriteEvent(msg);
            break;
        }
        break;
      case 1:
        switch (msg.arg1) {
          case 47:
            // SLED_CONNECTED Event
            sledConnect();
            break;
          case 41:
            if (actionMode != null && !actionMode.isEmpty()) {
              // Physical trigger events follow the same path as the triggerPressed and
              // triggerReleased plugin calls, but only once a mode is set.
              processTriggerPressed();
            }
            break;
          case 42:
            if (actionMode != null && !actionMode.isEmpty()) {
              processTriggerReleased();
            }
            break;
          case 43:
            Log.d(LOG_TAG, "SLED_BATTERY_STATE_CHANGED = " + msg.arg2);
            break;
          case 51:
            // SLED_UNKNOWN_DISCONNECTED Event
            Log.d(LOG_TAG, "SLED_UNKNOWN_DISCONNECTED");
            // Sent without keepCallback, so this error ends the current callback, if any.
            if (currentActionModeCallbackContext != null) {
              currentActionModeCallbackContext.error(new ErrorResult("sledRemoved", "", "SLED desconectado!").toJSON());
            }
            break;
        }
        break;
    }
  }

  /**
   * The trigger event is reported first, then the mode decides the action: READ starts inventory,
   * and WRITE_EPC_HEADER starts the queue once.
   */
  private void processTriggerPressed() {
    Log.d(LOG_TAG, "TRIGGER_PRESSED: " + currentActionModeCallbackContext.getCallbackId());

    //Retorna o evento de press do gatilho do SLED.
    SuccessResult sResult = new SuccessResult("triggerEvent",
            "TRIGGER_PRESSED");
    PluginResult result = new PluginResult(PluginResult.Status.OK,
            sResult.toJSON());
    result.setKeepCallback(true);
    currentActionModeCallbackContext.sendPluginResult(result);

    // Inventory results arrive later as what 0, arg1 5 messages and are handled by
    // processInventoryEvent.
    if ("READ".equals(actionMode)) {

      /**
       *  Starts the tag inventory; any value other than 0 is reported as an error.
       */
      int retn = reader.RF_PerformInventory(false, false, true);
      if (retn != 0) {
        String msg;
        // For -12 the inventory is stopped again and the message includes the battery status read
        // from the reader.
        if (retn == -12) {
          reader.RF_StopInventory();
          msg = "O Inventário não pode ser ativado devido ao baixo nível da bateria: " + reader.SD_GetBatteryStatus();
        } else {
          msg = "Não foi possível iniciar inventário RFID";
        }
        ErrorResult eResult = new ErrorResult("reading", "" + retn, msg);
        PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
                eResult.toJSON());
        pResult.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(pResult);
      }

    } else if ("WRITE_EPC_HEADER".equals(actionMode)) {
      // Only the first EPC is started here. Each later one is started by the event handlers as the
      // previous finishes.
      if (!epcsToChange.isEmpty() && !writeOPInProgress) {
        writeOPInProgress = true;
        writeEPCOperation(epcsToChange.peek());
      }
    }
  }

  private void processTriggerReleased() {
    Log.d(LOG_TAG, "TRIGGER_RELEASED: " + currentActionModeCallbackContext.getCallbackId());
    //Send the trigger release event of the SLED.
    SuccessResult sResult = new SuccessResult("triggerEvent",
            "TRIGGER_RELEASED");
    PluginResult result = new PluginResult(PluginResult.Status.OK,
            sResult.toJSON());
    result.setKeepCallback(true);
    currentActionModeCallbackContext.sendPluginResult(result);
    // Stop is sent in every mode. A -11 return is not reported, nor is 0.
    int retn = reader.RF_StopInventory();
    if (retn != 0 && retn != -11) {
      ErrorResult eResult = new ErrorResult("reading", "" + retn,
              "Não foi possível finalizar inventário RFID");
      PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
              eResult.toJSON());
      pResult.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(pResult);
    }
    // Clearing lets each new press report tags seen in the previous press again.
    alreadyRead.clear();
  }

  @Override
  public void getSledModel(CallbackContext callbackContext) {
    // Both queries re-read the type from the reader and overwrite sledType before building the
    // reply.
    sledType = reader.SD_GetType();
    Log.d(LOG_TAG, "SLED Type: " + sledType);
    SuccessResult sResult = new SuccessResult("getSledModel", new SledModel(sledType).toJSON());
    PluginResult result = new PluginResult(PluginResult.Status.OK, sResult.toJSON());
    result.setKeepCallback(true);
    callbackContext.sendPluginResult(result);
  }

  @Override
  public void getSledType(CallbackContext callbackContext) {
    sledType = reader.SD_GetType();
    Log.d(LOG_TAG, "SLED Type: " + sledType);
    SuccessResult sResult = new SuccessResult("getSledType", new SledType(sledType).toJSON());
    PluginResult result = new PluginResult(PluginResult.Status.OK, sResult.toJSON());
    result.setKeepCallback(true);
    callbackContext.sendPluginResult(result);
  }

  private void processInventoryEvent(Message msg) {
    // Only arg2 0 is used. The tag string ends with ";" plus trailing data, which is dropped, and
    // if another ";" remains only the part after it is kept: "a;EPC;x" becomes "EPC".
    if (msg.arg2 == 0) {  //Considera somente quando for 0 (leitura com sucesso)
      String epc = msg.obj.toString();
      epc = epc.substring(0, epc.lastIndexOf(";"));
      if (epc.lastIndexOf(";") > -1) {
        epc = epc.substring(epc.lastIndexOf(";") + 1);
      }

      Tag tag = new Tag();
      // Splits the EPC by position: for a 24-character EPC, chars 0 to 2 are the header, 3 the
      // commissioning flag, 4 to 15 the product code and 16 to 23 the serial. A string shorter
      // than 16 characters makes substring throw.
      tag.setHeader(epc.substring(0, 3));
      tag.setCommissioningAuto(epc.substring(3, 4));
      tag.setProductCode(epc.substring(4, 16));
      tag.setSerialNumber(epc.substring(16));
      tag.setRaw(epc);

      // add returns false for a tag already in the set, so each tag is sent once per session.
      if (alreadyRead.add(tag)) {
        Log.d(LOG_TAG, "Read Tag: " + tag.getRaw());
        SuccessResult sResult = new SuccessResult("reading", tag.toJSON());
        PluginResult result = new PluginResult(PluginResult.Status.OK,
                sResult.toJSON());
        result.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(result);
      }
    }
  }

  /**
   * Probes whether the tag already carries the new header: it selects the EPC with its first
   * headerChangeTo.length() characters replaced, then reads from bank 1. With header "ABC" and EPC
   * "XYZ123…", the selection is "ABC123…".
   */
  private void writeEPCOperation(String currentReadEPC) {
    int retn = createSelectionFor(headerChangeTo + currentReadEPC.substring(headerChangeTo.length()));
    if (retn == 0) {
      reader.RF_SetAccessTimeout(500);
      // The outcome arrives as a what 0, arg1 7 message. Success means the changed tag answered,
      // and failure leads processReadEventCheckForWriting to write.
      retn = reader.RF_READ((byte) 0x01, 2, 6, "00000000", true);
      if (retn != 0) {
        String errMsg = "Não foi possível enviar comando para alteração no EPC: " + currentReadEPC;
        EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "ERROR");
        ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + retn, errMsg, cResult.toJSON());
        PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
                eResult.toJSON());
        pResult.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(pResult);
      }
    } else {
      String errMsg = "Não foi possível iniciar seleção para EPC: " + currentReadEPC;
      EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "ERROR");
      ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + retn, errMsg, cResult.toJSON());
      PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
              eResult.toJSON());
      pResult.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(pResult);
    }
    // On any failure here the head is dropped and the next EPC is tried at once. This recursion
    // can go as deep as the queue is long.
    if (retn != 0) {
      epcsToChange.poll();
      if (!epcsToChange.isEmpty()) {
        writeEPCOperation(epcsToChange.peek());
      }
    }
  }

  /**
   * Synchronized with processWriteEvent so queue changes from the two events do not interleave.
   */
  private synchronized void processReadEventCheckForWriting(Message msg) {
    if (msg.arg2 == 0) { //Read with success

      String currentReadEPC = (String) msg.obj;

      //The tag already carries the target header: report it as done and move on to the next EPC.
      Log.d(LOG_TAG, "Cabeçalho do EPC ja alterado. Nada sera feito: " + currentReadEPC);
      EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "OK");
      SuccessResult sResult = new SuccessResult("changeEPCHeader", cResult.toJSON());
      PluginResult result = new PluginResult(PluginResult.Status.OK,
              sResult.toJSON());
      result.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(result);

      epcsToChange.poll();  //Removes the epc already ok

      if (!epcsToChange.isEmpty()) {
        writeEPCOperation(epcsToChange.peek());
      }

    } else {
      // The probe read failed, so the tag still has its old EPC: it is selected by the original
      // value and the new header is written.
      String currentReadEPC = epcsToChange.peek();
      int retn = createSelectionFor(currentReadEPC);
      if (retn == 0) {

        // Longer timeout than the 500 used for the probe read, which gives the write more time.
        reader.RF_SetAccessTimeout(3000);
        // On success the result comes later as a what 0, arg1 8 message. Nothing is polled here,
        // so the head stays until processWriteEvent takes it.
        retn = writeEPCCommand(currentReadEPC, headerChangeTo);
        if (retn != 0) {
          String errMsg = "Não foi possível enviar comando para alteração no EPC: " + currentReadEPC;
          EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "ERROR");
          ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + retn, errMsg, cResult.toJSON());
          PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
                  eResult.toJSON());
          pResult.setKeepCallback(true);
          currentActionModeCallbackContext.sendPluginResult(pResult);
        }
      } else {
        String errMsg = "Não foi possível iniciar seleção para EPC: " + currentReadEPC;
        EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "ERROR");
        ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + retn, errMsg, cResult.toJSON());
        PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
                eResult.toJSON());
        pResult.setKeepCallback(true);
        currentActionModeCallbackContext.sendPluginResult(pResult);
      }
      // As in writeEPCOperation, a failed selection or a rejected command drops the head and moves
      // on.
      if (retn != 0) {
        epcsToChange.poll();
        if (!epcsToChange.isEmpty()) {
          writeEPCOperation(epcsToChange.peek());
        }
      }

    }
  }

  private synchronized void processWriteEvent(Message msg) {
    // The head is removed before the result is checked, so a failed write is reported once and not
    // retried.
    String currentReadEPC = epcsToChange.poll();

    if (msg.arg2 == 0) { //with success
      Log.d(LOG_TAG, "Cabeçalho do EPC foi alterado: " + currentReadEPC);
      EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "OK");
      SuccessResult sResult = new SuccessResult("changeEPCHeader", cResult.toJSON());
      PluginResult result = new PluginResult(PluginResult.Status.OK,
              sResult.toJSON());
      result.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(result);
    } else {
      String errMsg = "Não foi possível processar alteração no EPC: " + currentReadEPC;
      EPCHeaderChangeResult cResult = new EPCHeaderChangeResult(currentReadEPC, "ERROR");
      // The error code reported is the event's arg2, not a return value.
      ErrorResult eResult = new ErrorResult("changeEPCHeader", "" + msg.arg2, errMsg, cResult.toJSON());
      PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
              eResult.toJSON());
      pResult.setKeepCallback(true);
      currentActionModeCallbackContext.sendPluginResult(pResult);
    }

    // Continues the chain: each completed write starts the probe for the next EPC until the queue
    // is empty.
    if (!epcsToChange.isEmpty()) {
      writeEPCOperation(epcsToChange.peek());
    }
  }

  /**
   * The parameter shadows the field of the same name. It builds the new EPC the same way
   * writeEPCOperation builds its probe: header "ABC" on "XYZ123…" gives "ABC123…".
   */
  private int writeEPCCommand(String currentReadEPC, String headerChangeTo) {
    String nova = headerChangeTo + currentReadEPC.substring(headerChangeTo.length());
    /**
     * Writes the EPC with the new header into memory bank 1, starting at word 2,
     * using the access password "00000000".
     */
    int retn = reader.RF_WRITE((byte) 0x01, 2, nova, "00000000", true);
    Log.d(LOG_TAG, "Comnado de alteração de EPC enviado.");
    return retn;
  }


  /**
   * Selection data is "3000" followed by the EPC, so callers pass the bare EPC with no prefix.
   */
  private int createSelectionFor(String currentReadEPC) {
    SelectionCriterias criterias = new SelectionCriterias();
    criterias.makeCriteria((byte) 1, "3000" + currentReadEPC, 0, 0x70, 0);

    /**
     * Applies the selection filter; returns 0 on success.
     */
    int retn = reader.RF_SetSelection(criterias);
    // The criteria list is emptied after it is applied, so each call starts a new
    // SelectionCriterias with one entry.
    criterias.getCriteria().clear();
    return retn;
  }

}
