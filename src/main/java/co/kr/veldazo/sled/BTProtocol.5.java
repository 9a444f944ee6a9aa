package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Handler;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CopyOnWriteArrayList;

class BTProtocol extends BaseProtocol {
    private static final String TAG;
    protected static final Object LOCK;
    private ProtocolSettings settings;
    private boolean ready;
    int status;
    int flags;
    int errorCode;
    String address2;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);
    int stateNone = 0;
    int stateConnecting = 1;
    int stateConnected = 2;
    protected int bcState = 0;
    private CopyOnWriteArrayList<byte[]> pendingResponses;
    private ArrayList<String> channelList;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private BluetoothInterface bluetoothInterface;
    private BluetoothSledReceiver connectionManager;
    private String connectedDeviceName;

    protected int getOemSetting(int cmd) {
        Logger.log(3, false, TAG, "indyGetOemSettingE710");
        int result = -1;
        if (!isAvailable()) return result;
        // All flags are cleared first, then flag 2048 is set, so setLastResult accepts this reply.
        changeState(0, getState());
        changeState(2048, 0);
        commandBuffer.clear();
        commandBuffer.setRegisterCommand(cmd);
        // Each read code is one below its matching write code in setOemSetting: 6/7, 35/36, 60/61
        // and 68/69. The keys differ, though: the power limit is read with 44 and written with 43.
        switch (cmd) {
            case 24:
                byte[] linkProfileCmd = {0, 6};
                result = sendDataCommand(linkProfileCmd);
                break;
            case 11:
                byte[] globalBandCmd = {0, 35};
                result = sendDataCommand(globalBandCmd);
                break;
            case 44:
                byte[] powerLimitCmd = {0, 60};
                result = sendDataCommand(powerLimitCmd);
                break;
            case 68:
                byte[] lbtModeCmd = {0, 68};
                result = sendDataCommand(lbtModeCmd);
                break;
            default:
                return -1;
        }
        if(result > 0) {
            startIndySettingThread(0);
        } else {
            changeState(0, getState());
            return -1;
        }

        Logger.log(3, false, TAG, "end indyGetOemSettingE710");
        if(getLastResult() == null)
            return -1;
        // Returns the parsed reply, or -1 when sending failed or no reply was stored.
        return Converter.parseInt(getLastResult());
    }

    protected int setOemSetting(int cmd, String param) {
        Logger.log(3, false, TAG, "indySetOemSettingE710");
        int result = -1;
        if (!isAvailable()) return result;
        commandBuffer.clear();
        commandBuffer.setRegisterCommand(cmd);

        // A value that fails to parse is sent as 0.
        int iparm = Converter.parseIntOrDefault(param, 0);

        switch (cmd) {
            case 11:
                postHandlerMessage(0, 21, 0, null);
                // The local settings are updated before the send and are not rolled back if it
                // fails.
                readerSettings.setGlobalBand(iparm);
                Logger.log(3, false, TAG, "mSettings.nGlobalBand = " + iparm);
                byte[] globalBand = Converter.intToBytes32(iparm);
                byte[] globalBandCmd = new byte[(globalBand.length + 2)];
                globalBandCmd[0] = 0;
                globalBandCmd[1] = 36;
                System.arraycopy(globalBand, 0, globalBandCmd, 2, globalBand.length);
                result = sendDataCommand(globalBandCmd);;
                Logger.log(3, false, TAG, "mSettings.nGlobalBand = " + iparm);
                break;
            case 24:
                readerSettings.setLinkProfile(iparm);
                Logger.log(3, false, TAG, "mSettings.setLinkProfile = " + iparm);
                byte[] linkProfile = Converter.intToBytes32(iparm);
                byte[] linkProfileCmd = new byte[(linkProfile.length + 2)];
                linkProfileCmd[0] = 0;
                linkProfileCmd[1] = 7;
                System.arraycopy(linkProfile, 0, linkProfileCmd, 2, linkProfile.length);
                result = sendDataCommand(linkProfileCmd);
                break;
            case 43:
                readerSettings.setPowerLimitation((iparm));
                Logger.log(3, false, TAG, "mSettings.setPowerLimitation = " + iparm);
                byte[] powerLimit = Converter.intToBytes32(iparm);
                // Fixed at 2 command bytes plus 4 value bytes.
                byte[] powerLimitCmd = new byte[6];
                powerLimitCmd[0] = 0;
                powerLimitCmd[1] = 61;
                System.arraycopy(powerLimit, 0, powerLimitCmd, 2, powerLimit.length);
                result = sendDataCommand(powerLimitCmd);
                break;
            case 68: {
                readerSettings.setLBTMode(iparm);
                byte[] lbtModeCmd = {0, 69, Converter.intToByte(iparm)};
                result = sendDataCommand(lbtModeCmd);
                break;
            }
            case 75: {
                result = sendDataCommand(new byte[] {0, 27});
                break;
            }
            case 74: {
                byte[] payload = Converter.intToBytes32(iparm);
                byte[] payloadCmd = new byte[(payload.length + 2)];
                payloadCmd[0] = 0;
                payloadCmd[1] = 26;
                System.arraycopy(payload, 0, payloadCmd, 2, payload.length);
                result = sendDataCommand(payloadCmd);
                break;
            }
            default:
                // Unknown keys send nothing but still run the settings thread.
                result = 0;
                break;
        }

        Logger.log(3, false, TAG, "indySetSettingE710::nResult = " + result);

        if(result < 0) {
            changeState(0, getState());
            return -1;
        } else {
            startIndySettingThread(0);

            if(getLastResult() == null)
                return -1;

            // After a link profile, power limit or LBT change that returned 0, register 36 is read
            // back.
            if(cmd == 24 || cmd == 43 || cmd == 68) {
                if(result == 0)
                    getRegSetting(36);
            }

            if(result < 0)
                return result;
            else
                return 0;
        }
    }

    /**
     * Defaults are applied locally first, so the getters below supply the default values. Each
     * register write is followed by a 20 ms pause, and its result is ignored, so this returns true
     * whenever the reader is available.
     */
    protected boolean restoreDefaults() {
        Logger.log(3, false, TAG, "setSettingsDefaultE710");
        if (!isAvailable()) return false;
        if (readerSettings == null) return false;

        readerSettings.applyDefaults();

        maskBuilder.reset();
        setRegSetting(25, Integer.toString(0), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(33, Integer.toString(readerSettings.getStartQValue()), "0", "15", "0");
        Converter.sleepMillis(20);
        setRegSetting(52, Integer.toString(readerSettings.getIdleTime()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(19, Integer.toString(readerSettings.getDwelltime()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(51, Integer.toString(readerSettings.getAccessTimeout()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(40, Integer.toString(readerSettings.getToggle()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(27, "1", null, "0", "0");
        Converter.sleepMillis(20);
        // The register takes the power level times 100, so level 30 is written as "3000".
        setRegSetting(31, Integer.toString(readerSettings.getPowerLevel() * 100), null, null, "0");
        Converter.sleepMillis(20);

        return true;
    }

    /**
     * Returns null when the reader is unavailable and "" for unknown keys.
     */
    protected String getSetting(int key) {
        Logger.log(3, false,  TAG, "indyGetSetting");
        String value = "";
        if (!isAvailable()) return null;
        switch (key) {
            case 61:
                value = String.format("%d", readerSettings.getHopping() ? 1 : 0);
                break;
            case 17:
                value = String.format("%d", readerSettings.getRssiTracking());
                break;
            default:
                break;

            case 21:
                value = String.format("5.80.27.15");
                break;
            case 45:
                byte[] password = new byte[4];

                // The password is split high byte first, so 0x12345678 gives 0x12 0x34 0x56 0x78.
                for(int i = 0; i < 4; i++)
                    password[i] = (byte) ((readerSettings.getAccessPassword() >> (24 - 8 * i)) & 0xFF);

                // Only values above 0 are shown as hex. Zero, and values with the top bit set
                // (negative as an int), report "0".
                value = String.format("%s", readerSettings.getAccessPassword() > 0 ? Converter.bytesToHex(password) : "0");
                break;
            case 50:
                value = String.format("%d", readerSettings.getINVTimeout());
                break;
            case 62:
                value = String.format("%d", readerSettings.getChannelNumber());
                break;
            case 63:
                value = String.format("%d", readerSettings.getSimpleMode());
                break;
            case 5:
                value = String.format("%d", readerSettings.getContinueMode());
                break;
        }
        return value;
    }

    /**
     * Returns -1 only when unavailable. Unknown keys are ignored and still return 0.
     */
    protected int setSetting(int key, String value) {
        Logger.log(3, false, TAG, "indySetSetting");
        if (!isAvailable()) return -1;
        int ivalue = Converter.parseIntOrDefault(value, 0);

        switch (key) {
            case 5:
                readerSettings.setContinueMode(ivalue);
                break;
            case 17:
                readerSettings.setRssiTracking(ivalue);
                break;
            default:
                break;

            case 45:
                // The password is reset to 0 first, so any value that is not exactly 8 characters
                // leaves it at 0.
                readerSettings.setAccessPassword(0);
                if (value.length() == 8) {
                    byte[] converted = Converter.hexToBytes(value);
                    // The bytes are rebuilt high byte first, the reverse of the split in
                    // getSetting.
                    int ipw = ((converted[0] & 0xFF) << 24) + ((converted[1] & 0xFF) << 16) + ((converted[2] & 0xFF) << 8) + ((converted[3] & 0xFF) << 0);
                    readerSettings.setAccessPassword(ipw);
                }
                break;
            case 50:
                readerSettings.setINVTimeout(ivalue);
                break;
            case 63:
                readerSettings.setSimpleMode(ivalue);
                // Simple mode is stored locally and also passed to setSimpleInventory.
                setSimpleInventory(ivalue);
                break;
        }

        return 0;
    }

    protected String processSbCmdString(byte cmd) {
        Logger.log(3, false, TAG, "processSBCmdStringE710");

        if (!isAvailable()) {
            return Integer.toString(-1);
        }

        commandBuffer.clear();
        commandBuffer.setSbCommand(cmd);
        switch (cmd) {
            case -93:
                changeState(66608, 0);
                break;
            // Only -93 is accepted. Other commands return "-1" without changing state.
            default:
                return Integer.toString(-1);
        }

        if(sendCommand(cmd) > 0) {
            startSdResponseThread(0);
        } else {
            changeState(0, getState());
            return Integer.toString(-1);
        }

        Logger.log(3, false, TAG, "end processSBCmdStringE710");
        if(getLastResult() == null)
            return Integer.toString(-1);
        else
            return getLastResult();
    }

    protected int processSbCmd(byte cmd) {
        Logger.log(3, false, TAG, "processSBCmdE710");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.clear();
        commandBuffer.setSbCommand(cmd);

        switch (cmd) {
            case -43:
            case -45:
                changeState(66608, 0);
                break;
            case -60:
            case -59:
            case -56:
            case -40:
            case -28:
            case -27:
            case -23:
            case -22:
            case 16:
            case 17:
            case -48:
            case -47:
            case -46:
                changeState(66624, 0);
                break;
            // Only the listed commands are sent. 66608 or 66624 is set first so the reply can be
            // stored, and anything else clears all state and returns -1.
            default:
                changeState(0, getState());
                return -1;
        }

        if(sendCommand(cmd) > 0) {
            startSdResponseThread(0);
        } else {
            changeState(0, getState());
            return -1;
        }

        Logger.log(3, false, TAG, "end processSBCmdE710");
        if(getLastResult() == null)
            return -1;
        else
            return Converter.parseInt(getLastResult());
    }

    protected int processSbCmdWithData(byte cmd, byte[] data) {
        Logger.log(3, false, TAG, "processSBCmd b");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.clear();
        commandBuffer.setSbCommand(cmd);

        switch (cmd) {
            case -128:
            case -55:
            case -9:
            case -64:
            case -63:
            case -58:
                changeState(66624, 0);
                break;
            case -57:
                changeState(66608, 0);
                break;
            default:
                changeState(0, getState());
                return -1;
        }

        if(sendCommandWithData(cmd, data) > 0) {
            startSdResponseThread(0);
        } else {
            changeState(0, getState());
            return -1;
        }

        Logger.log(3, false, TAG, "end processSBCmd b");
        if(getLastResult() == null)
            return -1;
        else
            return Converter.parseInt(getLastResult());
    }

    protected SelectionCriterias getRegSelSetting(int reg) {
        Logger.log(3, false, TAG, "indyGetRegSelSetting");
        SelectionCriterias ret = null;
        if (!isAvailable()) return ret;

        changeState(0, getState());
        commandBuffer.clear();
        commandBuffer.setRegisterCommand(reg);
        // Only register 30 is supported. Any other register returns null.
        if (reg == 30) {
            ret = getRegSelectionSetting();
        }else {
            ret = null;
        }

        Logger.log(3, false, TAG, "end indyGetRegSelSetting");
        return ret;
    }

    protected boolean open(Context context, Handler callback) {
        Logger.log(3, false, TAG, "reInit");

        // Missing arguments mark the reader unavailable. Success does not make it available;
        // setAvailable does that.
        if (context == null || callback == null) {
            Logger.log(0, true, TAG, "SLED Open Error");
            available = false;
            return false;
        }

        // Runs before stateFlags is reset, so it only takes effect if a flag is still set.
        setLastResult("-1");
        stateFlags = 0;
        setReady(false);

        // Helpers are created only when null, so reopening keeps the existing instances and their
        // settings.
        if (pendingResponses == null) pendingResponses = new CopyOnWriteArrayList<byte[]>();
        if (channelList == null) channelList = new ArrayList<String>();
        if (commandBuffer == null) commandBuffer = new CommandBuffer();
        if (radioState == null) radioState = new RadioState();
        if (commandBuilder == null) commandBuilder = new MacCommand();
        if (readerSettings == null) readerSettings = new ReaderSettings();
        if (maskBuilder == null) maskBuilder = new MaskBuilder();
        if (responseParser == null) responseParser = new ResponseParser();
        if (frameBuilder == null) frameBuilder = new FrameBuilder();

        this.context = context;
        this.callbackHandler = callback;

        // Requires Bluetooth hardware, because getDefaultAdapter returns null without it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        leScanner = bluetoothAdapter.getBluetoothLeScanner();

        if (bluetoothInterface == null) {
            bluetoothInterface = new BluetoothInterface(this.context, this, this.interfaceHandler);
        }

        if (connectionManager == null) {
            connectionManager = new BluetoothSledReceiver(this.context, handler);
        }
        else {
            connectionManager.rebind(this.context, handler);
        }

        connectionManager.registerReceiver();


        // The barcode reader is opened only when pauseBcListener has not suspended it.
        if (!barcodeSuspended) {
            if (barcodeController == null) {
                barcodeController = new BarcodeController(this.context, this);
            }
            else {
                barcodeController.reInit(this.context, this);
            }
            barcodeController.registerReceiver();
            barcodeController.openBarcode(null);
        }

        return true;
    }

    protected boolean setAvailable() {
        this.available = true;
        return true;
    }

    /**
     * Worker threads are stopped before the barcode controller and the receivers are torn down.
     */
    protected boolean close() {
        Logger.log(3, false, TAG, "closeSled");

        stopIndySettingThread();
        stopSdResponseThread();
        stopInvResponseThread();
        stopAccessCmdThread();
        stopAccessCmdTimeoutThread();

        if (barcodeController != null) {
            barcodeController.closeBarcode();
            barcodeController.unregisterReceiver();
            barcodeController = null;
        }

        if (channelList != null) {
            channelList.clear();
            channelList = null;
        }

        stopAckDummyTimer();

        // connectionManager is kept rather than nulled, so a later open rebinds it.
        if (connectionManager != null) {
            connectionManager.unregisterReceiver();
        }

        available = false;
        // Clearing the suspension lets the next open start the barcode reader again.
        barcodeSuspended = false;
        callbackHandler = null;
        return true;
    }

    @Override
    protected boolean resumeBcListener(BCResumeListener listener) {
        // Returns true only when a new controller was created. An existing controller is kept, and
        // the listener is not used.
        if(barcodeController == null) {
            barcodeController = new BarcodeController(context, this);
            barcodeController.registerReceiver();
            barcodeController.openBarcode(listener);
            barcodeSuspended = false;
            return true;
        } else {
            barcodeSuspended = false;
            return false;
        }
    }

    @Override
    protected boolean pauseBcListener() {
        // Returns true only when a controller was closed. The suspension flag is set either way.
        if(barcodeController != null) {
            barcodeController.closeBarcode();
            barcodeController.unregisterReceiver();
            barcodeController = null;
            barcodeSuspended = true;
            return true;
        } else {
            barcodeSuspended = true;
            return false;
        }
    }

    protected boolean isAvailable() {
        if (!available) {
            Logger.log(3, false, TAG, "Sled is not available");
        }

        return available;
    }

    protected void clearHotswap() {
        // This flag is separate from readyState, which isReady reports.
        ready = false;
    }

    protected boolean isHotswapState() {
        if (ready) Logger.log(3, false, TAG, "Sled is Hotswap State");
        return ready;
    }

    private boolean isConnected(byte[] frame) {
        Logger.log(3, false, TAG, "isConnected");
        switch (getProtocolVersion()) {
            case 1:
                Logger.log(3, false, TAG, "isConnected::RFR900");
                // Version 1 returns true unless the frame is an 'S' 'P' type-4 frame with 0x05 at
                // index 6. The frame must hold at least 7 bytes.
                return frame[0] != 'S' || frame[1] != 'P' || frame[2] != (byte) 0x04 || frame[6] != (byte) 0x05;
            case 2:
                Logger.log(3, false, TAG, "isConnected::RFR901");
                return true;
            default:
                Logger.log(3, false, TAG, "isConnected::Other Error");
                return false;
        }
    }

    @Override
    protected void setLastResult(String result) {
        // Results are dropped while no state flag is set. Every request must set a flag before
        // sending, or its reply is lost.
        if (getState() != 0) lastResult = result;
    }

    @Override
    protected String getLastResult() {
        return lastResult;
    }

    private String parseRtcPayload(byte[] payload) {
        Logger.log(3, false, TAG, "getRtcPayload");
        if (payload == null || payload.length == 0) return null;

        // Bytes 3 and 4 hold the big-endian length of the whole frame. The response is that length
        // minus 7 leading bytes and 2 trailing checksum bytes, so a length of 13 copies 4 bytes
        // starting at index 7.
        int response_length = ((payload[3] & 0xff) * 0x100) + (payload[4] & 0xff);
        byte[] response = new byte[response_length - 9];
        System.arraycopy(payload, 7, response, 0, ((response_length - 2) - 7));
        String rtcValue;

        if (response.length <= 1) {
            String stHexValue = String.format("%02X", response[0]);
            rtcValue = Long.toString(Long.parseLong(stHexValue, 16));
        } else {
            StringBuilder ltc = new StringBuilder();
            // Bytes are read from last to first, each padded to 8 bits. The last payload byte
            // therefore supplies the top of the 32-bit string.
            for (int i = response.length - 1; i >= 0; i--) {

                String stHexValue = String.format("%02X", response[i]);
                int iExp = Converter.parseIntRadix(stHexValue, 16);
                String stBinary = Integer.toBinaryString(iExp);
                String filledBinary = String.format("%8S", stBinary);
                ltc.append(filledBinary);
            }

            String expString = ltc.toString().replaceAll(" ", "0");
            ltc.delete(0, ltc.length());

            // The bit string is cut as year(6) month(4) day(5) hour(5) minute(6) second(6). A
            // multi-byte response needs at least 4 bytes, or the cuts run past the end of the
            // string.
            String stResultYear = expString.substring(0, 6);
            int iResultYear = Converter.parseIntRadix(stResultYear, 2);

            String stResultMonth = expString.substring(6, 10);
            int iResultMonth = Converter.parseIntRadix(stResultMonth, 2);

            String stResultDay = expString.substring(10, 15);
            int iResultDay = Converter.parseIntRadix(stResultDay, 2);

            String stResultHour = expString.substring(15, 20);
            int iResultHour = Converter.parseIntRadix(stResultHour, 2);

            String stResultMin = expString.substring(20, 26);
            int iResultMin = Converter.parseIntRadix(stResultMin, 2);

            String stResultSec = expString.substring(26, 32);
            int iResultSec = Converter.parseIntRadix(stResultSec, 2);

            // The year field is an offset from 2000, so 6 bits cover 2000 to 2063. The result is a
            // 14-digit zero-padded string in year, month, day, hour, minute, second order.
            ltc.append(String.format("%4S", Integer.toString(iResultYear + 2000)))
                    .append(String.format("%2S", Integer.toString(iResultMonth)))
                    .append(String.format("%2S", Integer.toString(iResultDay)))
                    .append(String.format("%2S", Integer.toString(iResultHour)))
                    .append(String.format("%2S", Integer.toString(iResultMin)))
                    .append(String.format("%2S", Integer.toString(iResultSec)));
            String ltcStr = ltc.toString();
            rtcValue = ltcStr.replaceAll(" ", "0");
        }

        return rtcValue;
    }

    private String pcEpcToHex(byte[] pcEpcValue, boolean uses) {
        if (pcEpcValue == null || pcEpcValue.length == 0) return null;
        StringBuilder TXs = new StringBuilder();

        try {
            String stHex = String.format("%02X", 0xff & pcEpcValue[0]);
            int iHexToDecimal = Converter.parseIntRadix(stHex, 16);
            // The top 5 bits of the first PC byte give the EPC length in 16-bit words. Adding 1
            // counts the PC word itself, so 0x30 gives 6 + 1 = 7 words, which is 14 bytes.
            iHexToDecimal = iHexToDecimal >> 3;
            iHexToDecimal += 1;

            // A length mismatch is only logged. All bytes are still converted.
            if (iHexToDecimal * 2 != pcEpcValue.length) {
                Logger.log(1, false, TAG, "If this value is PC + EPC, PC length Error");
            }

            // When uses is true, the two PC bytes are skipped and only the EPC is returned as hex.
            int i = uses ? 2 : 0;
            while (i < pcEpcValue.length) {
                stHex = String.format("%02X", 0xff & pcEpcValue[i]);
                TXs.append(stHex);
                i++;
            }
        }
        catch (final NegativeArraySizeException e) {
        }
        catch (final NumberFormatException e) {
        }

        String retStr = TXs.toString();

        return retStr;
    }

    private final byte[] getCurrentTimeBytes() {
        Logger.log(3, false, TAG, "getCurrentTime");
        byte[] currentTime = new byte[4];
        GregorianCalendar today = new GregorianCalendar();

        String sec = Integer.toBinaryString(today.get(Calendar.SECOND));
        String min = Integer.toBinaryString(today.get(Calendar.MINUTE));
        String hour = Integer.toBinaryString(today.get(Calendar.HOUR_OF_DAY));
        String day = Integer.toBinaryString(today.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, and the packed month field counts from 1.
        String mon = Integer.toBinaryString(today.get(Calendar.MONTH) + 1);
        // The year offset must fit in 6 bits. %6S pads but never truncates, so a wider value would
        // push the string past 32 characters and shift every later field.
        String year = Integer.toBinaryString(today.get(Calendar.YEAR) - 2000);

        Logger.log(3, false, TAG, "sec = " + sec + " min = " + min + " hour = " + hour + " day = " + day + " mon = " + mon + " year = " + year);

        // 32-bit packed time: year(6) month(4) day(5) hour(5) minute(6) second(6)
        String time = (String.format("%6S", year)
                + String.format("%4S", mon)
                + String.format("%5S", day)
                + String.format("%5S", hour)
                + String.format("%6S", min)
                + String.format("%6S", sec)).replaceAll(" ", "0");

        Logger.log(3, false, TAG, "time string = " + time);

        // Each 8-character slice becomes one byte, year bits first, so byte 0 carries the year and
        // the top of the month.
        for (int i = 0; i < 4; i++) {
            currentTime[i] = Converter.intToByte((int) Long.parseLong(time.substring((i * 8), (i * 8) + 8), 2));
            Logger.log(3, false, TAG, String.format("%02X", currentTime[i]));
        }

        return currentTime;
    }

    private void setRegSelBit(boolean mode) {
        if(mode)
            regSelBuffer[2] = (byte)0x01;
        else
            regSelBuffer[2] = (byte)0x02;
    }

    protected int sendRegSelStatus() {
        return sendFrame2(regSelBuffer);
    }

    /**
     * Mode true sends payload 0x20 0x01 and mode false sends 0x20 0x02. The same byte is stored in
     * regSelBuffer for sendRegSelStatus.
     */
    protected int setRegSelMode(boolean mode) {
        setRegSelBit(mode);
        byte[] value = new byte[] {
                (byte) 0x00,
                (byte) 0x20,
                (byte) 0x00
        };
        if(mode)
            value[2] = (byte)0x01;
        else
            value[2] = (byte)0x02;

        return sendFrame2(value);
    }

    @Override
    protected int sendPrefixedData(byte[] data) {
        if (!isAvailable()) return -1;
        if (data == null || data.length <= 0) return -2;

        byte[] sendFrame = new byte[(data.length + 1)];
        // Type byte 0 is prepended, and sendDataWithFlag uses type 1. Both return -1 when
        // unavailable and -2 for empty data.
        sendFrame[0] = (byte) 0x00;
        System.arraycopy(data, 0, sendFrame, 1, data.length);

        return sendFrame2(sendFrame);
    }

    protected int sendCommandByte(byte data) {
        if (!isAvailable()) return -1;

        byte[] sendFrame = new byte[] {
                (byte) 0x00,
                data
        };
        return sendFrame2(sendFrame);
    }

    protected int sendDataWithFlag(byte[] data) {
        if (!isAvailable()) return -1;
        if (data == null || data.length <= 0) return -2;

        byte[] sendFrame = new byte[(data.length + 1)];
        sendFrame[0] = (byte) 0x01;
        System.arraycopy(data, 0, sendFrame, 1, data.length);

        return sendFrame2(sendFrame);
    }

    protected int sendCommand(byte command) {
        if (!isAvailable()) return -1;

        byte[] frame = frameBuilder.buildCommand(command);

        // Version 1 uses the 'S' 'P' framing of sendFrame2. Any other version fails with -1.
        if(getProtocolVersion() == 1) {
            return sendFrame2(frame);
        }
        else if(getProtocolVersion() == 2) {
            return sendFrame(frame);
        }
        else {
            Logger.log(3, true, TAG, "ERROR OTHER MODEL 1");
            return -1;
        }
    }

    protected int sendCommandWithData(byte command, byte[] data) {
        if (!isAvailable()) return -1;

        byte[] frame = frameBuilder.buildCommandWithData(command, data);

        if(getProtocolVersion() == 1)
            return sendFrame2(frame);
        else if(getProtocolVersion() == 2)
            return sendFrame(frame);
        else {
            Logger.log(3, true, TAG, "ERROR OTHER MODEL 2");
            return -1;
        }
    }

    /**
     * Returns the number of bytes written, or 0 when nothing was sent, including when a null
     * reference is hit.
     */
    private int sendFrame2(byte[] data) {
        int result = 0;
        try {
            byte[] frame = buildFrame2(data);
            if (frame == null || frame.length <= 0) return result;

            // Writes are serialized on sendLock so frames from different threads do not
            // interleave.
            synchronized (sendLock) {
                bluetoothInterface.write2(frame);
            }

            result = frame.length;
        } catch (final NullPointerException e) {

        }

        return result;
    }

    // Frame layout: 'S' 'P' type, 16-bit length, payload, 16-bit byte sum
    private final byte[] buildFrame2(byte[] in) {
        // The length field counts the whole frame: 3 header bytes, 2 length bytes, the in.length -
        // 1 payload bytes after the type, and 2 checksum bytes, which totals in.length + 6. For in
        // = {0x00, 0x20, 0x01} the frame is 53 50 00 00 09 20 01 00 CD. in must hold at least one
        // byte, because in[0] becomes the type byte.
        int qty = in.length + 6;
        byte[] out = new byte[qty];
        out[0] = 'S';
        out[1] = 'P';
        out[2] = in[0];
        out[3] = (byte) ((qty >> 8) & 255);
        out[4] = (byte) (qty & 255);
        System.arraycopy(in, 1, out, 5, in.length - 1);
        int msgLen = 5 + (in.length - 1);
        int sum = 0;

        // The checksum is a plain sum of every byte before it, header included, cut to 16 bits and
        // stored high byte first. 83+80+0+0+9+32+1 = 205 gives 00 CD in the example above.
        for (int i = 0; i < msgLen; i++) {
            sum += out[i] & 255;
        }

        out[msgLen] = (byte) ((sum >> 8) & 255);
        out[msgLen + 1] = (byte) (sum & 255);
        return out;
    }

    @Override
    protected void changeState(int seton, int setoff) {
        Logger.log(3, false, TAG, "SetState " + getStateName(setoff) + " -> " + getStateName(seton));
        synchronized (stateLock) {
            // setoff is a mask of bits to clear, and values of 0 or less are ignored.
            // changeState(0, getState()) clears only the bits that were set when getState ran.
            if (seton > 0) stateFlags |= seton;
            if (setoff > 0) stateFlags &= ~setoff;
        }
        Logger.log(3, false, TAG, "SetState = " + stateFlags);
    }

    @Override
    protected int getBcState() {
        synchronized (LOCK) {
            return bcState;
        }
    }

    @Override
    protected void setBcState(int state) {
        Logger.log(3, false, TAG, "SetBCState");
        synchronized (LOCK) {
            bcState = state;
        }
        Logger.log(3, false, TAG, "SetState = " + bcState);
    }

    @Override
    protected int getState() {
        synchronized (stateLock) {
            return stateFlags;
        }
    }

    protected boolean isReady() {
        return readyState;
    }

    private void setReady(boolean ready) {
        this.readyState = ready;
    }

    /**
     * Always returns 0. The outcome is delivered through lastResult and the state flags.
     */
    protected int handleResponse(byte[] responseFrame) {
        setLastResult("-1");
        responseParser.parse(responseFrame);

        int result = responseParser.getResult();
        if (result == 0) {
            int cmdStatus = responseParser.getStatus();

            // Notifications (status bit 0) return before lastResult or the state flags are
            // touched.
            boolean isNotify = (cmdStatus & 1) == 1;
            if (isNotify) return 0;

            int isHeaderType = responseParser.getType();
            // Types 5, 7, 11 and 6 return early and leave the state flags set. Type 5 forwards
            // button data to the handler instead.
            if (isHeaderType == 5) {
                postHandlerMessage(4, 88, 0, responseParser.getButtonData());
                return 0;
            } else if (isHeaderType == 7) {
                return 0;
            } else if (isHeaderType == 11) {
                return 0;
            } else if (isHeaderType == 6) {
                return 0;
            } else if (isHeaderType == 3) {
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 4) {
                responseParser.processIsoAppData();
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 12) {
                postHandlerMessage(4, 88, -32, null);
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 9) {
                setLastResult(responseParser.getEpc());
            } else if (isHeaderType == 2) {
                setLastResult(Integer.toString(result));
                responseParser.parseTriggerState();
                responseParser.parseTriggerSource();
                responseParser.parseTriggerMode();
                responseParser.parseTriggerTime();
            } else if (isHeaderType == 8) {
                if (responseParser.getBatteryState() == 0) commandBuffer.finish();
                setLastResult(Integer.toString(responseParser.getBatteryLevel()));
            } else if (isHeaderType == 10) {
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 0) {
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 1) {
                setLastResult(Integer.toString(result));
            } else {
                setLastResult(Integer.toString(result));
            }

            int cStatus = responseParser.getStatus();
            // Bit 0 is already known to be clear here. A status of binary x10 keeps the state
            // flags so that a further reply can still be recorded, and any other status ends the
            // request.
            boolean noRespType = (cStatus & 3) == 2;
            if (!noRespType) changeState(0, getState());
        } else {
            // A frame that fails to parse clears all state, so the waiting request ends with
            // lastResult still "-1".
            changeState(0, getState());
        }


        return 0;
    }
}
