// Stand-in for the Positivo terminal pinpad API: the terminal's built-in pinpad. Commands that wait
// for the cardholder (read a card, take a PIN, chip steps, events) return at once and report to
// the callback from the pinpad's own thread, showing their prompts first; the card and the PIN come
// from standin.AbecsPinpad's settings. abort ends the command pending with CANCEL. EMV tables are
// kept per acquirer with their version.
package br.com.positivo.api.pinpad;

import br.com.positivo.api.Device;
import br.com.positivo.api.IPinpadCallback;
import br.com.positivo.api.ReturnCodes;
import br.com.positivo.api.pinpad.card.Card;
import br.com.positivo.api.pinpad.input.*;
import br.com.positivo.api.pinpad.output.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.AbecsPinpad;

public class Pinpad {
    private final IPinpadCallback callback;
    private final Map<Integer, String> tablesVersion = new HashMap<>();
    private volatile boolean aborted, connected;

    public Pinpad(IPinpadCallback callback) {
        this.callback = callback;
    }

    public ReturnCodes connectDevice() {
        connected = true;
        callback.onDeviceStatusChanged(Device.DeviceStatus.CONNECTED);
        callback.onConnectDeviceCompleted(new ConnectDeviceOutput(ReturnCodes.OK, new Device()));
        return ReturnCodes.OK;
    }

    public ReturnCodes disconnectDevice() {
        connected = false;
        callback.onDeviceStatusChanged(Device.DeviceStatus.DISCONNECTED);
        callback.onDisconnectDeviceCompleted(ReturnCodes.OK);
        return ReturnCodes.OK;
    }

    public Device getDeviceInfo() {
        return new Device();
    }

    public ReturnCodes abort() {
        aborted = true;
        return ReturnCodes.OK;
    }

    public void onAttachCoordinates(ArrayList<String> coordinates) {
    }

    public ReturnCodes getKeyInfo(Integer index) {
        if (!connected) return ReturnCodes.NOTOPEN;
        callback.onKeyMap(Collections.singletonList(new KeyMapOutput(false)));
        return ReturnCodes.OK;
    }

    public ReturnCodes clearTables(int acquirer) {
        tablesVersion.remove(acquirer);
        callback.onClearTablesCompleted(ReturnCodes.OK);
        return ReturnCodes.OK;
    }

    public ReturnCodes loadTables(Tables tables, String version, int acquirer) {
        tablesVersion.put(acquirer, version);
        callback.onTablesLoaded(ReturnCodes.OK);
        return ReturnCodes.OK;
    }

    public String getTablesVersion(int acquirer) {
        return tablesVersion.getOrDefault(acquirer, "0.0");
    }

    public ReturnCodes getCard(GetCardInput input) {
        return run(() -> {
            callback.onUiNotify(0, "PASSE O CARTAO");
            callback.onGetCardCompleted(aborted ? new GetCardOutput(ReturnCodes.CANCEL, null) : new GetCardOutput(ReturnCodes.OK, card()));
        });
    }

    public ReturnCodes getPIN(GetPINInput input) {
        return run(() -> {
            String pin = System.getProperty("pinpad.pin", "1234");
            for (int i = 0; i <= pin.length(); i++) callback.onUiNotifyPINEntry(0, input.displayMsg, 0, i);
            String out = AbecsPinpad.output("GPN");
            callback.onGetPINCompleted(aborted ? new GetPINOutput(ReturnCodes.CANCEL, null, null)
                    : new GetPINOutput(ReturnCodes.OK, out.substring(0, 16), out.substring(16)));
        });
    }

    public ReturnCodes goOnChip(GoOnChipInput input) {
        return run(() -> callback.onGoOnChipCompleted(new GoOnChipOutput(aborted ? ReturnCodes.CANCEL : ReturnCodes.OK, null, null)));
    }

    public ReturnCodes finishChip(FinishChipInput input) {
        return run(() -> callback.onFinishChipCompleted(new FinishChipOutput(aborted ? ReturnCodes.CANCEL : ReturnCodes.OK,
                input.commResult != FinishChipInput.CommResult.HOST_TRANSACTION_APPROVED)));
    }

    public ReturnCodes encryptData(EncryptDataInput input) {
        return run(() -> callback.onEncryptDataCompleted(new EncryptDataOutput(ReturnCodes.OK, input.data, "00000000000000000000")));
    }

    public ReturnCodes chipDirect(ChipDirectInput input) {
        return run(() -> callback.onChipDirectCompleted(new ChipDirectOutput(ReturnCodes.MCDATAERR, "")));
    }

    public ReturnCodes checkEvent(CheckEventInput input) {
        return run(() -> callback.onCheckEvent(aborted ? new CheckEventOutput(ReturnCodes.CANCEL, false, null)
                : new CheckEventOutput(ReturnCodes.OK, input.isMagstripe(), input.isMagstripe() ? AbecsPinpad.track2() : null)));
    }

    public ReturnCodes removeCard(String message) {
        callback.onUiNotify(0, message);
        return ReturnCodes.OK;
    }

    private ReturnCodes run(Runnable command) {
        if (!connected) return ReturnCodes.NOTOPEN;
        aborted = false;
        new Thread(command, "PositivoPinpad").start();
        return ReturnCodes.OK;
    }

    private static Card card() {
        String track2 = AbecsPinpad.track2();
        int sep = track2.indexOf('=');
        try {
            return new Card(Card.CardType.MAGSTRIPE, track2, AbecsPinpad.pan(), track2.substring(sep + 5, sep + 8),
                    new SimpleDateFormat("yyMM").parse(track2.substring(sep + 1, sep + 5)));
        } catch (ParseException e) {
            return null;
        }
    }
}
