// Stand-in for the Positivo terminal pinpad API: the terminal's built-in pinpad. Commands that wait
// for the cardholder (read a card, take a PIN, chip steps, events) return at once and report to
// the callback from the pinpad's own thread, showing their prompts first; the card and the PIN come
// from standin.AbecsPinpad's settings. abort ends the command pending with CANCEL. EMV tables are
// kept per acquirer with their version. For a PIN the pinpad asks the application for its keys
// (notification 7): when it opens a screen for them, the PIN is the keys touched on it, the views
// under the attached coordinates (in their order 1 to 9, 0, cancel, confirm, clear); else the PIN
// from the settings.
package br.com.positivo.api.pinpad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.AbecsPinpad;

public class Pinpad {
    private final IPinpadCallback callback;
    private final Map<Integer, String> tablesVersion = new HashMap<>();
    private volatile boolean aborted, connected;
    private volatile List<String> coordinates;
    private volatile Activity opened;

    public Pinpad(Context context, IPinpadCallback callback) {
        this.callback = callback;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { opened = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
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

    /**
     * abort only sets a flag that a running command reads later; encryptData and chipDirect never
     * read it, so they are not cancelled, unlike on a real pinpad.
     */
    public ReturnCodes abort() {
        aborted = true;
        return ReturnCodes.OK;
    }

    public void onAttachCoordinates(ArrayList<String> coordinates) {
        this.coordinates = coordinates;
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

    /**
     * Only the version is kept and the tables themselves are dropped, unlike a real pinpad, which
     * stores them for chip processing.
     */
    public ReturnCodes loadTables(Tables tables, String version, int acquirer) {
        tablesVersion.put(acquirer, version);
        callback.onTablesLoaded(ReturnCodes.OK);
        return ReturnCodes.OK;
    }

    public String getTablesVersion(int acquirer) {
        return tablesVersion.getOrDefault(acquirer, "0.0");
    }

    /**
     * Ignores its input and, without waiting for a card, reports the configured card as a
     * magnetic-stripe one, unlike a real pinpad, which waits for the cardholder to pass, insert or
     * tap it.
     */
    public ReturnCodes getCard(GetCardInput input) {
        return run(() -> {
            callback.onUiNotify(0, "PASSE O CARTAO");
            callback.onGetCardCompleted(aborted ? new GetCardOutput(ReturnCodes.CANCEL, null) : new GetCardOutput(ReturnCodes.OK, card()));
        });
    }

    public ReturnCodes getPIN(GetPINInput input) {
        return run(() -> {
            String pin = System.getProperty("pinpad.pin", "1234");
            opened = null;
            if (coordinates != null) callback.onUiNotify(7, "");
            Activity keyboard = opened;
            if (keyboard != null) pin = typed(keyboard, input.displayMsg);
            else for (int i = 0; i <= pin.length(); i++) callback.onUiNotifyPINEntry(0, input.displayMsg, 0, i);
            String out = pin == null ? null : AbecsPinpad.pinOutput(pin);
            callback.onGetPINCompleted(aborted || pin == null ? new GetPINOutput(ReturnCodes.CANCEL, null, null)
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
        // The data comes back unencrypted, whatever the algorithm and key, unlike a real pinpad,
        // which encrypts it.
        return run(() -> callback.onEncryptDataCompleted(new EncryptDataOutput(ReturnCodes.OK, input.data, "00000000000000000000")));
    }

    public ReturnCodes chipDirect(ChipDirectInput input) {
        // Sends nothing to a card and always reports MCDATAERR, unlike a real pinpad, which passes
        // the APDU to the chip.
        return run(() -> callback.onChipDirectCompleted(new ChipDirectOutput(ReturnCodes.MCDATAERR, "")));
    }

    public ReturnCodes checkEvent(CheckEventInput input) {
        return run(() -> callback.onCheckEvent(aborted ? new CheckEventOutput(ReturnCodes.CANCEL, false, null)
                : new CheckEventOutput(ReturnCodes.OK, input.isMagstripe(), input.isMagstripe() ? AbecsPinpad.track2() : null)));
    }

    /**
     * Only shows the message and returns, where a real pinpad waits for the card to be taken out.
     */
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

    /** The keys touched on the keyboard screen until confirm; null on cancel or abort. */
    private String typed(Activity keyboard, String message) {
        BlockingQueue<Integer> touched = new LinkedBlockingQueue<>();
        boolean[] found = {false};
        StringBuilder pin = new StringBuilder();
        callback.onUiNotifyPINEntry(0, message, 0, 0);
        while (!aborted) {
            if (!found[0]) new Handler(Looper.getMainLooper()).post(() -> found[0] = found[0] || keys(keyboard, touched));
            Integer key;
            try {
                key = touched.poll(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return null;
            }
            if (key == null) continue;
            if (key == 10) return null;
            if (key == 11) return pin.toString();
            if (key == 12) pin.setLength(0);
            else pin.append(key == 9 ? '0' : (char) ('1' + key));
            callback.onUiNotifyPINEntry(0, message, 0, pin.length());
        }
        return null;
    }

    /** Takes the touches on the views under the centres of the attached coordinates, once the screen shows them all. */
    private boolean keys(Activity keyboard, BlockingQueue<Integer> touched) {
        List<View> keys = new ArrayList<>();
        for (String rect : coordinates) {
            String[] c = rect.split(",");
            View key = at(keyboard.getWindow().getDecorView(), (Integer.parseInt(c[0]) + Integer.parseInt(c[2])) / 2,
                    (Integer.parseInt(c[1]) + Integer.parseInt(c[3])) / 2);
            if (key == null) return false;
            keys.add(key);
        }
        for (int i = 0; i < keys.size(); i++) {
            final int index = i;
            keys.get(i).setOnClickListener(v -> touched.add(index));
        }
        return true;
    }

    private static View at(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = at(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        int[] p = new int[2];
        view.getLocationOnScreen(p);
        return view.isClickable() && x >= p[0] && y >= p[1] && x < p[0] + view.getWidth() && y < p[1] + view.getHeight() ? view : null;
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
