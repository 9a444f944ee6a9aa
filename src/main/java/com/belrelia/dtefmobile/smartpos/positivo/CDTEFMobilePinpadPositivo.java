/*
 * Adapts the Positivo pinpad library to the PinpadProtocol command set. Each method cuts
 * fixed-position fields out of a text input and fills a library input object. It then starts the
 * asynchronous library call and polls the shared IPinpadCallbackImpl every TIMEOUT milliseconds
 * until the matching completion flag is set or oDTEFMobile reports a cancellation. Results are
 * copied into the caller's byte array as fixed-width text. initialize must run first because it
 * creates the static callback and Pinpad that every other method uses. EMV tables load in three
 * steps, tableLoadInit, tableLoadRec per record and tableLoadEnd, with the pending per-acquirer
 * lists kept in fields between calls.
 */
package com.belrelia.dtefmobile.smartpos.positivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import br.com.positivo.api.Device;
import br.com.positivo.api.ReturnCodes;
import br.com.positivo.api.pinpad.Pinpad;
import br.com.positivo.api.pinpad.Tables;
import br.com.positivo.api.pinpad.input.CheckEventInput;
import br.com.positivo.api.pinpad.input.ChipDirectInput;
import br.com.positivo.api.pinpad.input.EncryptDataInput;
import br.com.positivo.api.pinpad.input.FinishChipInput;
import br.com.positivo.api.pinpad.input.GetCardInput;
import br.com.positivo.api.pinpad.input.GetPINInput;
import br.com.positivo.api.pinpad.input.GoOnChipInput;
import br.com.positivo.api.pinpad.output.KeyMapOutput;
import br.com.positivo.lib.provider.PositivoDeviceProvider;
import br.com.positivo.lib.utils.HexUtil;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.smartpos.PinpadProtocol;
import com.belrelia.dtefmobile.util.StringUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Session state lives in instance fields, but the Pinpad and the callback are static and so shared
 * by every instance; a later initialize on any instance replaces both for all of them.
 */
public class CDTEFMobilePinpadPositivo implements PinpadProtocol {

    private static final Logger LOGGER = Log.getLogger(CDTEFMobilePinpadPositivo.class);
    private static final String TAG = CDTEFMobilePinpadPositivo.class.getSimpleName();
    /**
     * Poll interval in milliseconds for every wait loop, and also the pause taken after the Pinpad
     * is created in initialize.
     */
    private static final int TIMEOUT = 50;
    /**
     * Set in initialize from IPinpadCallbackImpl.getINSTANCE(); every wait loop reads the
     * completion flags and outputs that the library writes into it.
     */
    private static IPinpadCallbackImpl mIPinpadCallback;
    /**
     * Stays null if initialize was never called or its provider call failed, and every device
     * method dereferences it without a check.
     */
    private static Pinpad ppPositivo;
    /**
     * Ten-character table version cut from offsets 2-11 by tableLoadInit and passed to every
     * loadTables call in tableLoadEnd.
     */
    private String sTabelasTimeStamp = "";
    /**
     * AID and CAPK lists come in pairs, one pair per acquirer id 01 to 04; tableLoadRec fills the
     * pair chosen by the record's acquirer field and tableLoadEnd loads each pair whose AID list
     * is non-empty.
     */
    private List<Tables.AidTable> listTabAID_01 = new ArrayList<>();
    private List<Tables.CapkTable> listTabCapk_01 = new ArrayList<>();
    private List<Tables.AidTable> listTabAID_02 = new ArrayList<>();
    private List<Tables.CapkTable> listTabCapk_02 = new ArrayList<>();
    private List<Tables.AidTable> listTabAID_03 = new ArrayList<>();
    private List<Tables.CapkTable> listTabCapk_03 = new ArrayList<>();
    private List<Tables.AidTable> listTabAID_04 = new ArrayList<>();
    private List<Tables.CapkTable> listTabCapk_04 = new ArrayList<>();
    /**
     * The same list goes into all four Tables objects built in tableLoadEnd; within this class it
     * is only ever cleared.
     */
    private List<Tables.RevokedCertTable> listTabRevokedCert = new ArrayList<>();
    /**
     * Cache of twenty-character key serial numbers indexed by key index: initialize seeds it,
     * encryptBuffer and goOnChip insert values after DUKPT operations, and getDUKPT reads them
     * back.
     */
    private List<String> keySerialNumber = new ArrayList<>();
    private boolean startBeep = false;
    /**
     * Holds the code of the last clearTables call made in tableLoadInit; chipDirect and checkEvent
     * declare locals of the same name that hide it.
     */
    private ReturnCodes iResPP;
    private boolean mCancelled = false;
    /**
     * Host object that supplies the context, the activity, on-screen messages, sleeping and the
     * cancellation state polled by the wait loops.
     */
    private CDTEFMobile oDTEFMobile;
    private KeyEventBroadcastReceiver keyEventBroadcastReceiver;

    /**
     * Stores the host only; nothing touches the device until initialize runs.
     */
    public CDTEFMobilePinpadPositivo(CDTEFMobile oDTEFMobileNew) {
        oDTEFMobile = oDTEFMobileNew;
    }

    /**
     * Prepares shared state in a fixed order: seeds the serial cache, registers the back-key
     * receiver and wires the callback singleton to the host. Only after that does it ask
     * PositivoDeviceProvider for a Pinpad bound to that callback. Every exception is logged and
     * swallowed and true is always returned, so a failed provider call leaves ppPositivo as it
     * was, null on first use, and later calls fail when they dereference it.
     */
    @Override
    public boolean initialize() {
        try {
            final Context context = oDTEFMobile.getContext();

            LOGGER.info("[initialize] - ini");

            android.util.Log.d(TAG, "[initialize]");

            //criando lista auxiliar do keySerialNumber
            for (int i = 0; i < 32; i++) {
                // Twenty zero characters per slot for key indexes 0 to 31, so getDUKPT can copy a
                // full 20-byte value even for an index no operation has filled yet.
                keySerialNumber.add(i, "00000000000000000000");
            }

            // *****************************************************************************************************************
            // ************************************* Brodcast para retorno de evento **************************************
            // *****************************************************************************************************************
            keyEventBroadcastReceiver = new KeyEventBroadcastReceiver();
            // The receiver is bound to the platform's key-event broadcast action; a back key press
            // arriving there aborts the current pinpad operation.
            IntentFilter oIntentFilter = new IntentFilter();
            oIntentFilter.addAction("COM.POS.SERVICE.POSKEYEVENT");
            context.registerReceiver(keyEventBroadcastReceiver, oIntentFilter);

            // *************************************************************************
            // ************************************* Inicialização *********************
            // *************************************************************************

            //Define a instância do callback (objeto IPinpadCallback)
            mIPinpadCallback = IPinpadCallbackImpl.getINSTANCE();
            // The callback receives the host and activity before it is handed to getPinpad, so it
            // is fully set up by the time the library holds it.
            mIPinpadCallback.setDTEFMobile(oDTEFMobile);
            mIPinpadCallback.setActivity(oDTEFMobile.getActivity());

            //Instancia o PPPositivo para a utilização da biblioteca.
            try {
                PositivoDeviceProvider oPositivoDeviceProvider = new PositivoDeviceProvider();
                // Assigns the static field, so every instance now talks to this Pinpad.
                ppPositivo = oPositivoDeviceProvider.getPinpad(context, mIPinpadCallback);
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
            oDTEFMobile.Sleep(TIMEOUT);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        LOGGER.debug("[initialize]=[" + ppPositivo + "]");

        android.util.Log.d(TAG, "[initialize]=[" + ppPositivo + "]");
        return true;
    }

    /**
     * Only logs; disconnecting is done by close(String), and reinitialize below likewise only
     * logs.
     */
    @Override
    public void finalizeComm() {
        LOGGER.debug("[finalizeComm]");
    }

    @Override
    public void reinitialize() {
        LOGGER.debug("[reinitialize]");
    }

    /**
     * Only raises mCancelled; the wait loops in this class watch oDTEFMobile.operacaoCancelada()
     * instead of this field.
     */
    @Override
    public void cancel() {
        mCancelled = true;
    }

    /**
     * Clears every completion flag so a true left over from an earlier operation cannot end a wait
     * early, then starts connectDevice. A non-zero start code is returned at once. Otherwise the
     * method waits, with no cancellation check and no time limit, until the callback marks the
     * connection complete. The returned value is the start code, which is 0 on this path; the
     * callback's own code is read only for logging.
     */
    @Override
    public int open() {
        LOGGER.info("[open]: inicio");

        mIPinpadCallback.setConnected(false);
        mIPinpadCallback.setConnectCompleted(false);
        mIPinpadCallback.setCheckEventCompleted(false);
        mIPinpadCallback.setGetCardEventCompleted(false);
        mIPinpadCallback.setGoOnChipCompleted(false);
        mIPinpadCallback.setFinishChipCompleted(false);
        mIPinpadCallback.setCheckKeyMapCompleted(false);
        mIPinpadCallback.setEncryptBufferCompleted(false);
        mIPinpadCallback.setPinCompleted(false);
        mIPinpadCallback.setChipDirectCompleted(false);

        ReturnCodes ret = ppPositivo.connectDevice();
        int iRes = ret.getValue();
        if (iRes != 0) {
            LOGGER.debug("open: " + iRes);
            android.util.Log.d(TAG, "[open]=[" + iRes + "]");
            return iRes;
        }
        android.util.Log.d(TAG, "[open] - vai iniciar loop");

        // iRes never changes inside the loop, so only getConnectCompleted turning true ends it.
        while (!mIPinpadCallback.getConnectCompleted() && iRes == 0) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[open] - finalizou loop");

        iRes = mIPinpadCallback.getConnectDeviceOutput().getReturnCode().getValue();
        LOGGER.info("[open]: " + iRes);

        android.util.Log.d(TAG, "[open]=[" + iRes + "]");
        return ret.getValue();
    }

    /**
     * Accepts any input and returns 0 without touching the device.
     */
    @Override
    public int open(String sInput) {
        return 0;
    }

    /**
     * Returns -1 when there is no Pinpad or the callback does not report a connection; otherwise
     * the disconnectDevice code is returned directly without waiting on the callback.
     */
    @Override
    public int close(String sInput) {
        LOGGER.info("open - ini");

        if (ppPositivo == null || !mIPinpadCallback.getConnected()) {
            LOGGER.info("open - fim");
            return -1;
        }

        ReturnCodes ret = ppPositivo.disconnectDevice();
        LOGGER.debug("[open] - ret = " + ret.getValue());
        return ret.getValue();
    }

    /**
     * Returns the library code at once; also reached from the back-key receiver and from getCard,
     * chipDirect and checkEvent after a host cancellation.
     */
    @Override
    public int abort() {
        ReturnCodes ret = ppPositivo.abort();
        LOGGER.debug("[abort] - ret = " + ret.getValue());
        return ret.getValue();
    }

    /**
     * forceAbort is ignored; both variants perform the same library abort.
     */
    @Override
    public int abortEx(final boolean forceAbort) {
        return abort();
    }

    /**
     * Messages of 17 to 32 characters pass through CFuncoesComuns.quebrar16 before reaching the
     * host, while those of up to 16 or over 32 characters go unchanged. Always returns 0, and a
     * null message throws at length().
     */
    @Override
    public int display(final String sMessage) {
        if ((sMessage.length() > 16) && (sMessage.length() <= 32)) {
            oDTEFMobile.mensagem(CFuncoesComuns.quebrar16(sMessage));
        } else {
            oDTEFMobile.mensagem(sMessage);
        }
        LOGGER.debug("[display]: 0, input=[" + sMessage + "]");
        return 0;
    }

    @Override
    public int displayEx(final String sMessage) {
        return display(sMessage);
    }

    /**
     * Input layout by offset: 0 algorithm ('1' master key, '3' DUKPT, anything else gives
     * PP_INVPARM), 1-2 key index, 3-34 working key, 35-36 PAN length, PAN from 37, 56 entry count,
     * then 36 characters per entry from 57. On success sOutput receives the 16-character PIN block
     * at 0 and the 20-character key serial number at 16, so it must hold at least 36 bytes.
     */
    @Override
    public int getPin(String sInput, byte[] sOutput, byte[] ki) {
        if (sInput == null) {
            return PP_INVPARM;
        }

        // 57 characters cover the header up to and including the entry count; the PAN and entry
        // table must also fit, or substring throws.
        if (sInput.length() < 57) {
            return PP_INVPARM;
        }

        mIPinpadCallback.setPinCompleted(false);

        // Algoritmo criptografia: 1 - MK/SK 3 - DUKPT/3DES
        String sAlgoritmoCriptografia = sInput.substring(0, 1);
        String sIndiceMK = sInput.substring(1, 3);
        String sMasterKey = sInput.substring(3, 35);
        String sTamPAN = sInput.substring(35, 37);
        // PAN length '16' takes characters 37 to 52; any length up to 19 ends before the entry
        // count at 56, and '00' leaves the PAN empty.
        String sPAN = (Integer.valueOf(sTamPAN) > 0) ? sInput.substring(37, Integer.valueOf(sTamPAN) + 37) : "";
        String sQtdeMaxDigitacoes = sInput.substring(56, 57);
        // Entry count '1' gives substring(57, 93); '0' gives an empty table, so the three values
        // below fall back to their defaults.
        String sTabelaCaracteres = (Integer.valueOf(sQtdeMaxDigitacoes).intValue() > 0) ? sInput.substring(57, Integer.valueOf(sQtdeMaxDigitacoes).intValue() * 36 + Integer.valueOf(57)) : "";
        // Defaults apply by table length: min '00' at 2 characters or fewer, max '06' at 4 or
        // fewer, the fixed prompt at 16 or fewer; a table of 17 to 35 characters makes
        // substring(4, 36) throw.
        String sQtdeMinDigitacoes = (sTabelaCaracteres.length() > 2) ? sTabelaCaracteres.substring(0, 2) : "00";
        String sQtdeMaxDigitacoesTabela = (sTabelaCaracteres.length() > 4) ? sTabelaCaracteres.substring(2, 4) : "06";
        String sMensagemDigitacao = (sTabelaCaracteres.length() > 16) ? sTabelaCaracteres.substring(4, 36) : "DIGITE A SENHA:";

        //Atribui as coordenadas dos botões
        ppPositivo.onAttachCoordinates(coordinatesList());

        GetPINInput getPINInput = new GetPINInput();
        if (sAlgoritmoCriptografia.charAt(0) == '3') {
            getPINInput.setAlgorithm((GetPINInput.Algorithm.DUKPT_3DES));
        } else if (sAlgoritmoCriptografia.charAt(0) == '1') {
            getPINInput.setAlgorithm(GetPINInput.Algorithm.MasterKey_3DES);
        } else {
            return PP_INVPARM;
        }
        // Integer.valueOf parses in decimal, so a key index such as '08' becomes 8 despite the
        // leading zero.
        getPINInput.setKeyIndex(Integer.valueOf(sIndiceMK));
        getPINInput.setWorkingKey(sMasterKey);
        getPINInput.setPan(sPAN);
        // The entry count from offset 56 goes in as entries, while the min and max lengths and the
        // prompt come from the first table entry only.
        getPINInput.setEntries(Integer.valueOf(sQtdeMaxDigitacoes));
        getPINInput.setMinLength(Integer.valueOf(sQtdeMinDigitacoes));
        getPINInput.setMaxLength(Integer.valueOf(sQtdeMaxDigitacoesTabela));
        getPINInput.setDisplayMsg(sMensagemDigitacao);

        ReturnCodes ret = ppPositivo.getPIN(getPINInput);
        android.util.Log.d(TAG, "[getPin] - vai iniciar o loop");

        int iRes = ret.getValue();
        // Unlike open, this wait also ends when the host reports any cancellation state other than
        // OPERACAO_NAO_CANCELADA.
        while (iRes == 0 && !mIPinpadCallback.getPinCompleted()) {
            if (oDTEFMobile.operacaoCancelada() != oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[getPin] - apos o loop");

        // The host's PIN/card screen is closed on every path, whether the wait ended by completion
        // or by cancellation.
        oDTEFMobile.closePinCartao();

        android.util.Log.d(TAG, "[getPin] - getPinOutput().ReturnCode = " + mIPinpadCallback.getPinOutput().getReturnCode().getValue());

        // The callback output is consulted only when the start code was OK; its own code then
        // becomes the result, and the buffer is filled only when that is OK too.
        if (iRes == ReturnCodes.OK.getValue()) {
            iRes = mIPinpadCallback.getPinOutput().getReturnCode().getValue();
            if (iRes == ReturnCodes.OK.getValue()) {
                // Copies exactly 16 and 20 bytes, so a shorter PIN block or serial string makes
                // arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(mIPinpadCallback.getPinOutput().getPinBlock().getBytes(), 0, sOutput, 0, 16);
                System.arraycopy(mIPinpadCallback.getPinOutput().getKeySerialNumber().getBytes(), 0, sOutput, 16, 20);
            }
        }
        android.util.Log.d(TAG, "[getPin] - iRes = " + iRes);
        return iRes;
    }

    /**
     * Input layout: 0 algorithm, 1-2 key index, 3-34 working key and 35-50 the 16 data characters,
     * so all 51 are required. '2' and '3' both select DUKPT 3DES ECB, '1' selects master key 3DES
     * CBC, and any other character gives PP_INVPARM. The callback's EncryptBufferOutputToStr fills
     * sOutput and supplies the returned code.
     */
    @Override
    public int encryptBuffer(String sInput, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 51) {
            return PP_INVPARM;
        }
        mIPinpadCallback.setEncryptBufferCompleted(false);

        String sAlgoritmoCriptografia = sInput.substring(0, 1);
        String sIndiceMK = sInput.substring(1, 3);
        String sSenhaMestre = sInput.substring(3, 35);
        String sDado = sInput.substring(35, 51);

        EncryptDataInput oEncryptDataInput = new EncryptDataInput();
        if (sAlgoritmoCriptografia.charAt(0) == '3') {
            oEncryptDataInput.setAlgorithm(EncryptDataInput.DataAlgorithm.DUKPT_3DES_ECB);
        } else if (sAlgoritmoCriptografia.charAt(0) == '2') {
            oEncryptDataInput.setAlgorithm(EncryptDataInput.DataAlgorithm.DUKPT_3DES_ECB);
        } else if (sAlgoritmoCriptografia.charAt(0) == '1') {
            oEncryptDataInput.setAlgorithm(EncryptDataInput.DataAlgorithm.MK_3DES_CBC);
        } else {
            return PP_INVPARM;
        }
        oEncryptDataInput.setKeyIndex(Integer.valueOf(sIndiceMK));
        oEncryptDataInput.setWorkingKey(sSenhaMestre);
        oEncryptDataInput.setData(sDado);

        ReturnCodes ret = ppPositivo.encryptData(oEncryptDataInput);
        android.util.Log.d(TAG, "[encryptBuffer] - vai iniciar o loop");

        int iRes = ret.getValue();
        // No cancellation check here: the wait ends only when the callback flags completion.
        while (iRes == 0 && !mIPinpadCallback.getEncryptBufferCompleted()) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }
        android.util.Log.d(TAG, "[encryptBuffer] - apos o loop");

        if (iRes == ReturnCodes.OK.getValue()) {
            iRes = mIPinpadCallback.EncryptBufferOutputToStr(sOutput);
            // Only algorithm '3' stores a serial. With index '05' the callback's serial is
            // inserted at position 5 by List.add(int, E), which shifts later entries up and grows
            // the list, so the size test passes for more indexes as calls accumulate.
            if ((sAlgoritmoCriptografia.equals("3")) && Integer.valueOf(sIndiceMK) < keySerialNumber.size()) {
                keySerialNumber.add(Integer.valueOf(sIndiceMK), mIPinpadCallback.getEncryptBufferOutput().getKeySerialNumber());
            }
        }
        android.util.Log.d(TAG, "[encryptBuffer] - iRes = " + iRes);
        return iRes;
    }

    /**
     * Requests key information for the two-digit index at offsets 1-2, waits for the callback's
     * key map, then writes a 20-character serial number to sOutput. The serial comes from
     * keySerialNumber when the algorithm is '3' and a map entry is DUKPT 3DES PIN. When the
     * algorithm is '1' with a master-key entry, or nothing matches, twenty zeros are written.
     */
    @Override
    public int getDUKPT(String sInput, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 3) {
            return PP_INVPARM;
        }

        String sAlgoritmoCriptografia = sInput.substring(0, 1);
        String sIndiceMK = sInput.substring(1, 3);

        ReturnCodes ret = ppPositivo.getKeyInfo(Integer.valueOf(sIndiceMK));
        LOGGER.debug("[getDUKPT] - indice = " + sIndiceMK + "; ret = " + ret.getValue());

        android.util.Log.d(TAG, "[getDUKPT] - indice = " + sIndiceMK + "; ret = " + ret.getValue());

        int iRes = ret.getValue();
        // Waits on the key-map flag only; this loop has no cancellation check.
        while (iRes == 0 && !mIPinpadCallback.getCheckKeyMapCompleted()) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[getDUKPT] - apos o loop");

        if (iRes == ReturnCodes.OK.getValue()) {
            String sKeySerialNumber = "00000000000000000000";
            // Every map entry is visited and later matches overwrite earlier ones, so the last
            // matching entry decides the value.
            for (KeyMapOutput oKeyMapOutput : mIPinpadCallback.getKeyMap()) {
                if (sAlgoritmoCriptografia.equals("3") && (oKeyMapOutput.isDUKPT_3DES_PIN())) {
                    if (Integer.valueOf(sIndiceMK) < keySerialNumber.size()) {
                        sKeySerialNumber = keySerialNumber.get(Integer.valueOf(sIndiceMK));
                    }
                } else if (sAlgoritmoCriptografia.equals("1") && (oKeyMapOutput.isMK_3DES_PIN())) {
                    sKeySerialNumber = "00000000000000000000";
                }
            }
            android.util.Log.d(TAG, "[getDUKPT] - sOutput = " + sKeySerialNumber);
            // The copy length is the serial's length, 20 for the zero default and for values
            // stored from the callback only if those are 20 characters as well.
            System.arraycopy(sKeySerialNumber.getBytes(), 0, sOutput, 0, sKeySerialNumber.length());
        }
        android.util.Log.d(TAG, "[getDUKPT] - ret = " + iRes);
        return iRes;
    }

    /**
     * Passes the text straight to the library and returns its start code without waiting on the
     * callback.
     */
    @Override
    public int removeCard(String sInput) {
        android.util.Log.d(TAG, "[removeCard] - sInput = " + sInput);

        ReturnCodes ret = ppPositivo.removeCard(sInput);
        LOGGER.debug("[removeCard] - ret = " + ret.getValue());
        return ret.getValue();
    }

    /**
     * The group code at offsets 0-1 picks the layout. '00' writes manufacturer 20, model 19, 'C'
     * or a space for a contactless interface, firmware 20, specification 4, application 16 and
     * serial 20, 100 characters in all. '01', '02' and '03' write name 20, version 13, extra 7 and
     * '00', 42 characters in all. For '02' and '03' the device's acquirer data is used only when
     * its name contains the expected text; otherwise fixed values fill in. Any other code writes
     * nothing and still returns 0.
     */
    @Override
    public int getInfo(String sInput, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 2) {
            return PP_INVPARM;
        }
        LOGGER.info("[getInfo] - sInput = " + sInput);

        StringBuilder sOutputx = new StringBuilder();

        Device device = ppPositivo.getDeviceInfo();
        LOGGER.info("[getInfo] - device = " + device.toString());

        android.util.Log.d(TAG, "[getInfo] - sInput = " + sInput);
        android.util.Log.d(TAG, "[getInfo] - device = " + device.toString());

        if (sInput.substring(0, 2).equals("00")) {
            android.util.Log.d(TAG, "[getInfo] - Passo 1");
            // %-20.20s pads with spaces on the right and cuts at 20, which keeps every field at a
            // fixed width; a null value prints as the four characters null.
            sOutputx.append(String.format("%-20.20s", device.getManufacturer())); //Maximum = 20
            sOutputx.append(String.format("%-19.19s", device.getHardwareModel())); //Maximum = 19
            sOutputx.append(device.getDeviceInterfaces().hasCtlsInterface()?"C":" "); //Maximum = 1
            sOutputx.append(String.format("%-20.20s", device.getFirmwareVersion())); //Maximum = 20
            sOutputx.append(String.format("%-4.4s", device.getSpecificationVersion())); //Maximum = 4
            sOutputx.append(String.format("%-16.16s", device.getApplicationVersion())); //Maximum = 16
            sOutputx.append(String.format("%-20.20s", device.getSerialNo())); //Maximum = 20
        } else if (sInput.substring(0, 2).equals("01")) {
            android.util.Log.d(TAG, "[getInfo] - Passo 2");
            sOutputx.append(String.format("%-20.20s", "AMEX")); //Maximum = 20
            sOutputx.append(String.format("%-13.13s", "")); //Maximum = 13
            sOutputx.append(String.format("%-7.7s", "")); //Maximum = 7
            sOutputx.append("00");
        } else if (sInput.substring(0, 2).equals("02") && device.getAcquirerName() != null && device.getAcquirerName().contains("REDE")) {
            android.util.Log.d(TAG, "[getInfo] - Passo 3");
            sOutputx.append(String.format("%-20.20s", device.getAcquirerName())); //Maximum = 20
            sOutputx.append(String.format("%-13.13s", device.getAcquirerVersion())); //Maximum = 13
            sOutputx.append(String.format("%-7.7s", device.getAcquirerProprietaryInfo())); //Maximum = 7
            sOutputx.append("00");
        } else if (sInput.substring(0, 2).equals("02")) {
            android.util.Log.d(TAG, "[getInfo] - Passo 4");
            sOutputx.append(String.format("%-20.20s", "REDECARD")); //Maximum = 20
            sOutputx.append(String.format("%-13.13s", device.getApplicationVersion())); //Maximum = 13
            sOutputx.append(String.format("%-7.7s", device.getSpecificationVersion())); //Maximum = 7
            sOutputx.append("00");
        } else if (sInput.substring(0, 2).equals("03") && device.getAcquirerName() != null && device.getAcquirerName().contains("CIELO")) {
            android.util.Log.d(TAG, "[getInfo] - Passo 5");
            sOutputx.append(String.format("%-20.20s", device.getAcquirerName())); //Maximum = 20
            sOutputx.append(String.format("%-13.13s", device.getAcquirerVersion())); //Maximum = 13
            sOutputx.append(String.format("%-7.7s", device.getAcquirerProprietaryInfo())); //Maximum = 7
            sOutputx.append("00");
        } else if (sInput.substring(0, 2).equals("03")) {
            android.util.Log.d(TAG, "[getInfo] - Passo 6");
            sOutputx.append(String.format("%-20.20s", "CIELO")); //Maximum = 20
            sOutputx.append(String.format("%-13.13s", "")); //Maximum = 13
            sOutputx.append(String.format("%-7.7s", "")); //Maximum = 7
            sOutputx.append("00");
        }

        LOGGER.info("[getInfo] - sOutput = " + sOutputx);

        android.util.Log.d(TAG, "[getInfo] - sOutput = " + sOutputx);

        // sOutput must hold at least 100 bytes for group '00' and 42 for the others.
        System.arraycopy(sOutputx.toString().getBytes(), 0, sOutput, 0, sOutputx.length());

        return 0;
    }

    /**
     * Input layout: 2-3 card application type, 4-15 amount in twelve digits, 16-27 date and time
     * as yyMMddHHmmss, 38-39 AID count, four characters per AID from 40, then one contactless flag
     * character. The request asks only for EMV tag 82 and uses a 30-second library timeout. After
     * the wait, a host cancellation aborts the pinpad and returns CANCEL; otherwise
     * GetCardOutputToStr fills sOutput and gives the result.
     */
    @Override
    public int getCard(String sInput, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 40) {
            return PP_INVPARM;
        }
        int iRet = 0;
        mIPinpadCallback.setGetCardEventCompleted(false);

        android.util.Log.d(TAG, "[getCard] - input = " + sInput);
        android.util.Log.d(TAG, "[getCard] - input(valor) = " + sInput.substring(4, 16));
        android.util.Log.d(TAG, "[getCard] - input(appType) = " + sInput.substring(2, 4));

        String sAppType = sInput.substring(2, 4);
        String sValor = sInput.substring(4, 16);
        String sDateString = sInput.substring(16, 28);
        String sQtdeListaAids = sInput.substring(38, 40);
        android.util.Log.d(TAG, "[getCard] - sQtdeListaAids = " + sQtdeListaAids);

        int iQtdeListaAids;

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date();
        try {
            // A date that fails to parse is only printed, and the current time assigned above is
            // sent instead.
            date = formatter.parse(sDateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        iQtdeListaAids = Integer.valueOf(sQtdeListaAids);
        android.util.Log.d(TAG, "[getCard] - iQuantidadeAids = " + iQtdeListaAids);
        // Count '03' gives 12 characters, so the list is substring(40, 52) and the contactless
        // flag is the character at 52.
        int iTamListaAids = iQtdeListaAids * 4;
        android.util.Log.d(TAG, "[getCard] - iTamListaAids = " + iTamListaAids);

        // Stays null when the count is 0, and that null is what setAcqIndexList receives.
        List<String> StringListAids = null;
        if (Integer.valueOf(sQtdeListaAids) > 0) {
            String sListaAids;
            sListaAids = sInput.substring(40, 40 + iTamListaAids);
            android.util.Log.d(TAG, "[getCard] - sListaAids = " + sListaAids);

            // StringUtils.StringToListStr receives the count, the list text and the entry width of
            // 4.
            StringListAids = StringUtils.StringToListStr(Integer.valueOf(sQtdeListaAids), sListaAids, 4);
            android.util.Log.d(TAG, "[getCard] - StringListAids.size() = " + StringListAids.size());
            android.util.Log.d(TAG, "[getCard] - StringListAids = " + StringListAids.toString());
        }

        String sCtls = sInput.substring(40 + iTamListaAids, 41 + iTamListaAids);
        android.util.Log.d(TAG, "[getCard] - sCtls = " + sCtls);

        long lValor = Long.parseLong(sValor);

        android.util.Log.d(TAG, "[getCard] - sValor = " + sValor);

        List<String> tags = new ArrayList<>();
        tags.add("82");


        GetCardInput oGetCardInput = new GetCardInput();
        oGetCardInput.setTransactionAmount(lValor);
        oGetCardInput.setCardAppType(Integer.parseInt(sAppType));
        oGetCardInput.setTransactionDate(date);
//        Defini 30s
        oGetCardInput.setTimeout(30);
        // Any flag character other than '0' enables contactless.
        oGetCardInput.setContactlessEnabled(!"0".equals(sCtls));
        oGetCardInput.setAcqIndexList(StringListAids);
        oGetCardInput.setAcquirerId(0);
        oGetCardInput.setListTagsEMV(tags);

        ReturnCodes ret = ppPositivo.getCard(oGetCardInput);
        android.util.Log.d(TAG, "[getCard] - vai iniciar o loop");

        int iRes = ret.getValue();
        while (iRes == 0 && !mIPinpadCallback.getGetCardCompleted()) {
            if (oDTEFMobile.operacaoCancelada() != oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[getCard] - apos o loop");

        // Only OPERACAO_CANCELADA aborts here; another non-default state ends the wait early but
        // falls through to read the callback output.
        if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) { //cancelado
            iRet = ReturnCodes.CANCEL.getValue();
            ppPositivo.abort();
            return iRet;
        } else {
            if (iRes == ReturnCodes.OK.getValue()) {
                iRes = mIPinpadCallback.GetCardOutputToStr(sOutput);
            }
            iRet = iRes;
        }

        android.util.Log.d(TAG, "[getCard] - ret = " + iRet);
        return iRet;
    }

    /**
     * Input layout used: 0-11 amount, 24 exception-list flag, 25 force-online flag, 26 PIN
     * requirement ('0' allows bypass), 27 crypto mode ('3' DUKPT, else master key), 28-29 key
     * index, 62 risk-management flag, 63-70 floor limit in hex, 73-80 threshold in hex and 81-82
     * maximum target percentage. Characters between these are not read. sTags and sTagsOpt each
     * start with a three-digit byte count and are merged by MountListTagsEmv; null becomes '000'.
     */
    @Override
    public int goOnChip(String sInput, String sTags, String sTagsOpt, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 86) {
            return PP_INVPARM;
        }
        if (sTags == null) {
            sTags = "000";
        }
        if (sTags.length() < 3) {
            return PP_INVPARM;
        }
        if (sTagsOpt == null) {
            sTagsOpt = "000";
        }
        if (sTagsOpt.length() < 3) {
            return PP_INVPARM;
        }

        android.util.Log.d(TAG, "[goOnChip] - input = " + sInput);
        android.util.Log.d(TAG, "[goOnChip] - sTags = " + sTags);
        android.util.Log.d(TAG, "[goOnChip] - sTagsOpt = " + sTagsOpt);

        mIPinpadCallback.setGoOnChipCompleted(false);

        String sValor = sInput.substring(0, 12);
        String sConsultaListaNegra = sInput.substring(24, 25);
        String sObrigatoriedadeConexao = sInput.substring(25, 26);
        String sRequerimentoPin = sInput.substring(26, 27);
        String sModoCriptografia = sInput.substring(27, 28);
        String sIndiceMK = sInput.substring(28, 30);
        String sGerenciamentoRisco = sInput.substring(62, 63);
        String sFloorLimitHexa = sInput.substring(63, 71);
        String sThresoldValueHexa = sInput.substring(73, 81);
        String sMaxTargetPercentage = sInput.substring(81, 83);

        long lFloorLimit = 0;
        long lThresoldValueHexa = 0;
        // All-zero hex fields skip CFuncoesComuns.StrHexaToDecimal and stay 0; any other value
        // goes through that conversion.
        if (!(sFloorLimitHexa.equals("00000000"))) {
            lFloorLimit = CFuncoesComuns.StrHexaToDecimal(sFloorLimitHexa);
        }
        if (!(sThresoldValueHexa.equals("00000000"))) {
            lThresoldValueHexa = CFuncoesComuns.StrHexaToDecimal(sThresoldValueHexa);
        }

        long lValor = Long.parseLong(sValor);

        android.util.Log.d(TAG, "[goOnChip] - sValor = " + sValor);
        android.util.Log.d(TAG, "[goOnChip] - sConsultaListaNegra = " + sConsultaListaNegra);
        android.util.Log.d(TAG, "[goOnChip] - sObrigatoriedadeConexao = " + sObrigatoriedadeConexao);
        android.util.Log.d(TAG, "[goOnChip] - sRequerimentoPin = " + sRequerimentoPin);
        android.util.Log.d(TAG, "[goOnChip] - sModoCriptografia = " + sModoCriptografia);
        android.util.Log.d(TAG, "[goOnChip] - sIndiceMK = " + sIndiceMK);
        android.util.Log.d(TAG, "[goOnChip] - sGerenciamentoRisco = " + sGerenciamentoRisco);
        android.util.Log.d(TAG, "[goOnChip] - sFloorLimitHexa = " + sFloorLimitHexa);
        android.util.Log.d(TAG, "[goOnChip] - sFloorLimit = " + lFloorLimit);
        android.util.Log.d(TAG, "[goOnChip] - sThresoldValueHexa = " + sThresoldValueHexa);
        android.util.Log.d(TAG, "[goOnChip] - sThresoldValue = " + lThresoldValueHexa);
        android.util.Log.d(TAG, "[goOnChip] - sMaxTargetPercentage = " + sMaxTargetPercentage);

        List<String> listTagsEmv = MountListTagsEmv(sTags, sTagsOpt);

        //Atribui as coordenadas dos botões
        ppPositivo.onAttachCoordinates(coordinatesList());

        GoOnChipInput oGoOnChipInput = new GoOnChipInput();
        oGoOnChipInput.setTransactionAmount(lValor);
        // Each flag is true only for its exact character, so a blank or unexpected character
        // counts as off, except at offset 26, where only '0' turns bypass on.
        oGoOnChipInput.setPanOnExceptionList("1".equals(sConsultaListaNegra));
        oGoOnChipInput.setForceOnline("1".equals(sObrigatoriedadeConexao));
        oGoOnChipInput.setAllowBypass("0".equals(sRequerimentoPin));
        oGoOnChipInput.setKeyIndex(Integer.valueOf(sIndiceMK));
        oGoOnChipInput.setDoTerminalRiskManagement("1".equals(sGerenciamentoRisco));
        oGoOnChipInput.setTerminalFloorLimit(lFloorLimit);
        oGoOnChipInput.setAlgorithm("3".equals(sModoCriptografia) ? GetPINInput.Algorithm.DUKPT_3DES : GetPINInput.Algorithm.MasterKey_3DES);
        oGoOnChipInput.setThresholdValue(lThresoldValueHexa);
        oGoOnChipInput.setMaxTargetPercentage(Integer.valueOf(sMaxTargetPercentage));
        oGoOnChipInput.setListTagsEMV(listTagsEmv);

        ReturnCodes ret = ppPositivo.goOnChip(oGoOnChipInput);
        android.util.Log.d(TAG, "[goOnChip] - vai iniciar o loop");

        int iRes = ret.getValue();
        while (iRes == 0 && !mIPinpadCallback.getGoOnChipCompleted()) {
            if (oDTEFMobile.operacaoCancelada() != oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[goOnChip] - apos o loop");

        oDTEFMobile.closePinCartao();

        // Cancellation sets the result to 13, so the OK branch below is skipped and neither output
        // nor serial number is written.
        if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) { //cancelado
            iRes = 13;
        }

        if (iRes == ReturnCodes.OK.getValue()) {
            iRes = mIPinpadCallback.GoOnChipOutputToStr(sOutput);

            // As in encryptBuffer, a DUKPT run inserts the callback's serial number at the key
            // index, shifting later cache entries.
            if (("3".equals(sModoCriptografia)) && Integer.valueOf(sIndiceMK) < keySerialNumber.size()) {
                keySerialNumber.add(Integer.valueOf(sIndiceMK), mIPinpadCallback.getGoOnChip().getKeySerialNumber());
            }
        }
        android.util.Log.d(TAG, "[goOnChip] - iRes = " + iRes);
        return iRes;
    }

    /**
     * Input layout: 0 communication result ('0' approved, anything else communication failure),
     * 2-3 host response code, 4-6 issuer data length in bytes, then the issuer data as twice that
     * many hex characters. After those come a three-digit network data length and that many
     * characters, which are only read and logged. Tags come from sTags alone, and
     * FinishChipOutputToStr receives the original input along with sOutput.
     */
    @Override
    public int finishChip(String sInput, String sTags, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 10) {
            return PP_INVPARM;
        }
        if (sTags == null) {
            sTags = "000";
        }
        if (sTags.length() < 3) {
            return PP_INVPARM;
        }

        android.util.Log.d(TAG, "[finishChip] - input = " + sInput);
        android.util.Log.d(TAG, "[finishChip] - sTags = " + sTags);

        mIPinpadCallback.setFinishChipCompleted(false);

        String sCodigoRespostaHost = sInput.substring(2, 4);
        String sTamIssuerData = sInput.substring(4, 7);
        int index = 0;

        android.util.Log.d(TAG, "[finishChip] - sTamIssuerData = " + sTamIssuerData);

        String sIssuerData ="";
        if (Integer.valueOf(sTamIssuerData) > 0) {
            // Length '005' reads 10 characters, substring(7, 17), so the network length starts at
            // 17; with '000' nothing is read and it starts at 7.
            sIssuerData = sInput.substring(7, Integer.valueOf(sTamIssuerData) * 2 + index + 7);
            index = Integer.valueOf(sTamIssuerData) * 2;
            android.util.Log.d(TAG, "[finishChip] - sIssuerData = " + sIssuerData);
            index+=7;
        }else {
            index+=7;
        }

        String sTamDadosRede = sInput.substring(index, 3 + index);

        android.util.Log.d(TAG, "[finishChip] - sTamDadosRede = " + sTamDadosRede);

        if (Integer.valueOf(sTamDadosRede) > 0) {
            String sDadosRede;
            sDadosRede = sInput.substring(3 + index, Integer.valueOf(sTamDadosRede) + 3 + index);

            android.util.Log.d(TAG, "[finishChip] - sDadosRede = " + sDadosRede);
        }

        List<String> MountTags = MountListTagsEmv(sTags, null);

        FinishChipInput oFinishChipInput = new FinishChipInput();
        // Only the first character is tested, so any non-'0' value, not just one specific code, is
        // sent as a communication failure.
        oFinishChipInput.setCommResult(sInput.charAt(0) == '0' ? FinishChipInput.CommResult.HOST_TRANSACTION_APPROVED : FinishChipInput.CommResult.HOST_COMM_FAILED);
        oFinishChipInput.setAuthorizationResponseCode(sCodigoRespostaHost);
        oFinishChipInput.setIssuerData(sIssuerData);
        oFinishChipInput.setTagsEmv(MountTags);

        ReturnCodes ret = ppPositivo.finishChip(oFinishChipInput);
        android.util.Log.d(TAG, "[finishChip] - vai iniciar o loop");

        int iRes = ret.getValue();
        while (iRes == 0 && !mIPinpadCallback.getFinishChipCompleted()) {
            if (oDTEFMobile.operacaoCancelada() != oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[finishChip] - apos o loop");

        // A cancellation seen after the wait replaces whatever code the start call gave, so no
        // output is built.
        if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) { //cancelado
            iRes = ReturnCodes.CANCEL.getValue();
        }

        if (iRes == ReturnCodes.OK.getValue()) {
            iRes = mIPinpadCallback.FinishChipOutputToStr(sInput, sOutput);
        }
        // sem tags informadas a lista e nula
        if (MountTags != null) {
            MountTags.clear();
        }
        android.util.Log.d(TAG, "[finishChip] - iRes = " + iRes);
        return iRes;
    }

    /**
     * Does nothing and returns 0; sOutput is left untouched.
     */
    @Override
    public int defineWKPAN(String sInput, byte[] sOutput) {
        return 0;
    }

    /**
     * Starts a table load: keeps offsets 2-11 as the version for tableLoadEnd, empties every
     * pending list and clears device tables 0 to 4. Only the code of the last clearTables call is
     * kept and returned; the first four results are discarded.
     */
    @Override
    public int tableLoadInit(final String sInput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 12) {
            return PP_INVPARM;
        }
        LOGGER.debug("[tableLoadInit] - sInput = " + sInput);

        android.util.Log.d(TAG, "[tableLoadInit] - sInput = " + sInput);

        sTabelasTimeStamp = sInput.substring(2, 12);

        android.util.Log.d(TAG, "[tableLoadInit] - sTabelasTimeStamp = " + sTabelasTimeStamp);

        listTabAID_01.clear();
        listTabCapk_01.clear();
        listTabAID_02.clear();
        listTabCapk_02.clear();
        listTabAID_03.clear();
        listTabCapk_03.clear();
        listTabAID_04.clear();
        listTabCapk_04.clear();
        listTabRevokedCert.clear();
        // *************************************************************************************************************************************************************
        // **************************************************************** Limpando as tabelas ****************************************************************
        // *************************************************************************************************************************************************************
        ppPositivo.clearTables(0);
        ppPositivo.clearTables(1);
        ppPositivo.clearTables(2);
        ppPositivo.clearTables(3);
        iResPP = ppPositivo.clearTables(4);

        LOGGER.debug("tableLoadInit: " + iResPP.getValue());

        android.util.Log.d(TAG, "[tableLoadInit] - iRes = " + iResPP.getValue());

        return iResPP.getValue();
    }

    /**
     * Routes one record by the table id at offset 5 ('1' AID, '2' CAPK) and the acquirer id at 6-7
     * ('01' to '04'). AID records are passed on from offset 2, so parseAidTable meets the
     * three-digit record length first. CAPK records are passed on from offset 5, starting at the
     * card-type flag. Unknown ids are skipped, 0 is returned for every record handled, and a
     * malformed record throws from the parsers.
     */
    @Override
    public int tableLoadRec(final String sInput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 5) {
            return PP_INVPARM;
        }
        LOGGER.debug("[tableLoadRec] - sInput = " + sInput);

        android.util.Log.d(TAG, "[tableLoadRec] - sInput = " + sInput);

        String sIdTabela = sInput.substring(5, 6);

        android.util.Log.d(TAG, "[tableLoadRec] - sIdTabela = " + sIdTabela);

        String sIdRedeAdquirente = sInput.substring(6, 8);

        android.util.Log.d(TAG, "[tableLoadRec] - sIdRedeAdquirente = " + sIdRedeAdquirente);

        if (sIdTabela.equals("1")) {
            if (sIdRedeAdquirente.equals("01")) {
                parseAidTable(listTabAID_01, sInput.substring(2));
            } else if (sIdRedeAdquirente.equals("02")) {
                parseAidTable(listTabAID_02, sInput.substring(2));
            } else if (sIdRedeAdquirente.equals("03")) {
                parseAidTable(listTabAID_03, sInput.substring(2));
            } else if (sIdRedeAdquirente.equals("04")) {
                parseAidTable(listTabAID_04, sInput.substring(2));
            }
        } else if (sIdTabela.equals("2")) {
            if (sIdRedeAdquirente.equals("01")) {
                parseCapkTable(listTabCapk_01, sInput.substring(5));
            } else if (sIdRedeAdquirente.equals("02")) {
                parseCapkTable(listTabCapk_02, sInput.substring(5));
            } else if (sIdRedeAdquirente.equals("03")) {
                parseCapkTable(listTabCapk_03, sInput.substring(5));
            } else if (sIdRedeAdquirente.equals("04")) {
                parseCapkTable(listTabCapk_04, sInput.substring(5));
            }
        }
        LOGGER.debug("tableLoadRec: OK");

        android.util.Log.d(TAG, "[tableLoadRec] - OK");

        return 0;
    }

    /**
     * Loads one Tables object per acquirer 1 to 4, but only when that acquirer received at least
     * one AID record; its CAPKs are not loaded otherwise. iRet is overwritten by each load, so the
     * returned code is that of the highest-numbered acquirer loaded, or 0 when none was.
     */
    @Override
    public int tableLoadEnd() {
        int iRet = 0;

        android.util.Log.d(TAG, "[tableLoadEnd] - inicio");

        if (listTabAID_01.size() > 0) {
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabAID_01 = " + listTabAID_01.size());
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabCapk_01 = " + listTabCapk_01.size());

            Tables oTables = new Tables(listTabAID_01, listTabCapk_01, listTabRevokedCert);
            // 01 to 04 are octal int literals, which equal 1 to 4.
            iRet = ppPositivo.loadTables(oTables, sTabelasTimeStamp, 01).getValue();
            android.util.Log.d(TAG, "[tableLoadEnd] - iRes(01) = " + iRet);

            printTables(oTables);
        }

        if (listTabAID_02.size() > 0) {
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabAID_02 = " + listTabAID_02.size());
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabCapk_02 = " + listTabCapk_02.size());

            Tables oTables = new Tables(listTabAID_02, listTabCapk_02, listTabRevokedCert);
            iRet = ppPositivo.loadTables(oTables, sTabelasTimeStamp, 02).getValue();
            android.util.Log.d(TAG, "[tableLoadEnd] - iRes(02) = " + iRet);

            printTables(oTables);
        }

        if (listTabAID_03.size() > 0) {
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabAID_03 = " + listTabAID_03.size());
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabCapk_03 = " + listTabCapk_03.size());

            Tables oTables = new Tables(listTabAID_03, listTabCapk_03, listTabRevokedCert);
            iRet = ppPositivo.loadTables(oTables, sTabelasTimeStamp, 03).getValue();
            android.util.Log.d(TAG, "[tableLoadEnd] - iRes(03) = " + iRet);

            printTables(oTables);
        }

        if (listTabAID_04.size() > 0) {
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabAID_04 = " + listTabAID_04.size());
            android.util.Log.d(TAG, "[tableLoadEnd] - listTabCapk_04 = " + listTabCapk_04.size());

            Tables oTables = new Tables(listTabAID_04, listTabCapk_04, listTabRevokedCert);
            iRet = ppPositivo.loadTables(oTables, sTabelasTimeStamp, 04).getValue();
            android.util.Log.d(TAG, "[tableLoadEnd] - iRes(04) = " + iRet);

            printTables(oTables);
        }

        android.util.Log.d(TAG, "[tableLoadEnd] - iRes = " + iRet);
        return iRet;
    }

    /**
     * Reports one ten-character version for the four table groups, and all '0.0' gives ten zeros.
     * Otherwise a group keeps its own value only when it is not '0.0' and sorts strictly below the
     * previous one, so the result is the smallest loaded version by string order, starting from
     * '9999999999' when group 1 is empty. Example: '0.0', '0000000005', '0.0', '0000000003' become
     * 9999999999, 0000000005, 0000000005, 0000000003. Always returns 0, and sInput is only checked
     * for length.
     */
    @Override
    public int getTimeStamp(String sInput, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 2) {
            return PP_INVPARM;
        }

        android.util.Log.d(TAG, "[getTimeStamp] - sInput = " + sInput);

        int iRet = 0;
        String sTimeStamp_01 = ppPositivo.getTablesVersion(1);
        android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp_01 = " + sTimeStamp_01);
        String sTimeStamp_02 = ppPositivo.getTablesVersion(2);
        android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp_02 = " + sTimeStamp_02);
        String sTimeStamp_03 = ppPositivo.getTablesVersion(3);
        android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp_03 = " + sTimeStamp_03);
        String sTimeStamp_04 = ppPositivo.getTablesVersion(4);
        android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp_04 = " + sTimeStamp_04);

        if ((sTimeStamp_01.equals("0.0")) && (sTimeStamp_02.equals("0.0")) && (sTimeStamp_03.equals("0.0")) && (sTimeStamp_04.equals("0.0"))) {
            System.arraycopy("0000000000".getBytes(), 0, sOutput, 0, 10);
        } else {
            if (sTimeStamp_01.equals("0.0"))
                sTimeStamp_01 = "9999999999";

            android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp(01) = " + sTimeStamp_01);

            // The ternary yields true when sTimeStamp_02 is not below sTimeStamp_01, so in that
            // case the earlier, smaller value carries forward.
            if (((sTimeStamp_02.equals("0.0")) || (sTimeStamp_02.equals(sTimeStamp_01)) || ((sTimeStamp_02.compareTo(sTimeStamp_01) < 0) ? false : true)))
                sTimeStamp_02 = sTimeStamp_01;

            android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp(02) = " + sTimeStamp_02);

            if (((sTimeStamp_03.equals("0.0")) || (sTimeStamp_03.equals(sTimeStamp_02)) || ((sTimeStamp_03.compareTo(sTimeStamp_02) < 0) ? false : true)))
                sTimeStamp_03 = sTimeStamp_02;

            android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp(03) = " + sTimeStamp_03);

            if (((sTimeStamp_04.equals("0.0")) || (sTimeStamp_04.equals(sTimeStamp_03)) || ((sTimeStamp_04.compareTo(sTimeStamp_03) < 0) ? false : true)))
                sTimeStamp_04 = sTimeStamp_03;

            android.util.Log.d(TAG, "[getTimeStamp] - sTimeStamp(04) = " + sTimeStamp_04);

            // sOutput receives as many bytes as the final string has: ten for '9999999999' or for
            // a version of that width.
            System.arraycopy(sTimeStamp_04.getBytes(), 0, sOutput, 0, sTimeStamp_04.length());
        }

        return iRet;
    }

    /**
     * Input layout: 0 card type, 1 operation, 2-4 APDU length in characters, then the APDU. For
     * operation '3', characters after the APDU hold a one-character PIN format and then the PIN
     * message up to the end. Null or short input throws from substring or Integer.valueOf. Output
     * is the response byte count in three digits followed by the response hex, so response '9000'
     * gives '0029000'.
     */
    @Override
    public int chipDirect(String sInput, byte[] sOutput) {
        String sPinFormat = "", sPinMsg = "";
        ChipDirectInput oChipDirectInput = new ChipDirectInput();
        String sTipoCartao = sInput.substring(0, 1);
        String sTipoOperacao = sInput.substring(1, 2);
        String sTamCmdAPDU = sInput.substring(2, 5);
        String sCmdAPDU = sInput.substring(5, Integer.valueOf(sTamCmdAPDU) + 5);
        int offset = Integer.valueOf(sTamCmdAPDU) + 5;

        if ("3".equals(sTipoOperacao) && sInput.length() > offset) {
            // lengthUntilEnd is taken before offset moves past the format character. With APDU
            // length '010' offset is 15, and a 30-character input gives format at 15 and a
            // 14-character message from 16 to 29.
            int lengthUntilEnd = sInput.length() - offset - 1;
            sPinFormat = sInput.substring(offset, offset + 1);
            offset++;
            sPinMsg = sInput.substring(offset, offset + lengthUntilEnd);
        }
        mIPinpadCallback.setChipDirectCompleted(false);

        oChipDirectInput.setCardType(Integer.valueOf(sTipoCartao));
        oChipDirectInput.setCardOperation(Integer.valueOf(sTipoOperacao));
        oChipDirectInput.setCmdAPDU(sCmdAPDU);
        // formato do PIN so e informado nas operacoes com PIN
        if (sPinFormat.length() > 0) {
            oChipDirectInput.setPinFormat(Integer.valueOf(sPinFormat));
        }
        // The message is set even when empty; the PIN format is set only when one was present.
        oChipDirectInput.setPinMsg(sPinMsg);

        ReturnCodes ret = ppPositivo.chipDirect(oChipDirectInput);
        int iResPP = ret.getValue();
        // A failed start returns at once, before any wait on the completion flag.
        if (iResPP != 0) {
            LOGGER.debug("chipDirect: " + iResPP);
            return iResPP;
        }
        android.util.Log.d(TAG, "[chipDirect] = antes do loop");

        int iRes = ret.getValue();
        while (iRes == 0 && !mIPinpadCallback.getChipDirectCompleted()) {
            if (oDTEFMobile.operacaoCancelada() != oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[chipDirect] = depois do loop");

        // Only OPERACAO_CANCELADA aborts the pinpad and returns CANCEL; other non-default states
        // fall through to read the callback output.
        if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) { //cancelado
            iRes = ReturnCodes.CANCEL.getValue();
            ppPositivo.abort();
            return iRes;
        }

        iResPP = mIPinpadCallback.getChipDirectOutput().getReturnCode().getValue();
        if (iResPP != 0) {
            LOGGER.debug("chipDirectOutput: " + iResPP);
            return iResPP;
        }

        android.util.Log.d(TAG, "[chipDirect] = vai montar o output");

        StringBuilder sOutputx = new StringBuilder();

        // The response is hex text, so its character count halved gives bytes.
        sOutputx.append(String.format("%03d", mIPinpadCallback.getChipDirectOutput().getResp().length() / 2));
        sOutputx.append(mIPinpadCallback.getChipDirectOutput().getResp());

        android.util.Log.d(TAG, "[chipDirect] - sOutput = " + sOutputx.toString());

        System.arraycopy(sOutputx.toString().getBytes(), 0, sOutput, 0, sOutputx.length());

        android.util.Log.d(TAG, "[chipDirect] iRes = " + iResPP);
        return iResPP;
    }

    /**
     * The flag characters at 0-3 enable key, magnetic stripe, chip insertion and contactless
     * detection; complete tracks and a 30-second timeout are always requested. The output starts
     * with an event type. '0' is followed by '00', '08' or '13' for OK, clear or cancel keys. '1'
     * is followed by each of tracks 1, 2 and 3 as a 2-, 2- and 3-digit length and the track padded
     * to 76, 37 and 104 characters, 225 in all. '21' means chip inserted, '31' contactless
     * detected, and a single space anything else. The first type that matches in that order wins.
     */
    @Override
    public int checkEvent(String sInput, byte[] sOutput) {
        if (sInput == null) {
            return PP_INVPARM;
        }
        if (sInput.length() < 4) {
            return PP_INVPARM;
        }

        LOGGER.info("[checkEvent] - sInput = " + sInput);

        android.util.Log.d(TAG, "[checkEvent] - sInput = " + sInput);

        CheckEventInput oCheckEventInput = new CheckEventInput();
        // Only the character '1' enables a source; any other character leaves it off.
        oCheckEventInput.setKeyPress(sInput.charAt(0) == '1');
        oCheckEventInput.setMagstripe(sInput.charAt(1) == '1');
        oCheckEventInput.setInsertIcc(sInput.charAt(2) == '1');
        oCheckEventInput.setCtls(sInput.charAt(3) == '1');
        oCheckEventInput.setCompleteTracks(true);
        oCheckEventInput.setTimeout(30);
        mIPinpadCallback.setCheckEventCompleted(false);

        ReturnCodes ret = ppPositivo.checkEvent(oCheckEventInput);
        int iResPP = ret.getValue();
        if (iResPP != 0) {
            LOGGER.debug("checkEvent: " + iResPP);
            return iResPP;
        }
        android.util.Log.d(TAG, "[checkEvent] = antes do loop");

        int iRes = iResPP;
        while (iRes == 0 && !mIPinpadCallback.getCheckEventCompleted()) {
            if (oDTEFMobile.operacaoCancelada() != oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                break;
            }
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException ex) {
            }
        }

        android.util.Log.d(TAG, "[checkEvent] = depois do loop");

        if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) { //cancelado
            iRes = ReturnCodes.CANCEL.getValue();
            ppPositivo.abort();
            return iRes;
        }

        iResPP = mIPinpadCallback.getCheckEventOutput().getReturnCode().getValue();
        if (iResPP != 0) {
            LOGGER.debug("checkEventOutput: " + iResPP);
            return iResPP;
        }

        android.util.Log.d(TAG, "[checkEvent] = vai montar o output");

        StringBuilder sOutputx = new StringBuilder();
        // A key event counts only when key detection was requested and the key is OK, clear or
        // cancel; another key falls through to the remaining checks.
        if (oCheckEventInput.isKeyPress() && ((mIPinpadCallback.getCheckEventOutput().isOk()) || (mIPinpadCallback.getCheckEventOutput().isClear()) || (mIPinpadCallback.getCheckEventOutput().isCancel()))) {
            sOutputx.append("0");
            if (mIPinpadCallback.getCheckEventOutput().isOk()) {
                sOutputx.append("00");
            } else if (mIPinpadCallback.getCheckEventOutput().isClear()) {
                sOutputx.append("08");
            } else if (mIPinpadCallback.getCheckEventOutput().isCancel()) {
                sOutputx.append("13");
            }
        } else if (oCheckEventInput.isMagstripe() && mIPinpadCallback.getCheckEventOutput().isReadMagstripe()) {
            sOutputx.append("1");
            sOutputx.append(String.format("%02d", mIPinpadCallback.getCheckEventOutput().getTrack1Incomplete().length())); //Maximum = 76
            // Tracks longer than 76, 37 or 104 characters are cut by the format, while the length
            // prefix still shows the full length.
            sOutputx.append(String.format("%-76.76s", mIPinpadCallback.getCheckEventOutput().getTrack1Incomplete())); //Maximum = 76
            sOutputx.append(String.format("%02d", mIPinpadCallback.getCheckEventOutput().getTrack2Incomplete().length())); //Maximum = 37
            sOutputx.append(String.format("%-37.37s", mIPinpadCallback.getCheckEventOutput().getTrack2Incomplete())); //Maximum = 37
            sOutputx.append(String.format("%03d", mIPinpadCallback.getCheckEventOutput().getTrack3Incomplete().length())); //Maximum = 104
            sOutputx.append(String.format("%-104.104s", mIPinpadCallback.getCheckEventOutput().getTrack3Incomplete())); //Maximum = 104
        } else if (oCheckEventInput.isInsertIcc() && mIPinpadCallback.getCheckEventOutput().isInsertedIcc()) {
            sOutputx.append("21");
        } else if (oCheckEventInput.isCtls() && mIPinpadCallback.getCheckEventOutput().isDetectedCtls()) {
            sOutputx.append("31");
        } else {
            sOutputx.append(" ");
        }

        // registra apenas o tipo do evento, sem os dados das trilhas
        LOGGER.info("[checkEvent] - sOutput = " + sOutputx.charAt(0));

        android.util.Log.d(TAG, "[checkEvent] - sOutput = " + sOutputx.charAt(0));

        // sOutput must hold up to 225 bytes for a stripe read, and 3 for a key event.
        System.arraycopy(sOutputx.toString().getBytes(), 0, sOutput, 0, sOutputx.length());

        LOGGER.debug("checkEvent: " + iResPP);

        android.util.Log.d(TAG, "[checkEvent] iRes = " + iResPP);

        return iResPP;
    }

    /**
     * Does nothing and returns 0; changeParameter below does the same.
     */
    @Override
    public int genericCmd(String sInput, byte[] sOutput) {
        return 0;
    }

    @Override
    public int changeParameter(String sInput) {
        return 0;
    }

    /**
     * Both ABECS methods return the fixed code 34 without using the device or sOutput.
     */
    @Override
    public int getFullKeyMapAbecs(byte[] sOutput) {
        return 34;
    }

    @Override
    public int getInfoAbecs(final String sInput, byte[] sOutput) {
        return 34;
    }

    /**
     * True when either prefix appears anywhere in the AID text, not only at its start;
     * parseAidTable uses it to default Mobcvm.
     */
    private boolean AidElo(String sAid) {
        return ((sAid.contains("A000000494")) || (sAid.contains("A00000000305")));
    }

    /**
     * Same containment test as AidElo against its own two prefixes.
     */
    private boolean AidMaster(String sAid) {
        return ((sAid.contains("A0000000041010")) || (sAid.contains("A0000000043060")));
    }

    /**
     * Reads one AID record whose first three digits give its length. Records under 284 add an
     * AidTable built with no fields set. The base fields are fixed width and end at offset 284,
     * which is why 284 is the cutoff. A longer record adds 30 characters of contactless action
     * codes, and 329 or more adds 26 more: capabilities, Mobcvm, additional capabilities, mobile
     * limit and script support. The builder is returned after its table has been added; callers
     * here ignore it.
     */
    private Tables.AidTable.Builder parseAidTable(List<Tables.AidTable> listTabAID, String sInput) {
        int iTablen;

        android.util.Log.d(TAG, "[parseAidTable] sInput = " + sInput);

        int index = 0;

        iTablen = Integer.parseInt(sInput.substring(index, index += 3));

        if (iTablen >= 284) {
            String sFlagCardType = sInput.substring(index, index += 1);
            int iFlagCardType = Integer.parseInt(sFlagCardType);
            String sAcquirerId = sInput.substring(index, index += 2);
            int iAcquirerId = Integer.parseInt(sAcquirerId);
            String sAidIndex = sInput.substring(index, index += 2);
            String sAidSize = sInput.substring(index, index += 2);
            // The AID takes twice the byte count at 8-9 in hex characters, so '07' reads 14, but
            // index always advances over the whole 32-character field.
            String sAid = sInput.substring(index, index + Integer.parseInt(sAidSize) * 2);
            // o campo do AID tem tamanho fixo de 32 posicoes
            index += 32;
            String sCardAppType = sInput.substring(index, index += 2);
            int iCardAppType = Integer.parseInt(sCardAppType);
            String sDefaultLabel = sInput.substring(index, index += 16);
            String sSem_Uso_1 = sInput.substring(index, index += 2);
            // Integer.parseInt throws NumberFormatException on any non-digit field such as this
            // one, which stops the whole record before it is added.
            int iSemUso1 = Integer.parseInt(sSem_Uso_1);
            String sCardAppVer1 = sInput.substring(index, index += 4);
            String sCardAppVer2 = sInput.substring(index, index += 4);
            String sCardAppVer3 = sInput.substring(index, index += 4);
            String sTermCountryCode = sInput.substring(index, index += 3);
            int iTermCountryCode = Integer.parseInt(sTermCountryCode);
            String sTransactionCurrencyCode = sInput.substring(index, index += 3);
            int iTransactionCurrencyCode = Integer.parseInt(sTransactionCurrencyCode);
            String sTransactionCurrencyExponent = sInput.substring(index, index += 1);
            int iTransactionCurrencyExponent = Integer.parseInt(sTransactionCurrencyExponent);
            String sMerchantId = sInput.substring(index, index += 15);
            String sMerchantCategoryCode = sInput.substring(index, index += 4);
            int iMerchantCategoryCode = Integer.parseInt(sMerchantCategoryCode);
            String sTermId = sInput.substring(index, index += 8);
            String sTermCapab = sInput.substring(index, index += 6);
            String sAdditionalTermCapab = sInput.substring(index, index += 10);
            String sTermType = sInput.substring(index, index += 2);
            int iTermType = Integer.parseInt(sTermType);
            String sTermDefaultAction = sInput.substring(index, index += 10);
            String sTermDenialAction = sInput.substring(index, index += 10);
            String sTermOnlineAction = sInput.substring(index, index += 10);
            String sTermFloorLimit = sInput.substring(index, index += 8);
            // Floor and contactless limits are hex text converted with HexUtil.toInt.
            int iTermFloorLimit = HexUtil.toInt(sTermFloorLimit);
            char chTransactionCatCode = sInput.charAt(index++);
            char chCtlsAction = sInput.charAt(index++);
            char chCtlsMode = sInput.charAt(index++);
            String sCtlsTransacLimit = sInput.substring(index, index += 8);
            int iCtlsTransacLimit = HexUtil.toInt(sCtlsTransacLimit);
            String sCtlsFloorLimit = sInput.substring(index, index += 8);
            int iCtlsFloorLimit = HexUtil.toInt(sCtlsFloorLimit);
            String sCtlsCvmReqLimit = sInput.substring(index, index += 8);
            int iCtlsCvmReqLimit = HexUtil.toInt(sCtlsCvmReqLimit);
            String sMagStripeAppVerNo = sInput.substring(index, index += 4);
            String sAidPriority = sInput.substring(index, index += 1);
            int iAidPriority = Integer.parseInt(sAidPriority);
            String sTdol = sInput.substring(index, index += 40);
            String sDdol = sInput.substring(index, index += 40);
            String sSem_Uso_3 = sInput.substring(index, index += 8);

            Tables.AidTable.Builder builderTable = new Tables.AidTable.Builder().setAcquirerId(iAcquirerId).setAidIndex(sAidIndex).setAid(sAid).setCardAppType(iCardAppType).setDefaultLabel(sDefaultLabel).setCardAppVer1(sCardAppVer1).setCardAppVer2(sCardAppVer2).setCardAppVer3(sCardAppVer3).setTermCountryCode(iTermCountryCode).setTransactionCurrencyCode(iTransactionCurrencyCode).setTransactionCurrencyExponent(iTransactionCurrencyExponent).setMerchantId(sMerchantId).setMerchantCategoryCode(iMerchantCategoryCode).setTermId(sTermId).setTermCapab(sTermCapab).setAdditionalTermCapab(sAdditionalTermCapab).setTermType(iTermType).setTermDefaultActionCode(sTermDefaultAction).setTermDenialActionCode(sTermDenialAction).setTermOnlineActionCode(sTermOnlineAction).setTermFloorLimit(iTermFloorLimit).setTransactionCatCode(chTransactionCatCode).setCtlsAction(chCtlsAction).setCtlsMode(chCtlsMode).setCtlsTransacLimit(iCtlsTransacLimit).setCtlsFloorLimit(iCtlsFloorLimit).setCtlsCvmReqLimit(iCtlsCvmReqLimit).setMagStripeAppVerNo(sMagStripeAppVerNo).setAidPriority(iAidPriority).setTdol(sTdol).setDdol(sDdol);

            // Mobcvm defaults to 1 for these AIDs; a record of length 329 or more overwrites it
            // with its own value.
            if (AidElo(sAid) || AidMaster(sAid)) {
                builderTable.setMobcvm(1);
            }

            if (iTablen > 284) {
                String sCtlsTermDefaultActionCode = sInput.substring(index, index += 10);
                String sCtlsTermDenialActionCode = sInput.substring(index, index += 10);
                String sCtlsTermOnlineActionCode = sInput.substring(index, index += 10);

                builderTable.setTermCtlsDefaultActionCode(sCtlsTermDefaultActionCode);
                builderTable.setTermCtlsDenialActionCode(sCtlsTermDenialActionCode);
                builderTable.setTermCtlsOnlineActionCode(sCtlsTermOnlineActionCode);

                if (iTablen >= 329) {

                    String sCtlsTerminalCapabilities = sInput.substring(index, index += 6);
                    String sMobcvm = sInput.substring(index, index += 1);
                    String sCtlsAdditionalTerminalCapabilities = sInput.substring(index, index += 10);
                    String sCtlsTransactionLimitMobile = sInput.substring(index, index += 8);
                    String sCtlsIssuerScriptSupport = sInput.substring(index, index += 1);

                    int iCtlsTransactionLimitMobile = HexUtil.toInt(sCtlsTransactionLimitMobile);
                    int iMobcvm = Integer.parseInt(sMobcvm);
                    int iCtlsIssuerScriptSupport = Integer.parseInt(sCtlsIssuerScriptSupport);

                    builderTable.setCtlsTerminalCapabilities(sCtlsTerminalCapabilities);
                    builderTable.setMobcvm(iMobcvm);
                    builderTable.setCtlsAdditionalTerminalCapabilities(sCtlsAdditionalTerminalCapabilities);
                    builderTable.setCtlsTransactionLimitMobile(iCtlsTransactionLimitMobile);
                    builderTable.setCtlsIssuerScriptSupport(iCtlsIssuerScriptSupport);
                }
            }
            listTabAID.add(builderTable.build());

            return builderTable;
        } else {

            // Short records still add an entry, so the AID list is non-empty and tableLoadEnd will
            // load that acquirer.
            Tables.AidTable.Builder builderTable = new Tables.AidTable.Builder();
            listTabAID.add(builderTable.build());
            android.util.Log.d(TAG, "[parseAidTable] tablen = " + iTablen);
            return builderTable;
        }
    }

    /**
     * Reads one CAPK record from its card-type flag: acquirer 1-2, name size 3-4, RID 5-14, key
     * index 15-16, exponent length 19, exponent in a fixed 6-character field from 20. Then come
     * modulus length 26-28, modulus in a fixed 496-character field from 29, checksum flag 525 and
     * checksum 526-565. Only acquirer, RID, index, exponent, modulus and checksum data reach the
     * builder.
     */
    private void parseCapkTable(List<Tables.CapkTable> listTabCapk, String sInput) {
        int iCapkAcquirerId;

        android.util.Log.d(TAG, "[parseCapkTable] sInput = " + sInput);

        int index = 0;

        String sFlagCardType = sInput.substring(index, index += 1);
        int iFlagCardType = Integer.parseInt(sFlagCardType);
        String sAcquirerId = sInput.substring(index, index += 2);
        iCapkAcquirerId = Integer.parseInt(sAcquirerId);
        String sAcquirerNameSize = sInput.substring(index, index += 2);
        int iAcquirerNameSize = Integer.parseInt(sAcquirerNameSize);

        String sRid = sInput.substring(index, index += 10);
        String sCapkIndex = sInput.substring(index, index += 2);
        String sSem_Uso_1 = sInput.substring(index, index += 2);
        String sCapkExpLength = sInput.substring(index, index += 1);
        // The exponent takes twice its byte length in hex characters: '3' reads 6 and fills the
        // field, '1' reads 2 and the padding is skipped.
        String sKeyExp = sInput.substring(index, index + Integer.parseInt(sCapkExpLength) * 2);
        // o campo do expoente tem tamanho fixo de 6 posicoes
        index += 6;
        String sCapkModulusLength = sInput.substring(index, index += 3);
        // Modulus length '248' reads 496 characters, the whole field; a smaller key leaves padding
        // that index skips.
        String sKeyMod = sInput.substring(index, index + Integer.parseInt(sCapkModulusLength) * 2);
        // o campo do modulo tem tamanho fixo de 496 posicoes
        index += 496;
        String sUseChecksum = sInput.substring(index, index += 1);
        String sChecksum = sInput.substring(index, index += 40);
        String sSem_Uso = sInput.substring(index);

        Tables.CapkTable.Builder builderTable = new Tables.CapkTable.Builder()
                .setAcquirerId(iCapkAcquirerId)
                .setRid(sRid)
                .setCapkIndex(sCapkIndex)
                .setKeyExp(sKeyExp)
                .setKeyMod(sKeyMod)
                .setUseChecksum("1".equals(sUseChecksum))
                .setChecksum(sChecksum);

        listTabCapk.add(builderTable.build());

        android.util.Log.d(TAG, "[parseCapkTable] " + builderTable.toString());
    }


    /**
     * Splits concatenated tag codes into a list. At each position it first tries a two-character
     * code from listTagsEmv2Bytes, then a four-character code from listTagsEmv4Bytes. An unmatched
     * position is logged and skipped by two characters. Null or empty input gives an empty list.
     * Example: if the first two characters are no known short tag but the first four are a known
     * long tag, that tag is added and the scan moves on by four.
     */
    private static List<String> ListTagsEmvToListStr(String sTagsEmvList) {
        List<String> listTagsEmvReturn = new ArrayList<>();
        listTagsEmvReturn.clear();

        if (sTagsEmvList == null) {
            android.util.Log.d(TAG, "[ListTagsEmvToListStr] sTagsEmvList = null");
            return listTagsEmvReturn;
        }
        android.util.Log.d(TAG, "[ListTagsEmvToListStr] sTagsEmvList = " + sTagsEmvList);

        if (sTagsEmvList.length() == 0) {
            android.util.Log.d(TAG, "[ListTagsEmvToListStr] sTagsEmvList = vazio");
            return listTagsEmvReturn;
        }
        boolean btag2bytes;
        boolean btag4bytes;
        for (int i = 0; i < sTagsEmvList.length();) {
            btag2bytes = false;
            btag4bytes = false;
            String sub2 = sTagsEmvList.substring(i, i + 2);
            for (String item : listTagsEmv2Bytes) {
                if (sub2.equals(item)) {
                    listTagsEmvReturn.add(item);
                    i += 2;
                    btag2bytes = true;
                    break;
                }
            }
            if (!btag2bytes) {
                // Reading four characters needs at least four left from i, so an unmatched final
                // pair makes substring throw here.
                String sub4 = sTagsEmvList.substring(i, i + 4);
                for (String item : listTagsEmv4Bytes) {
                    if (sub4.equals(item)) {
                        listTagsEmvReturn.add(item);
                        i += 4;
                        btag4bytes = true;
                        break;
                    }
                }
                if ((!btag2bytes) && (!btag4bytes)) {
                    android.util.Log.d(TAG, "[ListTagsEmvToListStr] = Nao encontrou a tag (2 bytes) " + sub2 + "ou a tag (4 bytes) " + sub4);
                    i += 2;
                }
            }
        }
        android.util.Log.d(TAG, "[ListTagsEmvToListStr] = listTagsEmv" + listTagsEmvReturn.toString());
        return listTagsEmvReturn;
    }


    /**
     * Each argument is a three-digit byte count followed by hex tag codes. The codes from both are
     * joined and split by ListTagsEmvToListStr. A count is read only when the string is longer
     * than 3 characters, so '000' or a bare count means none. Example: sTags '002ABCD' and
     * sTagsOpt '000' give the text 'ABCD'. Returns null, not an empty list, when neither supplies
     * codes.
     */
    private static List<String> MountListTagsEmv(String sTags, String sTagsOpt) {
        String sTamTagsEmv = "000";
        String sTamTagsOptEmv = "000";
        if ((sTags != null) && (sTags.length() > 3)) {
            sTamTagsEmv = sTags.substring(0, 3);
        }
        if ((sTagsOpt != null) && (sTagsOpt.length() > 3)) {
            sTamTagsOptEmv = sTagsOpt.substring(0, 3);
        }
        android.util.Log.d(TAG, "[MountListTagsEmv] - sTamTagsEmv = " + sTamTagsEmv);
        android.util.Log.d(TAG, "[MountListTagsEmv] - sTamTagsOptEmv = " + sTamTagsOptEmv);

        String sTagsEmv = "";
        if (Integer.valueOf(sTamTagsEmv) > 0) {
            // Count '002' means two bytes, so four hex characters are taken from offset 3.
            sTagsEmv = sTags.substring(3, Integer.valueOf(sTamTagsEmv) * 2 + 3);

            android.util.Log.d(TAG, "[MountListTagsEmv] - sTagsEmv(1) = " + sTagsEmv);
        }
        if (Integer.valueOf(sTamTagsOptEmv) > 0) {
            sTagsEmv += sTagsOpt.substring(3, Integer.valueOf(sTamTagsOptEmv) * 2 + 3);

            android.util.Log.d(TAG, "[MountListTagsEmv] - sTagsEmv(2) = " + sTagsEmv);
        }

        List<String> listTagsEmv = null;
        if (sTagsEmv.length() > 0) {
            listTagsEmv = ListTagsEmvToListStr(sTagsEmv);
            for (String sTag : listTagsEmv) {
                android.util.Log.d(TAG, "[MountListTagsEmv] - sTag = " + sTag);
            }
        }
        return listTagsEmv;
    }

    /**
     * Finds the value of one tag in TLV text where each tag is a known four- or two-character
     * code, then a two-digit decimal byte length, then twice that many hex characters.
     * Four-character codes are tried before two-character ones at each position. The scan stops at
     * the first tag it cannot recognise, so later tags are never reached. Returns '' when the tag
     * is absent or not reached.
     */
    private String GetValueTagFromListTags(String sTagEmv, String sTagsEmvList) {
        StringBuilder sTagsEmvListx = new StringBuilder(sTagsEmvList);
        String sValueTag = "";
        boolean btag4bytes;
        boolean btag2bytes;
        int iTamValuetag;

        if ((sTagEmv == null) || (sTagsEmvListx == null) || (sTagEmv.length() == 0) || (sTagsEmvListx.length() == 0)) {
            if (sTagEmv == null) {
                android.util.Log.d(TAG, "[GetValueTagFromListTags] sTagEmv = null");
            } else if (sTagsEmvListx == null) {
                android.util.Log.d(TAG, "[GetValueTagFromListTags] sTagsEmvList = null");
            } else if (sTagEmv.length() == 0) {
                android.util.Log.d(TAG, "[GetValueTagFromListTags] sTagEmv = vazio");
            } else if (sTagsEmvListx.length() == 0) {
                android.util.Log.d(TAG, "[GetValueTagFromListTags] sTagsEmvList = vazio");
            }

            return "";
        }

        android.util.Log.d(TAG, "[GetValueTagFromListTags] sTagEmv = " + sTagEmv);
        android.util.Log.d(TAG, "[GetValueTagFromListTags] sTagsEmvList = " + sTagsEmvListx);

        // Only a quick exit: a match of the requested code inside some value still lets the full
        // scan run.
        if (sTagsEmvListx.indexOf(sTagEmv) < 0) {
            android.util.Log.d(TAG, "[GetValueTagFromListTags] tag solicitada nao encontrada na lista");
            return "";
        }

        for (int i = 0; i < sTagsEmvListx.length();) {
            btag4bytes = false;
            btag2bytes = false;
            String sub4 = sTagsEmvListx.substring(i, i + 4);
            for (String item : listTagsEmv4Bytes) {
                if (sub4.equals(item)) {
                    btag4bytes = true;
                    // Inside this loop btag2bytes means the found tag is the requested one; the
                    // two-character loop below swaps the two flags' roles.
                    btag2bytes = (sub4.equals(sTagEmv));
                    i += 4;
                    // Length '02' gives 4 value characters: a known long tag, then '02', then
                    // '1234' yields '1234', and i moves by 4 + 2 + 4.
                    iTamValuetag = Integer.valueOf(sTagsEmvListx.substring(i, i += 2)) * 2;
                    if (btag2bytes) {
                        sValueTag = sTagsEmvListx.substring(i, i + iTamValuetag);
                    }
                    i += iTamValuetag;
                    break;
                }
            }
            if ((btag4bytes) && btag2bytes) {
                break;
            }
            if (btag4bytes)
            {
                continue; //encontrou a tag de 4 bytes mas nao era a tag solicitada
            }

            //nao encontrou a tag de 4 bytes, entao procura pela de 2 bytes
            String sub2 = sTagsEmvListx.substring(i, i + 2);
            for (String item : listTagsEmv2Bytes) {
                if (sub2.equals(item)) {
                    btag2bytes = true;
                    btag4bytes = (sub2.equals(sTagEmv));
                    i += 2;
                    iTamValuetag = Integer.valueOf(sTagsEmvListx.substring(i, i += 2)) * 2;
                    if (btag4bytes) {
                        sValueTag = sTagsEmvListx.substring(i, i + iTamValuetag);
                    }
                    i += iTamValuetag;
                    break;
                }
            }
            if ((btag2bytes) && btag4bytes) {
                break;
            }
            if (btag2bytes)
            {
                continue; //encontrou a tag de 2 bytes mas nao era a tag solicitada
            }

            //se chegou aqui, nao encontrou nem a tag de 2 bytes e nem a de 4 bytes
            android.util.Log.d(TAG, "[GetValueTagFromListTags] Nao encontrou a tag (2 bytes) " + sub2 + "ou a tag (4 bytes) " + sub4);
            // An unrecognised code ends the scan, because its length, and so the start of the next
            // tag, cannot be known.
            break;
        }
        android.util.Log.d(TAG, "[GetValueTagFromListTags] sValueTag = " + sValueTag);
        return sValueTag;
    }

    /**
     * Registered in initialize. An intent with a back-key KeyEvent extra aborts the pinpad
     * operation in progress; other keys, and intents without the extra, are ignored.
     */
    public class KeyEventBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyEvent oKeyEvent = intent.getParcelableExtra("KeyEvent");

            if (oKeyEvent != null) {
                switch (oKeyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK: {
                        abort();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the list passed to onAttachCoordinates before getPin and goOnChip. Each entry is four
     * comma-separated integers, and the library receives them in this order. A new list is built
     * on every call.
     */
    private ArrayList<String> coordinatesList() {
        ArrayList<String> oArrayListCoordinates = new ArrayList<>();

        //Primeira coluna em cima
        oArrayListCoordinates.add("0,728,240,874");
        //Segunda coluna em cima
        oArrayListCoordinates.add("240,728,480,874");
        //Terceira coluna em cima
        oArrayListCoordinates.add("480,728,720,874");
        //Primeira coluna segunda linha
        oArrayListCoordinates.add("0,874,240,1020");
        //Segunda coluna segunda linha
        oArrayListCoordinates.add("240,874,480,1020");
        //Terceira coluna segunda linha
        oArrayListCoordinates.add("480,874,720,1020");
        //Primeira coluna terceira linha
        oArrayListCoordinates.add("0,1020,240,1165");
        //Segunda coluna terceira linha
        oArrayListCoordinates.add("240,1020,480,1165");
        //Terceira coluna terceira linha
        oArrayListCoordinates.add("480,1020,720,1165");
        //Meio da quarta linha
        oArrayListCoordinates.add("240,1165,480,1335");
        // The last three entries carry no row comment of their own; they follow the ten commented
        // entries in the list.
        oArrayListCoordinates.add("0,1165,240,1504");
        oArrayListCoordinates.add("480,1165,720,1504");
        oArrayListCoordinates.add("240,1335,480,1504");

        return oArrayListCoordinates;
    }

    /**
     * Logs acquirer id, index and AID or RID of every entry of one Tables object; tableLoadEnd
     * calls it after each load.
     */
    private void printTables( Tables oTables) {
        for (int i = 0; i < oTables.getAidTables().size(); i++) {
            android.util.Log.d(TAG, "[AidTables(" + i + ").Id]     = " + oTables.getAidTables().get(i).getAcquirerId());
            android.util.Log.d(TAG, "[AidTables(" + i + ").Index]  = " + oTables.getAidTables().get(i).getAidIndex());
            android.util.Log.d(TAG, "[AidTables(" + i + ").Aid]    = " + oTables.getAidTables().get(i).getAid());
        }
        for (int i = 0; i < oTables.getCapkTables().size(); i++) {
            android.util.Log.d(TAG, "[CapkTables(" + i + ").Id]    = " + oTables.getCapkTables().get(i).getAcquirerId());
            android.util.Log.d(TAG, "[CapkTables(" + i + ").Index] = " + oTables.getCapkTables().get(i).getCapkIndex());
            android.util.Log.d(TAG, "[CapkTables(" + i + ").Rid]   = " + oTables.getCapkTables().get(i).getRid());
        }
    }
}
