// Stand-in for the APOS shared pinpad library (lar.bc): the terminal's built-in pinpad. It answers
// each command as the pinpad does, with the answers of standin.AbecsPinpad (the card and the PIN
// come from its settings); a command that waits for the cardholder reports to its handler from a
// worker thread, after the messages and the PIN entry go to the callbacks. Abort ends a pending
// command with 13 (cancelled).
package com.alnolix.lar.bc;

import com.belrelia.print.ingenico.IngenicoDevice;

import java.util.Map;

import standin.AbecsPinpad;

public class Pinpad {
    private final PinpadCallbacks callbacks;
    private volatile boolean aborted;
    private boolean open;

    private Pinpad(PinpadCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Binds the terminal's device service (its beeper sounds the PIN keys), as the library does. */
    public static Pinpad build(Map<String, Object> params, PinpadCallbacks callbacks) {
        Object context = params.get("context");
        if (!(context instanceof android.content.Context)) return null;
        IngenicoDevice device = IngenicoDevice.instance();
        return device.init((android.content.Context) context) && device.bindService() ? new Pinpad(callbacks) : null;
    }

    public int open() {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    public int abort() {
        aborted = true;
        return 0;
    }

    public int display(String message) {
        return open ? callbacks.onShowMessage(0, message) : 15;
    }

    public int displayEx(String message) {
        return display(message);
    }

    public int changeParameter(String input) {
        return 0;
    }

    public PinpadOutput getInfo(String input) {
        return new PinpadOutput(open ? 0 : 15, AbecsPinpad.output("GIN"));
    }

    public PinpadOutput encryptBuffer(String input) {
        return new PinpadOutput(0, "");
    }

    public PinpadOutput getDUKPT(String input) {
        return new PinpadOutput(0, "");
    }

    public PinpadOutput defineWKPAN(String input) {
        return new PinpadOutput(0, "");
    }

    public PinpadOutput getTimeStamp(String input) {
        return new PinpadOutput(0, "0000000000");
    }

    public PinpadOutput finishChip(String input, String tags) {
        return new PinpadOutput(0, "");
    }

    public int tableLoadInit(String input) {
        return 0;
    }

    public int tableLoadRec(String input) {
        return 0;
    }

    public int tableLoadEnd() {
        return 0;
    }

    public int getCard(String input, PinpadOutputHandler handler) {
        return run(handler, "GCR", () -> callbacks.onShowMessage(2, null));
    }

    public int getPIN(String input, PinpadOutputHandler handler) {
        return run(handler, "GPN", () -> {
            String pin = System.getProperty("pinpad.pin", "1234");
            for (int i = 0; i <= pin.length(); i++) callbacks.onShowPinEntry("SENHA: ", 0, i);
        });
    }

    public int goOnChip(String input, String tags, String optionalTags, PinpadOutputHandler handler) {
        return run(handler, "GOC", null);
    }

    public int removeCard(String input, PinpadOutputHandler handler) {
        return run(handler, "RMC", () -> callbacks.onShowMessage(12, null));
    }

    public int genericCmd(String input, PinpadOutputHandler handler) {
        return run(handler, "GEN", null);
    }

    public int chipDirect(String input, PinpadOutputHandler handler) {
        return run(handler, "CHP", null);
    }

    public int checkEvent(String input, PinpadOutputHandler handler) {
        return run(handler, "CKE", null);
    }

    private int run(PinpadOutputHandler handler, String command, Runnable prompts) {
        if (!open) return 15;
        aborted = false;
        new Thread(() -> {
            if (prompts != null) prompts.run();
            handler.onPinpadResult(aborted ? new PinpadOutput(13, "") : new PinpadOutput(0, AbecsPinpad.output(command)));
        }, "lar.bc." + command).start();
        return 0;
    }
}
