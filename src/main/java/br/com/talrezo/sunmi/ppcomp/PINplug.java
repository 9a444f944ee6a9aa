/*
 * Drives PIN entry and key operations on the Sunmi pinpad through the PinPadOptV2 and
 * SecurityOptV2 services taken from SunmiPayKernel. getPIN checks its arguments, configures the
 * prompt text and the working key, starts the pinpad, and then blocks on a one-slot queue until a
 * listener callback or abort() puts an outcome there; getPINOutcome turns that outcome into 0 or a
 * negative status code. All state is static and shared, and PINplug.class is the lock that orders
 * the caller thread, the listener callbacks and a background thread that polls
 * PPCompImplementation for cancel requests. setContext, setPinpadType and setPinpadRetry are read
 * during getPIN, so they take effect only when called before it; encryptData and getKeyInfo are
 * separate key operations on the same services.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.talrezo.sunmi.ppcomp.ppcomp_p2.R;

import com.sunmi.pay.hardware.aidlv2.bean.PinPadConfigV2;
import com.sunmi.pay.hardware.aidlv2.bean.PinPadDataV2;
import com.sunmi.pay.hardware.aidlv2.bean.PinPadTextConfigV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadListenerV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.paylib.SunmiPayKernel;

/**
 * Every member except getKeyboardOrder is static, so the singleton instance only serves to read
 * the keyboard order that the last initPinPad call returned.
 */
public class PINplug {

    /**
     * Outcome codes that the listener and abort() put into mSyncQ; getPINOutcome switches on them,
     * and an empty poll is mapped to -1, which none of them matches.
     */
    private static final int OUTCOME_CONFIRM = 0;
    private static final int OUTCOME_CANCEL  = 1;
    private static final int OUTCOME_ERROR   = 2;

    /**
     * Lazily created by getInstance; it holds no state of its own.
     */
    private static PINplug INSTANCE = null;
    private static Context mContext = null;

    /**
     * Holds the 8-byte PIN block from the last onConfirm; init zeroes it before each capture, and
     * getPINOutcome copies it to the caller's buffer only for online PIN.
     */
    private static byte[] pinCipher = new byte[8];
    /**
     * Last error code passed to onError, read by getPINOutcome to pick the return code; init
     * resets it to 0.
     */
    private static int mPinError = 0;
    private static int mWKKeyIndex = 0;
    /**
     * Set by onConfirm when no PIN block arrives with type 0 or 1; getPIN clears it before each
     * initPinPad, and getPINOutcome reports that case as -409.
     */
    private static boolean mBypassed = false;
    /**
     * Keeps the cancel-polling thread started by checkCancel alive while true; getPINOutcome and
     * abort() clear it to stop the thread.
     */
    private static boolean mCheckCancel = false;
    /**
     * Set by abort() under the class lock; getPIN checks it before each pinpad start so that a
     * cancel arriving between retries is not lost.
     */
    private static boolean mAbortGetPin = false;
    /**
     * Raw prompt text, without the line break added for the device, reused in every UI
     * notification during the capture.
     */
    private static String mPinCbkMsg = "";

    /**
     * 1 selects the custom layout in mPinpadLayout; any other value keeps the default pinpad.
     */
    private static int mPinpadType = 0;
    private static String mPinpadLayout = "";
    private static String mKeyboardOrder = "1234567890";  // digitacao default

    private static File mKeyMap = null;
    /**
     * Capacity 1 and offer() never blocks, so only the first outcome of a capture is kept and any
     * later one is dropped; init and the abort path clear it so an old outcome cannot answer a new
     * capture.
     */
    private static ArrayBlockingQueue<Integer> mSyncQ = new ArrayBlockingQueue<Integer>(1);

    /**
     * -1 means no count has been set; getPIN shows the count only for offline PIN when it is 0 or
     * more.
     */
    private static int remainingTries = -1;
    /**
     * True only while a pinpad session is running; whoever clears it first, a listener callback or
     * abort(), is the only one that posts an outcome, which keeps to one outcome per session.
     */
    private static boolean gfPinpadStarted = false;
    private static boolean gfIsByPass = false;
    private static boolean gfIsByPass_BC = false;

    /*
     * 	Log Para o Lib do PINplug.
     */
    private static class PINPlugLog {
        private static StringBuilder logLevel = new StringBuilder();

        /**
         * Indentation for the trace output: '+' adds a tab and '-' removes one, so each '+' must
         * be matched by a '-' on every return path.
         */
        static void setLevel(char signal) {
            if (signal == '+') {
                logLevel.append('\t');
            }
            if (signal == '-') {
                logLevel.deleteCharAt(0);
            }
        }

        protected static void show(String fmt, Object ...args) {
        }

        protected static void showHex(String desc, byte[] data, int len) {
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static PINplug getInstance() {
        PINPlugLog.show("</PINplug.getInstance>");
        if (INSTANCE == null) {
            synchronized (PINplug.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PINplug();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Callbacks from the pinpad service, which may run on a binder thread; the three outcome
     * callbacks take the class lock so they cannot interleave with abort() or with the start of a
     * session in getPIN.
     */
    private static PinPadListenerV2 mPinPadListener = new PinPadListenerV2.Stub(){
        // Called on each key press with the number of digits typed so far, and forwards that count
        // with the prompt to both UI channels when they are registered.
        @Override
        public void onPinLength(int len) throws RemoteException {
            PINPlugLog.show("mPinPadListener - onPinLength - [%d]", len);
            if (UI.getInterface() != null) {
                NotificacaoCapturaPin notificacao = new NotificacaoCapturaPin();
                notificacao.informaMensagemCapturaPin(mPinCbkMsg);
                notificacao.informaQuantidadeDigitosPin(len);
                PINPlugLog.show("mPinPadListener - UI.getInterface().notificacaoCapturaPin");
                UI.getInterface().notificacaoCapturaPin(notificacao);
            }
            if (UI.getListener() != null) {
                UI.getListener().pindata(mPinCbkMsg, len);
            }
        }

        // Without a PIN block, type 0 or 1 marks the entry as bypassed; with a block, 8 bytes are
        // copied to pinCipher. The outcome is queued only if the session is still marked as
        // started.
        @Override
        public void onConfirm(int type, byte[] pinBlock) throws RemoteException {
            synchronized (PINplug.class) {
                if (pinBlock == null) {
                    if (type == 0 || type == 1) {
                        mBypassed = true;
                    }
                    PINPlugLog.show("mPinPadListener - onConfirm - Status = [%d] - bypassed = [%s]", type, mBypassed ? "TRUE" : "FALSE");
                    Log.d("BCSunMi v1.42", "mPinPadListener - onConfirm - Status = [" + type + "] - bypassed = [" + mBypassed + "]");
                }
                else {
                    // A block whose hex form is exactly "00" (a single zero byte) is stored as
                    // eight zero bytes instead of being copied; any other block must have at least
                    // 8 bytes or arraycopy throws.
                    if (TextUtils.equals("00", bytes2HexStr(pinBlock))) {
                        Arrays.fill(pinCipher, (byte) (0));
                    }
                    else {
                        System.arraycopy(pinBlock, 0, pinCipher, 0, 8);
                    }
                    PINPlugLog.show("mPinPadListener - onConfirm - Status = [%d] - pinCipher = [%s]", type, bytes2HexStr(pinCipher));
                    Log.d("BCSunMi v1.42", "mPinPadListener - onConfirm - Status = [" + type + "]");
                }
                if (gfPinpadStarted) {
                    mSyncQ.offer(OUTCOME_CONFIRM);
                }
                // Clearing the flag makes any later callback of the same session, or a later
                // abort(), skip the queue.
                gfPinpadStarted = false;
            }
        }

        @Override
        public void onCancel() throws RemoteException {
            synchronized (PINplug.class) {
                PINPlugLog.show("mPinPadListener - onCancel");
                Log.d("BCSunMi v1.42", "mPinPadListener - onCancel");
                if (gfPinpadStarted) {
                    mSyncQ.offer(OUTCOME_CANCEL);
                }
                gfPinpadStarted = false;
            }
        }

        @Override
        public void onError(int errCode) throws RemoteException {
            synchronized (PINplug.class) {
                PINPlugLog.show("mPinPadListener - onError - [%d]", errCode);
                Log.d("BCSunMi v1.42", "mPinPadListener - onError - [" + errCode + "]");
                // Stored before the offer so that getPINOutcome, woken by OUTCOME_ERROR, reads
                // this code.
                mPinError = errCode;
                if (gfPinpadStarted) {
                    mSyncQ.offer(OUTCOME_ERROR);
                }
                gfPinpadStarted = false;
            }
        }
    };

    /**
     * Returns 0 with the PIN block (and for DUKPT the KSN) written to the caller's arrays, the
     * checkParam code on invalid arguments, -7 on setup or service failures, -402 on cancel, and
     * the codes from getPINOutcome otherwise. pinBlock needs at least 8 bytes; ksn must fit what
     * dukptCurrentKSN writes.
     */
    public static int getPIN(byte[] mensagem, boolean isDUKPT, String pan, int keyIndex, int minLen, int maxLen, boolean isBypass, boolean isOffline, boolean isRandom, int timeoutSec, byte[] workingKey, byte[] pinBlock, byte[] ksn) {
        PINPlugLog.show("<PINplug.getPIN>");
        PINPlugLog.setLevel('+');
        PINPlugLog.show("mensagem   = [%s]", new String(mensagem, StandardCharsets.ISO_8859_1));
        PINPlugLog.show("isDUKPT    = [%s]", isDUKPT ? "TRUE" : "FALSE");
        PINPlugLog.show("pan        = [%s]", pan);
        PINPlugLog.show("keyIndex   = [%d]", keyIndex);
        PINPlugLog.show("minLen     = [%d]", minLen);
        PINPlugLog.show("maxLen     = [%d]", maxLen);
        PINPlugLog.show("isBypass   = [%s]", isBypass ? "TRUE" : "FALSE");
        PINPlugLog.show("isOffline  = [%s]", isOffline ? "TRUE" : "FALSE");
        PINPlugLog.show("isRandom   = [%s]", isRandom ? "TRUE" : "FALSE");
        PINPlugLog.show("timeoutSec = [%d]", timeoutSec);
        PINPlugLog.show("workingKey = [%s]", bytes2HexStr(workingKey));

        // Validation runs before any state is reset, so a rejected call leaves the previous
        // capture's fields as they were.
        int ret = checkParam(isDUKPT, keyIndex, timeoutSec, minLen, maxLen, pan, isOffline);
        if (ret != 0) {
            PINPlugLog.show("checkParam Error - [%d]", ret);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.getPIN>");
            return ret;
        }

        PinPadConfigV2 pinPadConfig = new PinPadConfigV2();
        // Both flags are reset per call; gfIsByPass is then read by getPINOutcome and by the retry
        // condition below.
        mAbortGetPin = false;
        gfIsByPass = isBypass;
        gfIsByPass_BC = false;
        // init clears the queue, starts the cancel-polling thread and fills pinPadConfig; any
        // failure from it reaches the caller as -7, whatever its own code was.
        ret = init(mensagem, isDUKPT, pan, keyIndex, minLen, maxLen, gfIsByPass, isOffline, isRandom, timeoutSec, workingKey, pinPadConfig );
        if (ret != 0) {
            PINPlugLog.setLevel('-');
            PINPlugLog.show("init Error - [%d]", ret);
            PINPlugLog.show("</PINplug.getPIN>");
            Log.d("BCSunMi v1.42", "getPIN - init()=[" + ret + "]");
            return -7;
        }

        try {
            PINPlugLog.show("getPinPadOptV2().initPinPad");
            // abort() may already have run from the polling thread that init started.
            if (mAbortGetPin) {
                Log.d("BCSunMi v1.42", "getPIN - mAbortGetPin 1");
                return -402;
            }

            if (UI.getInterface() != null) {
                String msg = "";
                // For example remainingTries 3 gives the message "03"; online PIN or an unset
                // count sends an empty message.
                if( isOffline && remainingTries > -1) {
                    msg = String.format("%02d", remainingTries);
                }
                UI.getInterface().mensagemNotificacao(msg, TipoNotificacao.DSP_INICIA_PIN);
            }

            // Only type 1 is passed through; any other stored value becomes 0.
            pinPadConfig.setPinPadType( (mPinpadType == 1) ? 1 : 0 );
            Log.d("BCSunMi v1.42", "setPinPadType - ("+ pinPadConfig.getPinPadType() +")");

            boolean bNow = true;
            do {
                PINPlugLog.show("getPinPadOptV2().initPinPad (%s)", bNow ? "TRUE" : "FALSE");
                // Cleared before each start so that a bypass flag from an earlier pass cannot turn
                // a real PIN into -409.
                mBypassed = false;
                // The abort check and the start of the session share one lock: either abort() ran
                // first and the loop returns -402 here, or it runs after gfPinpadStarted is true
                // and cancels the live session.
                synchronized (PINplug.class) {
                    if (mAbortGetPin) {
                        if (UI.getInterface() != null) {
                            UI.getInterface().mensagemNotificacao(mPinCbkMsg, TipoNotificacao.DSP_ENCERRA_PIN);
                        }
                        mSyncQ.clear();
                        Log.d("BCSunMi v1.42", "getPIN - mAbortGetPin 2");
                        return -402;
                    }
                    Log.d("BCSunMi v1.42", "getPIN - initPinPad(0)...");
                    // initPinPad returns the key order the device uses, which getKeyboardOrder
                    // exposes; the custom layout is pushed right after, on every pass.
                    mKeyboardOrder = getPinPadOptV2().initPinPad(pinPadConfig, mPinPadListener);
                    Log.d("BCSunMi v1.42", "getPIN - initPinPad(1)");
                    PINPlugLog.show("getPinPadOptV2().initPinPad - KB order = [%s]", mKeyboardOrder != null ? mKeyboardOrder : "");
                    importPinPadData(mPinpadLayout);
                    gfPinpadStarted = true;
                }

                // On retries the UI was already told that capture started, so only the first pass
                // sends the zero-digit notification.
                if (UI.getInterface() != null && bNow) { // so executa na 1a vez
                    NotificacaoCapturaPin notificacao = new NotificacaoCapturaPin();
                    notificacao.informaMensagemCapturaPin(mPinCbkMsg);
                    notificacao.informaQuantidadeDigitosPin(0);
                    PINPlugLog.show("UI.getInterface().notificacaoCapturaPin");
                    UI.getInterface().notificacaoCapturaPin(notificacao);
                }
                if (UI.getListener() != null && bNow) { // so executa na 1a vez
                    PINPlugLog.show("UI.getListener().pindata");
                    UI.getListener().pindata(mPinCbkMsg, 0);
                }
                // Blocks until an outcome is queued or the wait times out; the retry loop restarts
                // the pinpad without calling init again, so the prompt text and the polling thread
                // from the first pass stay in use.
                ret = getPINOutcome(pinBlock, ksn, pinPadConfig);
                PINPlugLog.show("getPINOutcome - [%s][%d]", gfIsByPass ? "TRUE" : "FALSE", ret);
                bNow = false;
            } while ( !gfIsByPass && ret == -409 );
            // sem suporte a bypass, PIN vazio (-409) reinicia a captura

            PINPlugLog.show("getPINOutcome - isBypass=[%s],ret=[%d]", gfIsByPass ? "TRUE" : "FALSE", ret);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.getPIN>");

            // Sent on every exit through this path, including errors and cancels returned by
            // getPINOutcome.
            if (UI.getInterface() != null) {
                UI.getInterface().mensagemNotificacao(mPinCbkMsg, TipoNotificacao.DSP_ENCERRA_PIN);
            }
            return ret;
        } catch (RemoteException | InterruptedException | NullPointerException e) {
            e.printStackTrace();
            PINPlugLog.show("getPinPadOptV2().initPinPad or getPINOutcome - Exception");
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.getPIN>");
            return -7;
        }
    }

    /**
     * Copies the current 10-byte KSN of a DUKPT slot into ksn, which must hold at least 10 bytes;
     * isDUKPT is not read. Returns -8 for an index outside 0..99 and -406 when the service fails
     * or throws.
     */
    public static int getKeyInfo(boolean isDUKPT, int keyIndex, byte[] ksn) {
        PINPlugLog.show("<PINplug.getKeyInfo>");
        PINPlugLog.setLevel('+');
        PINPlugLog.show("keyIndex   = [%d]", keyIndex);
        if ((keyIndex < 0) || (keyIndex > 99)) {
            PINPlugLog.show("Invalid Key Index - [%d]", keyIndex);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.getKeyInfo>");
            return -8;
        }
        try {
            // The KSN is read into a scratch buffer first, so ksn is changed only when the read
            // succeeds.
            byte[] tmp = new byte[10];
            int ret = getSecurityOptV2().dukptCurrentKSN(keyIndex, tmp);
            if (ret != 0) {
                PINPlugLog.show("dukptCurrentKSN Error - [%d]", ret);
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.getKeyInfo>");
                return -406;
            }
            System.arraycopy(tmp, 0, ksn, 0, 10);
        } catch (RemoteException e) {
            e.printStackTrace();
            PINPlugLog.show("dukptCurrentKSN - Exception");
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.getKeyInfo>");
            return -406;
        }
        PINPlugLog.show("KSN        = [%s]", bytes2HexStr(ksn));

        PINPlugLog.setLevel('-');
        PINPlugLog.show("</PINplug.getKeyInfo>");
        return 0;
    }

    /**
     * Encrypts the first maxLen bytes of iData into oData with the DUKPT slot or with a working
     * key, in CBC with a zero IV or in ECB. iData must hold at least maxLen bytes or the copy
     * throws; every service failure returns -7, a missing key returns -406.
     */
    public static int encryptData(boolean isDUKPT, int keyIndex, byte[] workingKey, byte[] iData, byte[] oData, byte[] ksn, int maxLen, boolean isECB) {
        PINPlugLog.show("<PINplug.encryptData>");
        PINPlugLog.setLevel('+');
        PINPlugLog.show("isDUKPT    = [%s]", isDUKPT ? "TRUE" : "FALSE");
        PINPlugLog.show("keyIndex   = [%d]", keyIndex);
        PINPlugLog.show("isECB      = [%s]", isECB ? "TRUE" : "FALSE");
        PINPlugLog.show("input      = [%s]", bytes2HexStr(iData));
        PINPlugLog.show("inLen      = [%d]", maxLen);
        PINPlugLog.show("workingKey = [%s]", bytes2HexStr(workingKey));
        PINPlugLog.show("IV         = [%s]", isECB ? "NULL (fixo)" : "ZERADO (Fixo)");
        // The key must already be present in the requested key system; for a working key the check
        // is made on keyIndex before the key is saved.
        if (checkKey(keyIndex, (isDUKPT ? 1 : 0)) != 0) {
            PINPlugLog.show("NO Key - keyIndex = [%d]", keyIndex);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.encryptData>");
            return -406;
        }

        int flag = 1;  // CBC 1 ou ECB 0
        byte[] iv = null;
        if (!isECB) {
            flag = 1;
            iv = new byte[8];  // Zerado
        }
        else {
            flag = 0;
            iv = null;  // Caso seja por ECB passar IV como null
        }

        // Only maxLen bytes are sent, so extra bytes at the end of iData are ignored.
        byte[] iData8 = new byte[maxLen];
        System.arraycopy(iData, 0, iData8, 0, maxLen);
        try {
            int ret = 0;
            if (isDUKPT) {
                ret = getSecurityOptV2().dataEncryptDukptEx(3, keyIndex, iData8, flag, iv, oData);
                if (ret != 0) {
                    PINPlugLog.show("dataEncryptDukptEx Error - [%d]", ret);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.encryptData>");
                    return -7;
                }
                PINPlugLog.show("dataEncryptDukptEx - output = [%s]", bytes2HexStr(oData));

                // Read after encrypting and before advancing, so the caller gets the KSN as it
                // stood for this call.
                ret = getSecurityOptV2().dukptCurrentKSN(keyIndex, ksn);
                if (ret != 0) {
                    PINPlugLog.show("dukptCurrentKSN Error - [%d]", ret);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.encryptData>");
                    return -7;
                }
                PINPlugLog.show("dukptCurrentKSN - KSN = [%s]", bytes2HexStr(ksn));

                // Advancing after every DUKPT encryption means two calls never report the same
                // KSN.
                ret = getSecurityOptV2().dukptIncreaseKSN(keyIndex);
                if (ret != 0) {
                    PINPlugLog.show("dukptIncreaseKSN Error - [%d]", ret);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.encryptData>");
                    return -7;
                }
                PINPlugLog.show("dukptIncreaseKSN - KSN Increased");
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.encryptData>");
            }
            else {
                // The working key is saved into slot mWKKeyIndex in mode 6, and the data is then
                // encrypted with that slot, not with keyIndex.
                ret = saveCipherTextKey(keyIndex, workingKey, 6);
                if (ret != 0) {
                    PINPlugLog.show("Save WK Error - [%d]", ret);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.encryptData>");
                    return -7;
                }
                ret = getSecurityOptV2().dataEncrypt(mWKKeyIndex, iData8, flag, iv, oData);
                if (ret != 0) {
                    PINPlugLog.show("dataEncrypt Error - [%d]", ret);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.encryptData>");
                    return -7;
                }
                PINPlugLog.show("dataEncrypt - output = [%s]", bytes2HexStr(oData));
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.encryptData>");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            PINPlugLog.show("encryptData - Exception");
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.encryptData>");
            return -7;
        }
        return 0;
    }

    // busca o indice fisico da chave no arquivo keymap.dat
    private static int keyMap(int keyIndex, int sysKey, int type ) {
        // Looks up a record whose first two characters equal keyIndex, third equals type and
        // fourth equals sysKey, and returns characters 5 and 6 as the physical index; for example
        // record "051012" matches keyIndex 5, type 1, sysKey 0 and gives 12.
        int phisIndex = keyIndex;
        String record = "";

        PINPlugLog.show("<PINplug.keyMap>");
        PINPlugLog.show("KeyMap Record - (%d, %d, %d)", keyIndex, type, sysKey );
        PINPlugLog.setLevel('+');
        // Without the file the logical index is returned unchanged.
        mKeyMap = PPCompImplementation.getFile("keymap.dat");
        if (mKeyMap == null) {
            PINPlugLog.show("KeyMap not Found");
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.keyMap>");
            return phisIndex;
        }
        try {
            BufferedReader f = new BufferedReader(new FileReader(mKeyMap));
            int n = 0;
            PINPlugLog.show("<KeyMap Records>");
            PINPlugLog.setLevel('+');
            // Once the file exists, reaching its end without a match gives -406.
            phisIndex = -406;
            do {
                record = f.readLine();
                if (record == null) {
                    break;
                }
                PINPlugLog.show("KeyMap Record - %02d - [%s]", n, record);
                if (  Integer.parseInt(record.substring(0, 2)) == keyIndex  &&
                      Integer.parseInt(record.substring(2, 3)) == type      &&
                      Integer.parseInt(record.substring(3, 4)) == sysKey    ) {
                    phisIndex = Integer.parseInt(record.substring(4, 6));
                    PINPlugLog.show("<KeyMap Record Match>");
                    PINPlugLog.setLevel('+');
                    PINPlugLog.show("Phisical Index = [%d]", phisIndex);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</KeyMap Record Match>");
                    break;
                }
                n++;
            } while (true);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</KeyMap Records>");
        } catch (IOException e) {
            e.printStackTrace();
            PINPlugLog.show("Read KeyMap Exception..");
            phisIndex = -406;
        }
        PINPlugLog.setLevel('-');
        PINPlugLog.show("</PINplug.keyMap>");
        return phisIndex;
    }

    /**
     * Returns 0 or the first failing check: -8 for timeout outside 0..60 s, lengths outside 0 <=
     * minLen <= maxLen <= 12, or, for online PIN only, a PAN outside 13..19 characters or a key
     * index outside 0..99; -406 when the online key is not present.
     */
    private static int checkParam(boolean isDUKPT, int keyIndex, int timeoutSec, int minLen, int maxLen, String pan, boolean isOffline) {
        PINPlugLog.show("<PINplug.checkParam>");
        PINPlugLog.setLevel('+');
        if (timeoutSec < 0 || timeoutSec > 60) {
            PINPlugLog.show("Invalid Timeout (0 - 60) - [%d]", timeoutSec);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.checkParam>");
            return -8;
        }
        if ((minLen < 0 || minLen > maxLen) || (maxLen > 12)) {
            PINPlugLog.show("Invalid MIN / MAX LEN - min = [%d] - max = [%d]", minLen, maxLen);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.checkParam>");
            return -8;
        }
        // For offline PIN the PAN is never read, so it may be null there; for online PIN a null
        // PAN throws.
        if (!isOffline && (pan.length() < 13 || pan.length() > 19)) {
            PINPlugLog.show("Invalid PAN Lenght (13 - 19) - PAN = [%s] - Len = [%d]", pan, pan.length());
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.checkParam>");
            return -8;
        }
        if (!isOffline & (keyIndex < 0 || keyIndex > 99)) {
            PINPlugLog.show("Invalid Key Index - [%d]", keyIndex);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.checkParam>");
            return -8;
        }
        if (!isOffline && (checkKey(keyIndex, (isDUKPT ? 1 : 0 ) ) != 0)) {
            PINPlugLog.show("NO Key - keyIndex = [%d]", keyIndex);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.checkParam>");
            return -406;
        }
        PINPlugLog.show("Check Params OK!");
        PINPlugLog.setLevel('-');
        PINPlugLog.show("</PINplug.checkParam>");
        return 0;
    }

    /**
     * Resets the per-capture state, starts cancel polling, pushes the prompt text, and for online
     * PIN with a working key stores that key and makes its slot the PIN key. Returns 0, the
     * configPINText code, or -7.
     */
    private static int init(byte[] mensagem, boolean isDUKPT, String pan, int keyIndex, int minLen, int maxLen, boolean isBypass, boolean isOffline, boolean isRandom, int timeoutSec, byte[] workingKey, PinPadConfigV2 pinPadConfig) {
        PINPlugLog.show("<PINplug.init>");
        PINPlugLog.setLevel('+');
        // Clearing here drops any outcome left over from an earlier capture before a new session
        // can post one.
        mSyncQ.clear();
        Arrays.fill(pinCipher, (byte) (0));
        mPinError = 0;
        mBypassed = false;

        // The polling thread is started before any step that can fail; on those early returns it
        // keeps running until a later getPINOutcome or abort() clears mCheckCancel.
        checkCancel();
        int ret = configPINText(mensagem);
        if (ret != 0) {
            PINPlugLog.show("configPINText Error - [%d]", ret);
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.init>");
            return ret;
        }

        // Only online non-DUKPT PIN uses a working key; the PIN is then encrypted under slot
        // mWKKeyIndex and not under the caller's keyIndex.
        if (!isOffline && !isDUKPT) {
            try {
                ret = saveCipherTextKey(keyIndex, workingKey, 3); // pinKeyIndex
                if (ret != 0) {
                    PINPlugLog.show("Save WK Error - [%d]", ret);
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.init>");
                    return -7;
                }
                // usar saveCipherTextKey para pinKeyIndex
                keyIndex = mWKKeyIndex;
            }
            catch (RemoteException e) {
                e.printStackTrace();
                PINPlugLog.show("Save WK Error - Exception");
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.init>");
                return -7;
            }
        }

        if(!isOffline) {
            pinPadConfig.setKeySystem(isDUKPT ? 1 : 0);
            pinPadConfig.setPinKeyIndex(keyIndex); // keyIndex for DUKPT [0, 100)
            // Passes the 12 PAN digits to the left of the last one; for a 16-digit PAN that is
            // substring(3, 15).
            pinPadConfig.setPan(pan.substring(pan.length() - 13, pan.length() - 1).getBytes(StandardCharsets.US_ASCII));
        }
        pinPadConfig.setMinInput(minLen);
        pinPadConfig.setMaxInput(maxLen);
        // The service takes milliseconds, so 30 seconds becomes 30000; checkParam has already
        // limited it to 60000.
        pinPadConfig.setTimeout(timeoutSec * 1000);                     // inPut timeout(ms): [0, 60000]
        pinPadConfig.setPinType(isOffline ? 1 : 0);                     // 0-online / 1-offline
        pinPadConfig.setSupportbypass(isBypass);
        pinPadConfig.setOrderNumKey(!isRandom); // ordenado se nao randomico
        PINPlugLog.show("Init - setSupportbypass(%s)", isBypass ? "TRUE" : "FALSE");
        PINPlugLog.show("Init - setPinPadType=(%d)", mPinpadType);
        PINPlugLog.show("Init OK!");
        PINPlugLog.setLevel('-');
        PINPlugLog.show("</PINplug.init>");
        return 0;
    }

    /**
     * Waits for the outcome and maps it: -409 for a bypassed confirm, 0 for a confirm, -402 for
     * cancel, -406, -400 or -403 for errors, and -7 for a timeout or a failed KSN update.
     */
    private static int getPINOutcome(byte[] pinBlock, byte[] ksn, PinPadConfigV2 pinPadConfig) throws InterruptedException, RemoteException {
        PINPlugLog.show("<PINplug.getPINOutcome>");
        PINPlugLog.setLevel('+');
        PINPlugLog.show("Waiting for outcome ...");
        // The wait allows 2000 ms beyond the pinpad's own timeout, for example 32000 ms for 30 s,
        // so a device timeout can still arrive as a callback. Afterwards polling stops unless
        // bypass is off and the entry was bypassed, the case in which getPIN restarts the pinpad
        // and still needs cancel polling.
        Integer ret = mSyncQ.poll(pinPadConfig.getTimeout() + 2000, TimeUnit.MILLISECONDS);

        // encerra a thread de verificacao de cancelamento
        if (gfIsByPass || !mBypassed) {
            PINPlugLog.show("getPINOutcome - gfIsByPass=[%s],mBypassed=[%s]", gfIsByPass ? "TRUE" : "FALSE", mBypassed ? "TRUE" : "FALSE");
            mCheckCancel = false;
        }
        // A null poll result becomes -1, which falls through to the default case and gives -7.
        switch (ret != null ? ret : -1) {
            case OUTCOME_CONFIRM:
                PINPlugLog.show("<OUTCOME_CONFIRM>");
                PINPlugLog.setLevel('+');
                PINPlugLog.show("PIN Bypassed           = [%s]", mBypassed ? "TRUE" : "FALSE");
                // Returned before the PIN block is touched, so the caller's pinBlock keeps its old
                // contents on this path.
                if (mBypassed) {
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</OUTCOME_CONFIRM>");
                    PINPlugLog.setLevel('-');
                    PINPlugLog.show("</PINplug.getPINOutcome>");
                    return -409;
                }
                // Offline PIN (type 1) returns 0 without copying a block or touching the KSN.
                if (pinPadConfig.getPinType() == 0) {
                    System.arraycopy(pinCipher, 0, pinBlock, 0, 8);
                    PINPlugLog.show("PIN Criptografado      = [%s]", bytes2HexStr(pinCipher));

                    // For DUKPT the KSN used for this PIN block is read first and then advanced
                    // for the next operation; a failure in either step gives -7 even though the
                    // PIN was captured.
                    if (pinPadConfig.getKeySystem() == 1) { // Somente no DUKPT.
                        int ret2 = getSecurityOptV2().dukptCurrentKSN(pinPadConfig.getPinKeyIndex(), ksn);
                        if (ret2 != 0) {
                            PINPlugLog.show("dukptCurrentKSN Error - [%d]", ret2);
                            PINPlugLog.setLevel('-');
                            PINPlugLog.show("</OUTCOME_CONFIRM>");
                            PINPlugLog.setLevel('-');
                            PINPlugLog.show("</PINplug.getPINOutcome>");
                            return -7;
                        }
                        PINPlugLog.show("dukptCurrentKSN - KSN  = [%s]", bytes2HexStr(ksn));
                        ret2 = getSecurityOptV2().dukptIncreaseKSN(pinPadConfig.getPinKeyIndex());
                        if (ret2 != 0) {
                            PINPlugLog.show("dukptIncreaseKSN Error - [%d]", ret2);
                            PINPlugLog.setLevel('-');
                            PINPlugLog.show("</OUTCOME_CONFIRM>");
                            PINPlugLog.setLevel('-');
                            PINPlugLog.show("</PINplug.getPINOutcome>");
                            return -7;
                        }
                        PINPlugLog.show("dukptIncreaseKSN - KSN Increased");
                    }
                }
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</OUTCOME_CONFIRM>");
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.getPINOutcome>");
                return 0;
            case OUTCOME_CANCEL:
                PINPlugLog.show("</OUTCOME_CANCEL>");
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.getPINOutcome>");
                return -402;
            case OUTCOME_ERROR:
                PINPlugLog.show("<OUTCOME_ERROR>");
                PINPlugLog.setLevel('+');
                PINPlugLog.show("Error = [%d]", mPinError);
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</OUTCOME_ERROR>");
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.getPINOutcome>");
                // The KSN of the configured PIN key slot is advanced on every error, whatever the
                // key system, and its result is not checked.
                getSecurityOptV2().dukptIncreaseKSN(pinPadConfig.getPinKeyIndex());
                // The device codes -20003, -3020 and -3004 map to -406, -60001 maps to -400, and
                // any other error maps to -403.
                switch (mPinError) {
                    case -20003:
                    case -3020:
                    case -3004:
                        return -406;
                    case -60001:
                        return -400;
                    default:
                        return -403;
                }
            default:
                PINPlugLog.show("</OUTCOME_UNKNOWN>");
                PINPlugLog.setLevel('-');
                PINPlugLog.show("</PINplug.getPINOutcome>");
                return -7;
        }
    }

    /**
     * Cancels a running capture from the polling thread: it marks the abort for getPIN, stops
     * polling, and, if a session is running, cancels input on the device and queues OUTCOME_CANCEL
     * itself.
     */
    private static void abort () {
        synchronized (PINplug.class) {
            mAbortGetPin = true;
            mCheckCancel = false;
            PINPlugLog.show( "</PINplug.abort - getPinPadOptV2().cancelInputPin() -syncQ offer OUTCOME_CANCEL>" );
            try {
                // The flag is cleared before cancelling, so the onCancel that the device may send
                // afterwards finds it false and does not queue a second outcome.
                if (gfPinpadStarted) {
                       gfPinpadStarted = false;
                       /* Executa o sleep para aguardar */
                       try {
                           // The sleep happens while the class lock is held, so listener callbacks
                           // and getPIN's session start wait for it too.
                           Thread.sleep(300);
                       } catch (InterruptedException error) {
                           error.printStackTrace();
                       }
                    getPinPadOptV2().cancelInputPin();
                    Log.d("BCSunMi v1.42", "getPIN - cancelInputPin(abort,OUT)");
                    PINPlugLog.show("</PINplug.abort - getPinPadOptV2().cancelInputPin() !!!");
                    // Queued here directly, so getPINOutcome wakes up even when the device sends
                    // no callback after cancelInputPin.
                    mSyncQ.offer(OUTCOME_CANCEL);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                PINPlugLog.show("getPinPadOptV2().cancelInputPin() - Exception");
                // gfPinpadStarted was already cleared before any remote call in this block, so
                // this branch finds it false.
                if (gfPinpadStarted) {
                    mSyncQ.offer(OUTCOME_CANCEL);
                }
            }
        }
    }

    /**
     * Starts a thread that every 100 ms asks PPCompImplementation whether the operation was
     * cancelled and calls abort() when it was; it ends once mCheckCancel is false. Each call
     * starts a new thread.
     */
    private static void checkCancel() {
        mCheckCancel = true;
        // iniciar Thread que fica verificando estado de cancel
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop keeps polling after an abort until mCheckCancel is false, and abort()
                // itself clears it.
                while (mCheckCancel) {
                    if (PPCompImplementation.checkCancel()) {
                        abort();
                    }
                    try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                }
                PINPlugLog.show("</PINplug.checkCancel> - Stopped");
            }
        }).start();
        PINPlugLog.show("</PINplug.checkCancel> - Started");
    }

    /**
     * Stores workingKey into slot mWKKeyIndex through saveCiphertextKey, passing keyIndex, the
     * mode, no check value and the fixed algorithm shown in the trace lines; returns the service
     * result unchanged, 0 meaning success.
     */
    private static int saveCipherTextKey(int keyIndex, byte[] workingKey, int modo) throws RemoteException {
        PINPlugLog.show("<PINplug.saveCipherTextKey>");
        PINPlugLog.setLevel('+');
        PINPlugLog.show("type       = [%d]", modo);
        PINPlugLog.show("WorkingKey = [%s]", bytes2HexStr(workingKey));
        PINPlugLog.show("checkValue = [%s]", "NULL (Fixo)");
        PINPlugLog.show("algType    = [%s]", "KEY_ALG_TYPE_3DES (fixo)");
        PINPlugLog.show("Index      = [%d]", keyIndex);

        int ret = getSecurityOptV2().saveCiphertextKey(modo, workingKey, null, keyIndex, 1, mWKKeyIndex);

        PINPlugLog.show("Retorno    = [%d]", ret);
        PINPlugLog.setLevel('-');
        PINPlugLog.show("</PINplug.saveCipherTextKey>");
        return ret;
    }

    /**
     * Pushes the prompt text and the key behaviour flags to the pinpad; returns 0, or -7 if either
     * remote call fails.
     */
    private static int configPINText(byte[] mensagem) {
        String text = new String(mensagem, StandardCharsets.ISO_8859_1);
        PINPlugLog.show("<PINplug.configPINText>");
        PINPlugLog.setLevel('+');
        // The raw text is kept before the line break is inserted, so UI notifications show it on
        // one line.
        mPinCbkMsg = text;
        PINPlugLog.show("RawText    = [%s]", text);
        // For example a 20-character message becomes its first 16 characters, a line break and the
        // last 4; anything past 32 characters stays on the second line.
        if (text.length() > 16) { // 16 chars por linha
            PINPlugLog.show("Linha 1    = [%s]", text.substring(0, 16));
            PINPlugLog.show("Linha 2    = [%s]", text.substring(16));
            text = text.substring(0, 16) + "\n" + text.substring(16);
        }
        PinPadTextConfigV2 pinText = new PinPadTextConfigV2();
        pinText.inputPin = text;
        pinText.inputOfflinePin = text;
        pinText.reinputOfflinePinFormat = text;
        // "silent" 0 keeps the beep on; without a context the beep is turned off.
        int iSilentOn  = 0;
        int iSilentOff = 1;
        int silent;
        // Beep ON/OFF conforme R.bool.beep_on
        if (mContext != null && mContext.getResources().getBoolean(R.bool.beep_on) ) {
            silent = iSilentOn;
        }
        else {
            silent = iSilentOff;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("silent", silent);
        PINPlugLog.show("silent=[%d]", silent);
        Log.d("BCSunMi v1.42", "silent=["+ silent +"]");
        int longPressToClear;
        // longPressToClear is 1 only when a context exists and clean_all_pin_data is false;
        // without a context it is 0.
        if ( mContext != null && !mContext.getResources().getBoolean(R.bool.clean_all_pin_data) ) {
            longPressToClear = 1;
        }
        else {
            longPressToClear = 0;
        }
        bundle.putInt("longPressToClear", longPressToClear);
        PINPlugLog.show("longPressToClear=[%d]", longPressToClear);
        Log.d("BCSunMi v1.42", "longPressToClear=["+ longPressToClear +"]");

        int cancelToClear;
        // cancelToClear is 1 only when a context exists and cancel_clear is true.
        if ( mContext != null && mContext.getResources().getBoolean(R.bool.cancel_clear) ) {
            cancelToClear = 1;
        }
        else {
            cancelToClear = 0;
        }
        bundle.putInt("cancelToClear", cancelToClear);
        Log.d("BCSunMi v1.42", "cancelToClear=["+ cancelToClear +"]");

        // The text is set before the mode; if setPinPadText throws, the mode bundle is not sent.
        try {
            getPinPadOptV2().setPinPadText(pinText);
            getPinPadOptV2().setPinPadMode(bundle);
            PINPlugLog.show("getPinPadOptV2().setPinPadText()");
        } catch (RemoteException e) {
            e.printStackTrace();
            PINPlugLog.show("getPinPadOptV2().setPinPadText() - Exception");
            PINPlugLog.setLevel('-');
            PINPlugLog.show("</PINplug.configPINText>");
            return -7;
        }
        PINPlugLog.setLevel('-');
        PINPlugLog.show("</PINplug.configPINText>");
        return 0;
    }

    /**
     * Returns the service result of reading the key's check value, 0 meaning the key exists in
     * that key system, or -7 if the call throws; callers treat any nonzero value as a missing key.
     */
    private static int checkKey(int keyIndex, int keySystem) {
        int ret = 0;
        try {
            ret = getSecurityOptV2().getKeyCheckValue(keySystem, keyIndex, new byte[4]);
            PINPlugLog.show("<PINplug.checkKey - Index = [%d] - keySystem = [%d] - ret = [%d]", keyIndex, keySystem, ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = -7;
        }
        return ret;
    }

    // -----------------------------------------------------------------
    // obter servicos no momento que requerer
    // -----------------------------------------------------------------
    private static PinPadOptV2 getPinPadOptV2() {
        // Looked up on every call instead of being cached, so the current kernel's service object
        // is always used.
        return SunmiPayKernel.getInstance().mPinPadOptV2;
    }

    private static SecurityOptV2 getSecurityOptV2() {
        return SunmiPayKernel.getInstance().mSecurityOptV2;
    }

    public String getKeyboardOrder() {
        return mKeyboardOrder;
    }

    /**
     * Type 1 is kept only together with a non-empty layout; type 1 with an empty layout leaves
     * both fields unchanged, and any other type resets the type to 0 but keeps the old layout
     * string.
     */
    public static void setPinpadType(int pinpadType, String pinpadLayout) {
        if( pinpadType == 1 ) {
            PINPlugLog.show("</setPinpadType [%d]>", pinpadType);
            if( !pinpadLayout.isEmpty() ) {
                PINPlugLog.show("</layoutInfo.isEmpty [%d]>", pinpadType);
                mPinpadType = pinpadType;
                mPinpadLayout = pinpadLayout;
            }
        } else {
            mPinpadType = 0;
        }
    }

    /**
     * Only read when getPIN starts an offline capture, to show the remaining count.
     */
    public static void setPinpadRetry(int retry) {
        remainingTries = retry;
    }

    /**
     * Stored in gfIsByPass_BC, which getPIN resets to false at the start of every capture.
     */
    public static void setPinBypass(boolean bypass) {
        gfIsByPass_BC = bypass;
    }

    /**
     * Needed for the beep and clear flags in configPINText; with no context those flags take their
     * fallback values.
     */
    public static void setContext(Context context){
        mContext = context;
    }

    /**
     * Sends a custom key layout, parsed from a JSON object, to the pinpad; it is called after
     * every initPinPad while pinpad type 1 is active.
     */
    private static void importPinPadData(String layoutInfo) {

        // An empty layout or the default type leaves the device's own layout in place.
        if ( mPinpadType != 1 || layoutInfo.isEmpty() ) {
            return;
        }

        PinPadDataV2 padData = new PinPadDataV2();
        PINPlugLog.show("</importPinPadData - layoutInfo = [%s]>", layoutInfo);
        try {
            // Every key named below must be present as an integer, or JSONException ends the
            // import.
            JSONObject layout = new JSONObject(layoutInfo);

            padData.numX = layout.getInt("numX");
            padData.numY = layout.getInt("numY");
            padData.numW = layout.getInt("numW");
            padData.numH = layout.getInt("numH");
            padData.lineW = layout.getInt("lineW");

            padData.cancelX = layout.getInt("cancelX");
            padData.cancelY = layout.getInt("cancelY");
            padData.cancelW = layout.getInt("cancelW");
            padData.cancelH = layout.getInt("cancelH");

            padData.rows = layout.getInt("rows");
            padData.clos = layout.getInt("clos");

            // Reads rows times clos entries named keymap0, keymap1 and so on; for example 4 rows
            // and 3 columns read keymap0 to keymap11 into the first 12 slots of padData.keyMap.
            for( int i = 0; i < padData.rows*padData.clos; i++ ) {
                padData.keyMap[i] = (byte)layout.getInt(String.format(Locale.US,"keymap%d", i));
            }

            getPinPadOptV2().importPinPadData(padData);
        } catch (JSONException | RemoteException e) {
            e.printStackTrace();
            PINPlugLog.show("</importPinPadData - Exception>");
        }
    }

    /**
     * Builds uppercase hex with two digits per byte, for example {0x0A, 0xFF} gives "0AFF"; an
     * empty array gives "".
     */
    @NotNull
    private static String bytes2HexStr(@NotNull byte[] data) {
        final StringBuilder hexStr = new StringBuilder();
        for (final byte i : data) {
            // Masking with 0xFF stops sign extension, so the byte -1 gives "ff" instead of
            // "ffffffff"; single-digit results get a leading zero.
            String hex = Integer.toHexString(0xFF & i);
            if (hex.length() == 1) {
                hexStr.append("0");
            }
            hexStr.append(hex);
        }
        return hexStr.toString().toUpperCase();
    }
}
