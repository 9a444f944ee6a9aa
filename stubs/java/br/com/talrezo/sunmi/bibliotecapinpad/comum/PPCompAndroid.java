// Stand-in for the Sunmi terminal's pinpad library (the ABECS shared library, PPComp for Android):
// the terminal's built-in pinpad. A command started (PP_Start...) is answered by its PP_... call,
// first with a notification (code 2, the card or PIN prompt in the message buffer), then with the
// pinpad's output from standin.AbecsPinpad (card and PIN from its settings); PP_Abort cancels it
// (13). On the direct access, PP_Serialization takes a framed command and PP_ExecSerialization
// gives the next reply (0 when none), as standin.AbecsPinpad.answerFrame answers; the texts the
// pinpad shows go to the display given with PP_DspCallbacks.
package br.com.talrezo.sunmi.bibliotecapinpad.comum;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import standin.AbecsPinpad;

public class PPCompAndroid {
    private static PPCompAndroid instance;
    private final ConcurrentLinkedQueue<byte[]> replies = new ConcurrentLinkedQueue<>();
    private Consumer<String> display;
    private boolean open;
    private volatile boolean aborted;
    private String pending = "";
    private int step;

    public static synchronized PPCompAndroid getInstance() {
        if (instance == null) instance = new PPCompAndroid();
        return instance;
    }

    public void PP_DspCallbacks(Consumer<String> display) {
        this.display = display;
    }

    public synchronized int PP_Open() {
        if (open) return 14;
        open = true;
        return 0;
    }

    public synchronized int PP_Close(String message) {
        if (!open) return 15;
        open = false;
        return 0;
    }

    public int PP_Abort() {
        aborted = true;
        return 0;
    }

    public synchronized int PP_GetInfo(String input, byte[] output) {
        return answer("GIN", output);
    }

    /**
     * The inputs given to the PP_Start calls, PP_GetInfo, PP_FinishChip and PP_EncryptBuffer are
     * ignored, so each reply depends only on the command's three-letter name.
     */
    public synchronized int PP_StartGetCard(String input) { return start("GCR"); }
    public synchronized int PP_GetCard(byte[] output, byte[] message) { return get("GCR", "INSIRA OU PASSE O CARTAO", output, message); }
    public synchronized int PP_StartGetPIN(String input) { return start("GPN"); }
    public synchronized int PP_GetPIN(byte[] output, byte[] message) { return get("GPN", "SENHA:", output, message); }
    public synchronized int PP_StartCheckEvent(String input) { return start("CKE"); }
    public synchronized int PP_CheckEvent(byte[] output) { return get("CKE", null, output, null); }
    public synchronized int PP_StartGoOnChip(String input, String tags, String optionalTags) { return start("GOC"); }
    public synchronized int PP_GoOnChip(byte[] output, byte[] message) { return get("GOC", null, output, message); }
    public synchronized int PP_StartChipDirect(String input) { return start("CHP"); }
    public synchronized int PP_ChipDirect(byte[] output) { return get("CHP", null, output, null); }
    public synchronized int PP_StartRemoveCard(String message) { return start("RMC"); }
    public synchronized int PP_RemoveCard(byte[] message) { return get("RMC", null, new byte[1], message); }
    public synchronized int PP_FinishChip(String input, String tags, byte[] output) { return answer("FNC", output); }
    public synchronized int PP_EncryptBuffer(String input, byte[] output) { return answer("ENB", output); }
    /**
     * Table records are accepted and dropped while the pinpad is open, so no table is ever loaded,
     * where a real pinpad stores them.
     */
    public synchronized int PP_TableLoadInit(String input) { return open ? 0 : 15; }
    public synchronized int PP_TableLoadRec(String record) { return open ? 0 : 15; }
    public synchronized int PP_TableLoadEnd() { return open ? 0 : 15; }

    public int PP_Serialization(byte[] command, int length) {
        replies.addAll(AbecsPinpad.answerFrame(command, length, display));
        return 0;
    }

    public int PP_ExecSerialization(byte[] output) {
        byte[] reply = replies.poll();
        if (reply == null) return 0;
        int n = Math.min(reply.length, output.length);
        System.arraycopy(reply, 0, output, 0, n);
        return n;
    }

    private int start(String command) {
        if (!open) return 15;
        pending = command;
        aborted = false;
        step = 0;
        return 0;
    }

    private int get(String command, String notify, byte[] output, byte[] message) {
        if (!open) return 15;
        if (!pending.equals(command)) return 10;
        if (aborted) {
            pending = "";
            return 13;
        }
        if (notify != null && step++ == 0) {
            if (message != null) put(notify, message);
            return 2;
        }
        pending = "";
        return answer(command, output);
    }

    private int answer(String command, byte[] output) {
        if (!open) return 15;
        put(AbecsPinpad.output(command), output);
        return 0;
    }

    private static void put(String text, byte[] buffer) {
        byte[] b = text.getBytes();
        int n = Math.min(b.length, buffer.length - 1);
        System.arraycopy(b, 0, buffer, 0, n);
        buffer[n] = 0;
    }
}
