/*
 * Receives asynchronous results from the pinpad library and turns them into polled state and
 * fixed-layout strings for the rest of the app. Each operation callback stores its output object
 * in an instance field and raises a static completion flag, which stays true until it is cleared
 * through its setter. The ...OutputToStr methods then read the stored output, write a serialized
 * copy into a caller-supplied byte buffer and return the library's return code. UI callbacks for
 * notifications, option prompts and PIN-entry progress go to the CDTEFMobile object given to
 * setDTEFMobile, so that object must be set before any of them arrive.
 */
package com.belrelia.dtefmobile.smartpos.positivo;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import br.com.positivo.api.Device;
import br.com.positivo.api.IPinpadCallback;
import br.com.positivo.api.Prompt;
import br.com.positivo.api.ReturnCodes;
import br.com.positivo.api.pinpad.Tables;
import br.com.positivo.api.pinpad.card.Card;
import br.com.positivo.api.pinpad.output.CheckEventOutput;
import br.com.positivo.api.pinpad.output.ChipDirectOutput;
import br.com.positivo.api.pinpad.output.ConnectDeviceOutput;
import br.com.positivo.api.pinpad.output.EncryptDataOutput;
import br.com.positivo.api.pinpad.output.FinishChipOutput;
import br.com.positivo.api.pinpad.output.GenericCmdOutput;
import br.com.positivo.api.pinpad.output.GetCardOutput;
import br.com.positivo.api.pinpad.output.GetPINOutput;
import br.com.positivo.api.pinpad.output.GoOnChipOutput;
import br.com.positivo.api.pinpad.output.KeyMapOutput;
import br.com.positivo.api.pinpad.output.KsnDataOutput;
import br.com.positivo.api.pinpad.output.UpdateStatusOutput;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CKeyMapButtons;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.smartpos.SmartUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements every callback of the pinpad interface; callers share one instance obtained through
 * getINSTANCE, and the per-operation state lives either in static flags or in that instance's
 * output fields.
 */
public class IPinpadCallbackImpl implements IPinpadCallback {
    private static final String TAG = "IPinpadCallbackImpl";

    /**
     * The completion flags are static, so they are shared by every instance; apart from
     * bConnected, the callbacks only set them to true and only the setters can set them back to
     * false.
     */
    private static boolean bConnected;
    private static boolean bConnectCompleted;
    private static boolean bCheckEventCompleted;
    private static boolean bCheckKeyMapCompleted;
    private static boolean bEncryptBufferCompleted;
    private static boolean bGetCardCompleted;
    private static boolean bGoOnChipCompleted;
    private static boolean bFinishChipCompleted;
    private static boolean bGetPinCompleted;
    private static boolean bChipDirectCompleted;
    /**
     * These output fields start as empty objects, so their getters return those placeholders until
     * the matching callback replaces them.
     */
    private ConnectDeviceOutput g_connectDeviceOutput = new ConnectDeviceOutput();
    private CheckEventOutput g_checkEventOutput = new CheckEventOutput();
    private GetCardOutput g_getCardOutput = new GetCardOutput();
    private GoOnChipOutput g_goOnChipOutput = new GoOnChipOutput();
    private FinishChipOutput g_finishChipOutput = new FinishChipOutput();
    /**
     * Unlike the other outputs this stays null until onKeyMap runs, so getKeyMap can return null.
     */
    private List<KeyMapOutput> g_keyMapOutput = null;
    private EncryptDataOutput g_encryptBufferOutput = new EncryptDataOutput();
    private GetPINOutput g_getPinOutput = new GetPINOutput();
    private ChipDirectOutput g_chipDirectOutput = new ChipDirectOutput();
    /**
     * Filled in onUiNotify, and only on an "L400" device when notification id 7 arrives.
     */
    private CKeyMapButtons kbdData;
    private CDTEFMobile oDTEFMobile;
    private static IPinpadCallbackImpl INSTANCE = null;
    private Activity activity;
    /**
     * data and returnCode come only from onKsnDataOutput, and no completion flag is raised for
     * them.
     */
    private String data;
    private ReturnCodes returnCode;

    private String resultDialog = null;

    /**
     * Obtém a instância unica da classe IPinpadCallbackImpl
     */
    public static IPinpadCallbackImpl getINSTANCE() {
        // Creates the instance on the first call and returns that same object on every later call.
        Log.d(TAG, "AppCallbackImpl GetInstance");
        if (INSTANCE == null) {
            INSTANCE = new IPinpadCallbackImpl();
        }
        return INSTANCE;
    }

    public void setDTEFMobile(CDTEFMobile oDTEFMobile) {
        this.oDTEFMobile = oDTEFMobile;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getData() {
        return data;
    }

    public ReturnCodes getReturnCode() {
        return this.returnCode;
    }

    public void setConnected(boolean connected) {
    }

    /**
     * bConnected changes only in onDeviceStatusChanged, on the CONNECTED and DISCONNECTED
     * statuses.
     */
    public boolean getConnected() {
        return IPinpadCallbackImpl.bConnected;
    }

    /**
     * A flag set to false here stays false until its callback runs again, so a true value means
     * the callback has fired since the last reset.
     */
    public void setConnectCompleted(boolean bConnectCompleted) {
        IPinpadCallbackImpl.bConnectCompleted = bConnectCompleted;
    }

    public boolean getConnectCompleted() {
        return IPinpadCallbackImpl.bConnectCompleted;
    }

    public void setCheckEventCompleted(boolean bCheckEventCompleted) {
        IPinpadCallbackImpl.bCheckEventCompleted = bCheckEventCompleted;
    }

    public boolean getCheckEventCompleted() {
        return IPinpadCallbackImpl.bCheckEventCompleted;
    }

    public void setChipDirectCompleted(boolean bChipDirectCompleted) {
        IPinpadCallbackImpl.bChipDirectCompleted = bChipDirectCompleted;
    }

    public boolean getChipDirectCompleted() {
        return IPinpadCallbackImpl.bChipDirectCompleted;
    }

    public ConnectDeviceOutput getConnectDeviceOutput() {
        return g_connectDeviceOutput;
    }

    public CheckEventOutput getCheckEventOutput() {
        return g_checkEventOutput;
    }

    public void setGetCardEventCompleted(boolean bGetCardCompleted) {
        IPinpadCallbackImpl.bGetCardCompleted = bGetCardCompleted;
    }

    public boolean getGetCardCompleted() {
        return IPinpadCallbackImpl.bGetCardCompleted;
    }

    public void setGoOnChipCompleted(boolean bGoOnChipCompleted) {
        IPinpadCallbackImpl.bGoOnChipCompleted = bGoOnChipCompleted;
    }

    public boolean getGoOnChipCompleted() {
        return IPinpadCallbackImpl.bGoOnChipCompleted;
    }

    public GoOnChipOutput getGoOnChip() {
        return g_goOnChipOutput;
    }

    public void setFinishChipCompleted(boolean bFinishChipCompleted) {
        IPinpadCallbackImpl.bFinishChipCompleted = bFinishChipCompleted;
    }

    public boolean getFinishChipCompleted() {
        return IPinpadCallbackImpl.bFinishChipCompleted;
    }

    public void setCheckKeyMapCompleted(boolean bCheckKeyMapCompleted) {
        IPinpadCallbackImpl.bCheckKeyMapCompleted = bCheckKeyMapCompleted;
    }

    public boolean getCheckKeyMapCompleted() {
        return IPinpadCallbackImpl.bCheckKeyMapCompleted;
    }

    /**
     * Returns the list passed to onKeyMap, or null if that callback has not run yet.
     */
    public List<KeyMapOutput> getKeyMap() {
        return g_keyMapOutput;
    }

    public void setEncryptBufferCompleted(boolean bEncryptBufferCompleted) {
        IPinpadCallbackImpl.bEncryptBufferCompleted = bEncryptBufferCompleted;
    }

    public boolean getEncryptBufferCompleted() {
        return IPinpadCallbackImpl.bEncryptBufferCompleted;
    }

    public EncryptDataOutput getEncryptBufferOutput() {
        return g_encryptBufferOutput;
    }

    public void setPinCompleted(boolean bGetPinCompleted) {
        IPinpadCallbackImpl.bGetPinCompleted = bGetPinCompleted;
    }

    public boolean getPinCompleted() {
        return IPinpadCallbackImpl.bGetPinCompleted;
    }

    public GetPINOutput getPinOutput() {
        return g_getPinOutput;
    }

    public ChipDirectOutput getChipDirectOutput() {
        return g_chipDirectOutput;
    }

    @Override
    public void onGetCardCompleted(GetCardOutput getCardOutput) {
        // There is no getter for this output; it is read only by GetCardOutputToStr, which
        // serializes it. The output is stored before the flag is raised.
        g_getCardOutput = getCardOutput;
        IPinpadCallbackImpl.bGetCardCompleted = true;
        Log.d(TAG, "[onGetCardCompleted] = " + getCardOutput.getReturnCode());
    }

    @Override
    public void onGoOnChipCompleted(GoOnChipOutput goOnChipOutput) {
        Log.d(TAG, "onGoOnChipCompleted: " + goOnChipOutput);
        // Replaces the previous result that GoOnChipOutputToStr and getGoOnChip read.
        g_goOnChipOutput = goOnChipOutput;
        IPinpadCallbackImpl.bGoOnChipCompleted = true;
        Log.d(TAG, "[onGoOnChipCompleted] = " + goOnChipOutput.getReturnCode());
    }

    @Override
    public void onFinishChipCompleted(FinishChipOutput finishChipOutput) {
        Log.d(TAG, "onFinishChipCompleted: " + finishChipOutput);
        IPinpadCallbackImpl.bFinishChipCompleted = true;
        // Read later by FinishChipOutputToStr.
        g_finishChipOutput = finishChipOutput;
        Log.d(TAG, "[onFinishChipCompleted] = " + finishChipOutput.getReturnCode());
    }

    @Override
    public void onEncryptDataCompleted(EncryptDataOutput encryptDataOutput) {
        Log.d(TAG, "onEncryptDataCompleted: " + encryptDataOutput.getDataOut());
        IPinpadCallbackImpl.bEncryptBufferCompleted = true;
        // Read by getEncryptBufferOutput and EncryptBufferOutputToStr.
        g_encryptBufferOutput = encryptDataOutput;
        Log.d(TAG, "[onEncryptDataCompleted] = " + encryptDataOutput.getReturnCode());
    }

    @Override
    public void onGetPINCompleted(GetPINOutput getPINOutput) {
        Log.d(TAG, "onGetPINCompleted");
        IPinpadCallbackImpl.bGetPinCompleted = true;
        // Read by getPinOutput.
        g_getPinOutput = getPINOutput;
        Log.d(TAG, "[onGetPINCompleted] = " + getPINOutput.getReturnCode());
    }

    @Override
    public void onChipDirectCompleted(ChipDirectOutput chipDirectOutput) {
        Log.d(TAG, "onGetPINCompleted: " + chipDirectOutput.toString());
        IPinpadCallbackImpl.bChipDirectCompleted = true;
        // Read by getChipDirectOutput.
        g_chipDirectOutput = chipDirectOutput;
        Log.d(TAG, "[onGetPINCompleted] = " + chipDirectOutput.getReturnCode());
    }

    @Override
    public void onClearTablesCompleted(ReturnCodes returnCodes) {
        // The return code is not inspected; the callback only pauses for 100 ms through
        // CDTEFMobile.
        oDTEFMobile.Sleep(100);
    }

    @Override
    public void onDeviceStatusChanged(Device.DeviceStatus deviceStatus) {
        Log.d(TAG, deviceStatus.name());

        // Statuses other than CONNECTED and DISCONNECTED leave bConnected at its current value.
        switch (deviceStatus) {
            case CONNECTED:
                Log.d(TAG, "CONNECTED");
                IPinpadCallbackImpl.bConnected = true;
                break;

            case DISCONNECTED:
                Log.d(TAG, "DISCONNECTED");
                IPinpadCallbackImpl.bConnected = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void onConnectDeviceCompleted(final ConnectDeviceOutput connectDeviceOutput) {
        Log.d(TAG, "[onConnectDeviceCompleted]");
        g_connectDeviceOutput = connectDeviceOutput;
        // The flag and output are recorded before the activity check, so completion is still
        // reported when no activity has been set.
        IPinpadCallbackImpl.bConnectCompleted = true;

        if (activity == null) {
            Log.d(TAG, "[onConnectDeviceCompleted] Activity is null");
            return;
        }
        // The runnable runs later on the UI thread, so activity is checked again in case
        // setActivity(null) was called in the meantime.
        activity.runOnUiThread(() -> {
            if (activity == null) {
                Log.d(TAG, "[onConnectDeviceCompleted] Activity is null");
                return;
            }
            // With a non-null output this only logs the return code and device; a null device
            // would throw NullPointerException in the toString call.
            if (connectDeviceOutput != null) {
                Device device = connectDeviceOutput.getDevice();

                Log.d(TAG, "[onConnectDeviceCompleted] returnCode = " + connectDeviceOutput.getReturnCode());
                Log.d(TAG, "[onConnectDeviceCompleted] " + device.toString());
            }
        });
    }

    @Override
    public void onDisconnectDeviceCompleted(ReturnCodes returnCodes) {
        // Like the other status-only callbacks, this ignores its argument and just pauses for 100
        // ms.
        oDTEFMobile.Sleep(100);
    }

    @Override
    public void onUpdateStatusChanged(UpdateStatusOutput updateStatusOutput) {
        oDTEFMobile.Sleep(100);
    }

    @Override
    public void onUiNotify(int id, String text) {
        Log.d(TAG, "onUiNotify: " + text + " id :" + id);
        // A null text ends the call before any message is shown, whatever the id.
        if (text == null)
            return;
        // Id 9 is dropped without showing anything.
        if (id == 9) {
            return;
        }
        // Ids 5, 6 and 12 show the text and then hold it for 2000 ms by sleeping on the callback's
        // thread.
        if (id == 5 || id == 6 || id == 12) {
            oDTEFMobile.mensagem(text);
            oDTEFMobile.Sleep(2000);
        } else if (id == 7) {
            // Only on a device whose Build.DEVICE is exactly "L400" is the PIN keyboard data
            // requested and kept in kbdData; other devices skip straight to the message.
            if ("L400".equals(Build.DEVICE)) {
                kbdData = oDTEFMobile.solicitaPinCartao();
            }
            // An empty text under id 7 shows nothing and causes no pause.
            if (text.length() > 0) {
                oDTEFMobile.mensagem(text);
                oDTEFMobile.Sleep(2000);
            }
        } else if (id == 8) {
            oDTEFMobile.mensagem(text);
            oDTEFMobile.Sleep(2000);
        } else {
            oDTEFMobile.mensagem(text);
            if (text.contains("SELECIONADO"))
                oDTEFMobile.Sleep(1000);
        }
    }

    @Override
    public void onUiPrompt(Prompt prompt) {
        Log.d(TAG, "onUiPrompt");
        Log.d(TAG, "onUiPrompt - getPrompt = " + prompt.getPrompt());

        // Clears the cancel flag first, so a cancel from an earlier prompt does not carry into
        // this one.
        oDTEFMobile.setaOperacaoCancelada(false);
        // Builds a one-based list in which only entries after the first are preceded by '#';
        // options "A" and "B" give (1,"A")#(2,"B").
        StringBuilder saOpcoes = new StringBuilder("");
        int i = 1;
        List<String> opcoes = prompt.getOptions();
        for (String opcao : opcoes) {
            Log.d(TAG, "onUiPrompt - opcao = " + opcao);
            if (i == 1)
                saOpcoes.append(String.format(Locale.getDefault(), "(%d,\"%s\")", i, opcao));
            else
                saOpcoes.append(String.format(Locale.getDefault(), "#(%d,\"%s\")", i, opcao));
            i++;
        }
        // With exactly one option it is chosen at index 0 without showing anything to the user.
        if (opcoes.size() == 1) {
            prompt.getPromptCallback().onSetSelectedOptionPrompt(0);
        } else {
            // The selection comes back one-based, so one is subtracted before passing it to the
            // library; a return of 2 selects index 1.
            CRetorno aRetorno = oDTEFMobile.selecionaOpcao(prompt.getPrompt(), saOpcoes.toString(), 0);
            if (aRetorno.getResultado() == 0)
                prompt.getPromptCallback().onSetSelectedOptionPrompt(aRetorno.getIntRetorno() - 1);
            else if (aRetorno.getResultado() == -1) {
                oDTEFMobile.setaOperacaoCancelada(true);
            }
        }
    }

    @Override
    public void onUiNotifyPINEntry(int id, String text, long transactionAmount, int asteriskCount) {
        Log.d(TAG, "onUiNotifyPINEntry: id " + id + " - message: " + text);
        StringBuilder pinscreen = new StringBuilder();
        pinscreen.append(text);
        // Appends one '*' per digit already typed, so text "SENHA:" with asteriskCount 3 becomes
        // "SENHA:***".
        if (asteriskCount != 0) {
            for (int i = 0; i < asteriskCount; i++)
                pinscreen.append("*");
        }

        // A zero or negative amount skips the value line and shows only the PIN text.
        if (transactionAmount > 0) {
            // The "#.00" pattern always prints two decimals but no leading zero, so 50 cents
            // becomes ".50", with the default locale's decimal separator.
            DecimalFormat df = new DecimalFormat("#.00");
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            StringBuilder pinlabel = new StringBuilder("VALOR: ");
            Log.d(TAG, "onUiNotifyPINEntry: transactionAmount: " + transactionAmount);
            // transactionAmount is in cents: 1550 becomes 15.50 and the label reads "VALOR: 15.50"
            // in a locale that uses a dot.
            double dTotal = (double) transactionAmount / 100;
            pinlabel.append(df.format(dTotal));
            oDTEFMobile.mensagem(pinlabel.toString());
            // The value line goes both to the message area and, joined with a newline, above the
            // asterisks in the PIN text.
            oDTEFMobile.setPINText(pinlabel.toString() + "\n" + pinscreen.toString());
        } else {
            oDTEFMobile.setPINText(pinscreen.toString());
        }

        // Beeps on every PIN-entry notification, including ones without an amount.
        SmartUtil.beep();
        return;
    }

    @Override
    public Tables onGetTables() {
        List aidTableListUpdate = new ArrayList<>();

        List terminalTableListUpdate = new ArrayList<>();
        // Both lists are always empty here, so the terminal table list is passed empty and the AID
        // list is passed as null.
        return new Tables(terminalTableListUpdate, (aidTableListUpdate.size() == 0) ? null : aidTableListUpdate, null);
    }

    @Override
    public void onTablesLoaded(ReturnCodes returnCode) {
        Log.d(TAG, "Tabelas carregadas = " + returnCode.toString());
    }

    @Override
    public void onCheckEvent(CheckEventOutput checkEventOutput) {
        // Replaces the stored event output and then raises the flag read by
        // getCheckEventCompleted.
        g_checkEventOutput = checkEventOutput;
        Log.d(TAG, "[onCheckEvent] = " + checkEventOutput.getReturnCode());
        IPinpadCallbackImpl.bCheckEventCompleted = true;
    }

    @Override
    public void onKeyMap(List<KeyMapOutput> keyMaps) {
        Log.d(TAG, "[onKeyMap] = " + keyMaps.toString());
        // The list is kept as given and returned as-is by getKeyMap.
        g_keyMapOutput = keyMaps;
        IPinpadCallbackImpl.bCheckKeyMapCompleted = true;
    }

    @Override
    public void onGenericCmd(GenericCmdOutput genericCmdOutput) {
        oDTEFMobile.Sleep(100);
    }

    @Override
    public void onKsnDataOutput(KsnDataOutput ksnDataOutput) {
        // Overwritten on each KSN callback; getData and getReturnCode return the latest pair.
        data = ksnDataOutput.getData();
        returnCode = ksnDataOutput.getReturnCode();
    }

    @Override
    public void onTurnOnLeds(boolean ledRed, boolean ledYellow, boolean ledGreen, boolean ledBlue) {
        oDTEFMobile.Sleep(100);
    }

    /**
     * Serializes the stored card-read result into cOutput as one fixed-position ASCII record and
     * returns the library return code. cOutput must be at least as long as the record, or
     * System.arraycopy throws IndexOutOfBoundsException.
     */
    public int GetCardOutputToStr(byte[] cOutput) {
        int iRes = g_getCardOutput.getReturnCode().getValue();
        StringBuilder sOutput = new StringBuilder("");

        Log.d(TAG, "[GetCardOutputToStr] - inicio");
        // On any non-OK code the buffer is left untouched and only the code is returned.
        if (g_getCardOutput.getReturnCode() != ReturnCodes.OK) {
            Log.d(TAG, "[GetCardOutputToStr] iRes = " + iRes);
            return (iRes);
        }
        // getType: 00 - Magnetico, 03 - EMV, 05 - ctlsMSD, 06 - ctlsEMV
        if (g_getCardOutput.getCard().getType() == Card.CardType.MAGSTRIPE) {
            sOutput.append("00");
        } else if (g_getCardOutput.getCard().getType() == Card.CardType.ICC) {
            sOutput.append("03");
        } else if (g_getCardOutput.getCard().getType() == Card.CardType.CTLS_MSD) {
            sOutput.append("05");
        } else if (g_getCardOutput.getCard().getType() == Card.CardType.CTLS_EMV) {
            sOutput.append("06");
        } else {
            // A card type outside the four known types is encoded the same as magnetic stripe,
            // "00".
            sOutput.append("00");
        }
        Log.d(TAG, "[GetCardOutputToStr] getType = " + sOutput);

        // The ICC status and acquirer index list are appended as the library returns them, with no
        // padding, so their widths set the offsets of every later field.
        sOutput.append(g_getCardOutput.getIccStat());//getIccStat
        Log.d(TAG, "[GetCardOutputToStr] getIccStat = " + g_getCardOutput.getIccStat());

        // Two-digit zero-padded application type, so 3 becomes "03".
        sOutput.append(String.format("%02d", g_getCardOutput.getCardAppType()));//getCardAppType
        Log.d(TAG, "[GetCardOutputToStr] getCardAppType = " + g_getCardOutput.getCardAppType());

        sOutput.append(g_getCardOutput.getAcqIndexList());//getAcqIndexList
        Log.d(TAG, "[GetCardOutputToStr] getAcqIndexList = " + g_getCardOutput.getAcqIndexList());

        // A null card ends the method with MCDATAERR and leaves the buffer untouched.
        if (g_getCardOutput.getCard() == null) {
            Log.d(TAG, "[GetCardOutputToStr] getCard = null");
            return (ReturnCodes.MCDATAERR.getValue());
        } else {
            // Each track is a length prefix followed by the track padded with spaces or cut to a
            // fixed width; a 40-character track 1 gives "40" plus 36 trailing spaces, and a
            // missing track gives "00" and 76 spaces.
            if (g_getCardOutput.getCard().getTrack1() != null) {
                sOutput.append(String.format("%02d", g_getCardOutput.getCard().getTrack1().length()));
                sOutput.append(String.format("%-76.76s", g_getCardOutput.getCard().getTrack1()));
            } else {
                sOutput.append("00");
                sOutput.append(String.format("%-76.76s", ""));
            }
            if (g_getCardOutput.getCard().getTrack2() != null) {
                sOutput.append(String.format("%02d", g_getCardOutput.getCard().getTrack2().length()));
                sOutput.append(String.format("%-37.37s", g_getCardOutput.getCard().getTrack2()));
            } else {
                sOutput.append("00");
                sOutput.append(String.format("%-37.37s", ""));
            }
            if (g_getCardOutput.getCard().getTrack3() != null) {
                // Track 3 uses a three-digit length prefix because its field is 104 characters
                // wide.
                sOutput.append(String.format("%03d", g_getCardOutput.getCard().getTrack3().length()));
                sOutput.append(String.format("%-104.104s", g_getCardOutput.getCard().getTrack3()));
            } else {
                sOutput.append("000");
                sOutput.append(String.format("%-104.104s", ""));
            }
            if (g_getCardOutput.getCard().getPan() != null) {
                // The PAN is stored like the tracks, as a two-digit length and a 19-character
                // space-padded field.
                sOutput.append(String.format("%02d", g_getCardOutput.getCard().getPan().length()));
                sOutput.append(String.format("%-19.19s", g_getCardOutput.getCard().getPan()));
            } else {
                sOutput.append("00");
                sOutput.append(String.format("%-19.19s", ""));
            }
            // The PAN sequence number is zero-padded to two digits.
            sOutput.append(String.format("%02d", g_getCardOutput.getCard().getPanSeqNo()));
            if (g_getCardOutput.getCard().getLabel() != null) {
                sOutput.append(String.format("%-16.16s", g_getCardOutput.getCard().getLabel()));
            } else {
                sOutput.append(String.format("%-16.16s", ""));
            }
            sOutput.append(String.format("%-3.3s", g_getCardOutput.getCard().getServiceCode()));
            if (g_getCardOutput.getCard().getCardHolderName() != null) {
                sOutput.append(String.format("%-26.26s", g_getCardOutput.getCard().getCardHolderName()));
            } else {
                sOutput.append(String.format("%-26.26s", ""));
            }
            // The expiry date is written as six digits, year, month, day, so a date in March 2027
            // ending on the 31st becomes "270331".
            SimpleDateFormat sdfsrc = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            String validade = sdfsrc.format(g_getCardOutput.getCard().getCardExpirationDate());
            sOutput.append(validade);
            sOutput.append("00"); //Len
            sOutput.append(String.format("%-19.19s", ""));//Exp SAM Data
            sOutput.append("00000000");//Exp SAM Time
            // Issuer country code zero-padded to three digits.
            sOutput.append(String.format("%03d", g_getCardOutput.getCard().getIssuerCountryCode()));

            // The EMV length prefix here is the character count of the EMV string, three digits,
            // followed by the string itself; with no EMV data only "000" is written.
            if (g_getCardOutput.getEMVData() != null) {
                sOutput.append(String.format("%03d", g_getCardOutput.getEMVData().length()));
                sOutput.append(g_getCardOutput.getEMVData());
            } else {
                sOutput.append("000");
            }
            // Copies only as many bytes as the record has characters, so bytes past that point in
            // cOutput keep their old contents.
            System.arraycopy(sOutput.toString().getBytes(), 0, cOutput, 0, (sOutput.length()));
            Log.d(TAG, "[GetCardOutputToStr] iRes = " + iRes);
        }
        return (iRes);
    }

    /**
     * Serializes the stored chip-processing result into cOutput, returning the library return
     * code; like the card method it leaves the buffer untouched on a non-OK code.
     */
    public int GoOnChipOutputToStr(byte[] cOutput) {
        int iRes = g_goOnChipOutput.getReturnCode().getValue();
        StringBuilder sOutput = new StringBuilder("");
        Log.d(TAG, "[GoOnChipOutputToStr] - inicio");
        if (g_goOnChipOutput.getReturnCode() != ReturnCodes.OK) {
            Log.d(TAG, "[GoOnChipOutputToStr] iRes = " + iRes);
            return (iRes);
        }
        // Decision digit: 0 offline approval, 1 denial, 2 online approval required; any other
        // decision appends nothing, which shifts every later field left by one.
        if (g_goOnChipOutput.getDecision().equals(GoOnChipOutput.AnalysisDecision.APPROVED_OFFLINE)) {
            sOutput.append("0");
        } else if (g_goOnChipOutput.getDecision().equals(GoOnChipOutput.AnalysisDecision.DENIED)) {
            sOutput.append("1");
        } else if (g_goOnChipOutput.getDecision().equals(GoOnChipOutput.AnalysisDecision.ONLINE_APROVAL_REQUIRED)) {
            sOutput.append("2");
        }
        // Two one-character flags follow, paper signature and offline PIN, each "1" or "0".
        sOutput.append(g_goOnChipOutput.isPaperSignature() ? "1" : "0");
        Log.d(TAG, "[GoOnChipOutputToStr] - isPaperSignature = [" + sOutput.toString() + "]");

        sOutput.append(g_goOnChipOutput.isOfflinePin() ? "1" : "0");
        Log.d(TAG, "[GoOnChipOutputToStr] - isOfflinePin = [" + sOutput.toString() + "]");

        // The offline PIN error value is appended unpadded, followed by a literal "0" and the
        // online-PIN flag.
        sOutput.append(g_goOnChipOutput.getErrPinOff());
        Log.d(TAG, "[GoOnChipOutputToStr] - getErrPinOff = [" + sOutput.toString() + "]");

        sOutput.append("0");
        sOutput.append(g_goOnChipOutput.isPinCapturedForOnlineVerification() ? "1" : "0");
        Log.d(TAG, "[GoOnChipOutputToStr] - isPinCapturedForOnlineVerification = [" + sOutput.toString() + "]");
        // from here on the buffer may hold the PIN block, so only its length is logged
        if (g_goOnChipOutput.isPinCapturedForOnlineVerification()) {
            sOutput.append(String.format("%-16.16s", g_goOnChipOutput.getPinBlock()));
            Log.d(TAG, "[GoOnChipOutputToStr] - getPinBlock, len = " + sOutput.length());
            sOutput.append(String.format("%-20.20s", g_goOnChipOutput.getKeySerialNumber()));
            Log.d(TAG, "[GoOnChipOutputToStr] - getKeySerialNumber, len = " + sOutput.length());
        } else {
            // Without an online PIN the 16-character PIN block and 20-character key serial number
            // fields are replaced by 36 zeros, keeping the record the same length.
            sOutput.append("000000000000000000000000000000000000");
        }

        if (g_goOnChipOutput.getEMVData() != null) {
            // The EMV length is the hex string length halved, i.e. a byte count: 40 hex characters
            // give "020".
            sOutput.append(String.format("%03d", (g_goOnChipOutput.getEMVData().length() > 0) ? g_goOnChipOutput.getEMVData().length() / 2 : 0));
            Log.d(TAG, "[GoOnChipOutputToStr] - getEMVDataLen, len = " + sOutput.length());
            sOutput.append((g_goOnChipOutput.getEMVData().length() > 0) ? g_goOnChipOutput.getEMVData() : "");
            Log.d(TAG, "[GoOnChipOutputToStr] - getEMVData, len = " + sOutput.length());
        } else {
            sOutput.append(String.format("%03d", 0));
            Log.d(TAG, "[GoOnChipOutputToStr] - getEMVDataLen, len = " + sOutput.length());
        }
        // Three trailing zeros close the record in every successful case.
        sOutput.append("000");
        Log.d(TAG, "[GoOnChipOutputToStr] - sOutput, len = " + sOutput.length());
        // The buffer must hold the whole record; only that many bytes are written.
        System.arraycopy(sOutput.toString().getBytes(), 0, cOutput, 0, (sOutput.length()));
        Log.d(TAG, "[GoOnChipOutputToStr] iRes = " + iRes);
        return (iRes);
    }

    /**
     * Serializes the stored chip-completion result, using sStatusWord to pick the decision digit.
     * sStatusWord must be non-null and at least four characters long, or the substring calls
     * throw.
     */
    public int FinishChipOutputToStr(String sStatusWord, byte[] cOutput) {

        int iRes = g_finishChipOutput.getReturnCode().getValue();
        StringBuilder sOutput = new StringBuilder("");

        Log.d(TAG, "[FinishChipOutputToStr] - inicio");
        if (g_finishChipOutput.getReturnCode() != ReturnCodes.OK) {
            Log.d(TAG, "[FinishChipOutputToStr] iRes = " + iRes);
            return (iRes);
        }

        // A card denial takes precedence; otherwise characters 2 and 3 of the status word decide:
        // "83" gives 1, "00" gives 0, anything else 2, so "9000" yields "0".
        if (g_finishChipOutput.isCardDenied()) {
            sOutput.append("1");
        } else if ("83".equals(sStatusWord.substring(2, 4))) {
            sOutput.append("1");
        } else if ("00".equals(sStatusWord.substring(2, 4))) {
            sOutput.append("0");
        } else {
            sOutput.append("2");
        }

        // EMV data is prefixed with its byte count in three digits: 64 hex characters give "032".
        if (g_finishChipOutput.getEMVData() != null) {
            sOutput.append(String.format("%03d", g_finishChipOutput.getEMVData().length() / 2));
            sOutput.append(g_finishChipOutput.getEMVData());
        } else {
            sOutput.append(String.format("%03d", 0));
        }

        // The issuer script result uses a two-digit byte count, so results longer than 198 hex
        // characters would make the prefix wider than two digits.
        if (g_finishChipOutput.getIssuerScriptsResult() != null) {
            sOutput.append(String.format("%02d", g_finishChipOutput.getIssuerScriptsResult().length() / 2));
            sOutput.append(g_finishChipOutput.getIssuerScriptsResult());
        } else {
            sOutput.append(String.format("%02d", 0));
        }
        // Three trailing zeros end the record, as in GoOnChipOutputToStr.
        sOutput.append("000");
        Log.d(TAG, "[FinishChipOutputToStr] - sOutput = " + sOutput.toString());
        System.arraycopy(sOutput.toString().getBytes(), 0, cOutput, 0, (sOutput.length()));
        Log.d(TAG, "[FinishChipOutputToStr] iRes = " + iRes);

        return (iRes);
    }

    /**
     * Copies the encrypted output string into cOutput unchanged and returns the return code; on a
     * non-OK code nothing is copied.
     */
    public int EncryptBufferOutputToStr(byte[] cOutput) {
        int iRes = g_encryptBufferOutput.getReturnCode().getValue();
        StringBuilder sOutput = new StringBuilder("");
        Log.d(TAG, "[EncryptBufferOutputToStr] - inicio");

        if (g_encryptBufferOutput.getReturnCode() != ReturnCodes.OK) {
            Log.d(TAG, "[EncryptBufferOutputToStr] iRes = " + iRes);
            return (iRes);
        }
        sOutput.append(g_encryptBufferOutput.getDataOut());
        Log.d(TAG, "[EncryptBufferOutputToStr] - sOutput = " + sOutput.toString());
        System.arraycopy(sOutput.toString().getBytes(), 0, cOutput, 0, (sOutput.length()));
        Log.d(TAG, "[EncryptBufferOutputToStr] iRes = " + iRes);
        return (iRes);
    }

    /**
     * Collects the thirteen keypad views in a fixed order, digits 1 to 9, then 0, cancel, confirm
     * and clear, so their logged indexes run from 0 to 12.
     */
    private void sampleToTakeButtonsCoordinate(CKeyMapButtons keyData) {
        Log.d(TAG, "[sampleToTakeButtonsCoordinate] activity = " + keyData.activity);
        List<View> views = new ArrayList<View>();
        views.add(keyData.btn1);
        views.add(keyData.btn2);
        views.add(keyData.btn3);
        views.add(keyData.btn4);
        views.add(keyData.btn5);
        views.add(keyData.btn6);
        views.add(keyData.btn7);
        views.add(keyData.btn8);
        views.add(keyData.btn9);
        views.add(keyData.btn0);
        views.add(keyData.btnCancel);
        views.add(keyData.btnConfirm);
        views.add(keyData.btnClear);
        checkCoordinate(views);
        Log.d(TAG, "[sampleToTakeButtonsCoordinate] - fim");
    }

    /**
     * Logs each view's screen rectangle as left, top, right, bottom; the values are only
     * meaningful once the views have been laid out.
     */
    private void checkCoordinate(List<View> views) {
        for (int i = 0; i < views.size(); i++) {
            int[] locations = new int[2];
            views.get(i).getLocationOnScreen(locations);
            int left = locations[0];
            int top = locations[1];
            // Right and bottom are derived from the on-screen origin plus the view size, so a 200
            // by 120 view at (40, 900) logs [40,900,240,1020].
            int right = left + views.get(i).getWidth();
            int bottom = top + views.get(i).getHeight();

            Log.d(TAG, "ListView index " + i + ": [" + left + "," + top + "," + right + "," + bottom + "]");
        }
    }

    /**
     * Returns true only for notification ids 5, 6 and 8, and false for every other id.
     */
    private boolean notifyAlert(int id) {
        boolean canAlert;
        switch (id) {
            case 5:
            case 6:
            case 8:
                canAlert = true;
                break;
            default:
                canAlert = false;
                break;
        }
        return canAlert;
    }

}
