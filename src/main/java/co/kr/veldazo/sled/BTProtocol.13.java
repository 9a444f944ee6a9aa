package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import java.lang.ref.WeakReference;

/**
 * BTProtocol is a sub-class of {@see BaseProtocol} implementing the reader
 * protocol over the Bluetooth interface.
 */
class BTProtocol extends BaseProtocol {
    private static final String logTag = BTProtocol.class.getSimpleName();

    private ReaderConfig settings;

    // Arguments of a pending custom read
    int memBank;
    int offset;
    int length;
    String accessPassword;

    /** Message thread handler */
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);

    int statusCode = 0;
    int protocolType = 1;

    private BluetoothAdapter bluetoothAdapter; // bluetooth controller
    private BluetoothLeScanner leScanner;      // BLE scanner
    private BluetoothInterface bluetoothInterface; // Bluetooth interface
    private BluetoothSledReceiver connectionManager; // broadcasting receiver

    private String connectedDeviceName; // peer device's name
    private String connectedDeviceAddr; // peer device's address

    /**
     * Message handler to update and process messages from the reader and the
     * Bluetooth broadcasts. It is triggered through {@see BTHandler} class.
     */
    public void handleDeviceMessage(Message msg) {
        // Cases 5, 6 and 22 to 27 re-write the command register only while getState() still equals
        // the state that command was issued under. Once the state has moved on, the message does
        // nothing.
        switch (msg.what) {
        case 1:
            parseDataFrame((byte[]) msg.obj);
            break;

        case 2:
            if (getRunningMode() == 1)
                indyStop();
            else if (getRunningMode() == 2)
                stopInventory();

            // Whichever run mode is active is stopped before the error is reported. An arg1 of 2
            // is reported as -12, 9 as -16, and anything else as -32.
            postHandlerMessage(1, 46, msg.arg1 == 2 ? -12 : msg.arg1 == 9 ? -16 : -32, null);
            break;

        case 3:
            postHandlerMessage(0, 24, msg.arg1, null);
            break;

        case 4:
            postHandlerMessage(1, 49, msg.arg1, null);
            break;

        case 5:
            if (getState() == 2)
                writeRegister(61440, 15);
            break;

        case 6:
            if (getState() == 4)
                writeRegister(61440, 16);
            break;

        case 9:
            changeState(0, getState());
            setBusyState(false);
            postHandlerMessage(1, 51, 0, null);
            break;

        case 10:
            forwardHandlerMessage(3, 52, 0, msg.obj);
            break;

        case 11:
            Logger2.log(2, true, logTag, "BOND_STATE_CHANGED");
            forwardHandlerMessage(3, 53, 0, msg.obj);
            Logger2.log(2, false, logTag, "getState = " + bluetoothInterface.getState());
            break;

        case 12:
            Logger2.log(2, true, logTag, "PAIRING_REQUEST");
            postHandlerMessage(3, 54, 0, null);
            break;

        case 13:
            Logger2.log(2, true, logTag, "DISCOVERY_STARTED");
            postHandlerMessage(3, 55, 0, null);
            break;

        case 14:
            Logger2.log(2, true, logTag, "DISCOVERY_FINISHED");
            postHandlerMessage(3, 56, 0, null);
            break;

        case 15:
            Logger2.log(2, true, logTag, "STATE_CHANGED");
            // adapter turned off while the interface is still active
            if (((Bundle) msg.obj).getInt("new_state") == 10 && bluetoothInterface.getState() != 0)
                bluetoothInterface.stop();
            forwardHandlerMessage(3, 57, 0, msg.obj);
            break;

        case 16:
            Logger2.log(2, true, logTag, "CONNECTION_STATE_CHANGED");
            forwardHandlerMessage(3, 59, 0, msg.obj);
            break;

        case 20:
            postHandlerMessage(2, 81, 0, null);
            break;

        case 21:
            postHandlerMessage(2, 82, 0, null);
            break;

        case 22:
            if (getState() == 8)
                writeRegister(61440, 17);
            break;

        case 23:
            if (getState() == 16)
                writeRegister(61440, 18);
            break;

        case 24:
            if (getState() == 32)
                writeRegister(61440, 19);
            break;

        case 25:
            if (getState() == 64)
                writeRegister(61440, 31);
            break;

        case 26:
            if (getState() == 256)
                writeRegister(61440, 46);
            break;

        case 27:
            if (getState() == 128)
                writeRegister(61440, 30);
            break;

        case 28: {
            Logger2.log(2, true, logTag, "ACL_CONNECTED");
            Bundle data = (Bundle) msg.obj;
            Logger2.log(2, true, logTag, "ACL_CONNECTED::Name=" + data.getString("name")
                    + ", addr=" + data.getString("addr"));
            forwardHandlerMessage(3, 63, 0, msg.obj);
            break;
        }

        case 29:
            Logger2.log(2, true, logTag, "ACL_DISCONNECT_REQUESTED");
            forwardHandlerMessage(3, 64, 0, msg.obj);
            break;

        case 30: {
            Logger2.log(2, true, logTag, "ACL_DISCONNECTED");
            Bundle data = (Bundle) msg.obj;
            String name = data.getString("name");
            String addr = data.getString("addr");
            String connectedAddr = ReaderConfig.getConnectedAddress();
            Logger2.log(2, true, logTag,
                    "ACL_DISCONNECTED::disconnect Name=" + name + ", addr=" + addr + ", connected addr="
                    + connectedAddr);
            // When a connected address is recorded, disconnects of any other device are ignored.
            // When none is recorded, any disconnect that carries an address stops the interface.
            if (connectedAddr != null) {
                // only react to the device we are connected to
                if (connectedAddr.equals(addr)) {
                    if (bluetoothInterface.getState() != 0)
                        bluetoothInterface.stop();
                    forwardHandlerMessage(3, 65, 0, msg.obj);
                }
                break;
            }
            if (addr != null) {
                if (bluetoothInterface.getState() != 0)
                    bluetoothInterface.stop();
                forwardHandlerMessage(3, 65, 0, msg.obj);
            }
            break;
        }

        case 31:
            postHandlerMessage(1, 67, msg.arg1, null);
            break;

        case 32:
            // Reuses the stored memBank, offset, length and accessPassword, so they must be set
            // before message 32 is sent.
            customRead(memBank, offset, length, accessPassword);
            break;

        case 33:
            postHandlerMessage(0, 54, msg.arg1, null);
            break;

        case 34:
            if (getRunningMode() == 1)
                indyStop();
            else if (getRunningMode() == 2)
                stopInventory();

            Logger2.log(3, false, logTag,
                    "GetDataForBBNotificationE710::SEND#2 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
            postHandlerMessage(1, 43, -50, null);
            break;

        case 35: {
            Logger2.log(2, true, logTag, "MSG_PAIRING_WITH_UNKNOWN_DEVICE");
            Bundle data = (Bundle) msg.obj;
            String name = data.getString("name");
            String addr = data.getString("addr");
            Logger2.log(4, false, logTag, "MSG_PAIRING_DONE::Name=" + name + ", addr=" + addr);
            int bondResult = msg.arg1;
            Logger2.log(3, false, logTag, "bondResult = " + bondResult);
            // Bonding results are acted on only while the interface state is 0. Result 0 connects
            // through connectBt, and -1 connects the interface directly and sets bt type 2. Any
            // other result is dropped.
            if (bluetoothInterface.getState() == 0) {
                if (bondResult == 0) {
                    Logger2.log(1, false, logTag, "bond SUCCESS -> connectBT");
                    connectBt(addr);
                    break;
                }
                if (bondResult == -1) {
                    Logger2.log(1, false, logTag, "bond NONE -> connectBLE");
                    // addr must be a valid Bluetooth address, or getRemoteDevice throws
                    // IllegalArgumentException.
                    BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(addr);
                    bluetoothInterface.connect(remoteDevice, false);
                    setBtType(2);
                }
            }
            break;
        }

        case 36:
            postHandlerMessage(0, 58, msg.arg1, null);
            break;

        default:
            break;
        }
    }

    /**
     * Translates the command held in commandBuffer into the message ID used to report its result.
     * A command not listed gives 50.
     */
    protected int getRFCmdMsgFromRFCmd(int nCmd) {
        Logger2.log(3, false, logTag, "getRFCmdMsgFromRFCmd");

        int nMsgID;

        switch (nCmd) {
        case 1:
            nMsgID = 6;
            break;

        case 2:
            nMsgID = 12;
            break;

        case 7:
            nMsgID = 13;
            break;

        case 9:
            nMsgID = 14;
            break;

        case 10:
            nMsgID = 16;
            break;

        case 11:
            nMsgID = 21;
            break;

        case 12:
            nMsgID = 15;
            break;

        case 13:
            nMsgID = 7;
            break;

        case 14:
            nMsgID = 8;
            break;

        case 15:
            nMsgID = 9;
            break;

        case 16:
            nMsgID = 10;
            break;

        case 18:
            nMsgID = 5;
            break;

        case 20:
            nMsgID = 11;
            break;

        case 48:
            nMsgID = 51;
            break;

        case 49:
            nMsgID = 52;
            break;

        default:
            nMsgID = 50;
            break;
        }

        return nMsgID;
    }

    /**
     * Message handler for connection events of the Bluetooth interface. It is
     * triggered through {@see BTInterfaceHandler} class.
     */
    public void handleInterfaceMessage(Message msg) {
        switch (msg.what) {
        case 1:
            Logger2.log(3, false, logTag, "MESSAGE_STATE_CHANGE");
            // arg1 is the new connection state and arg2 the previous one. A new state of 0 drops
            // the stored peer name and address.
            postHandlerMessage(3, 58, msg.arg1, null);

            Logger2.log(2, true, logTag, "CONNECTION STATE CHANGED : "
                    + msg.arg2 + " -> " + msg.arg1);

            if (msg.arg1 == 0) {
                connectedDeviceName = null;
                connectedDeviceAddr = null;
            }
            break;

        case 4:
            Logger2.log(2, true, logTag, "CONNECTION_ESTABLISHED");

            connectedDeviceName = msg.getData().getString("device_name");
            connectedDeviceAddr = msg.getData().getString("device_addr");

            postHandlerMessage(3, 60, msg.arg1, null);

            Logger2.log(3, false, logTag, "Name = " + connectedDeviceName + " ,Addr = "
                    + connectedDeviceAddr);
            break;

        case 5:
            changeState(0, getState());
            Logger2.log(2, true, logTag, "LOST_CONNECTION");

            postHandlerMessage(3, 62, msg.arg1, null);

            connectedDeviceName = null;
            connectedDeviceAddr = null;
            break;

        case 7:
            changeState(0, getState());
            Logger2.log(2, true, logTag, "MESSAGE_DISCONNECTED");

            postHandlerMessage(3, 61, msg.arg1, null);

            connectedDeviceName = null;
            connectedDeviceAddr = null;
            break;

        default:
            break;
        }
    }

    @Override
    protected void writeLongRegisterValue(short regAddr, long regValue) {
        writeRegisterLong(regAddr, regValue);
    }

    @Override
    protected void setIndySetting(String type, String value) {
        sendIndySetting(73,
                type,
                value,
                null,
                null);
    }

    @Override
    protected void dispatchBtMessage(Message msg) {
        // dispatchMessage runs handleDeviceMessage at once on the calling thread instead of
        // queueing the message on the handler's Looper.
        handler.dispatchMessage(msg);
    }

    @Override
    protected void clearResumeListener() {
        if (resumeController != null) {
            // Only detaches the listener, and does nothing when no resume controller is set.
            resumeController.setResumeListener((BCResumeListener) null);
        }
    }

    @Override
    protected void onAccessCmdFailed() {
        Logger2.log(0, true, logTag, "indyAccessCmdFailed " + getState());
        setAccessCmdRunningState(false);
        // accessCmdRunning is cleared in every case. Nothing is posted while the state is 0, and a
        // failure during state 1 is only logged.
        if (getState() != 0) {
            if (getState() == 1) {
                Logger2.log(0, true, logTag, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
            } else {
                changeState(0, getState());
                int msgId = getRFCmdMsgFromRFCmd(commandBuffer.getCommand());
                // Command 18 maps to message 5. With extendedInventory set, its failure is
                // reported as 17 instead.
                postHandlerMessage(0, msgId == 5 && extendedInventory ? 17 : msgId, -32, null);
            }
        }
    }

    @Override
    protected void onAccessCmdTimeout() {
        Logger2.log(0, true, logTag, "indyAccessCmdTimeout " + getState());
        changeState(0, getState());
        int msgId = getRFCmdMsgFromRFCmd(commandBuffer.getCommand());
        // Unlike a failure, a timeout is reported whatever the state, with code 10 instead of -32,
        // and accessCmdRunning is left as it is.
        postHandlerMessage(0, msgId == 5 && extendedInventory ? 17 : msgId, 10, null);
    }

    @Override
    protected void setAccessCmdRunningState(boolean running) {
        Logger2.log(3, false, logTag, "setAccessCndRunningState " + running);
        // Reads and writes of accessCmdRunning both go through accessLock, so the flag is seen
        // consistently across threads.
        synchronized (accessLock) {
            accessCmdRunning = running;
        }
    }

    @Override
    protected boolean isAccessCmdRunning() {
        synchronized (accessLock) {
            return accessCmdRunning;
        }
    }

    /** Maps an ISO country code to the reader's region index. */
    protected int getRegionFromCountryCode(String countryCode) {
        // SG keeps this initial 22, and codes not listed below give 250. Matching is
        // case-sensitive, and a null countryCode throws NullPointerException.
        int region = 22;
        switch (countryCode) {
            case "AD":
            case "AE":
            case "AL":
            case "AM":
            case "AT":
            case "AZ":
            case "BA":
            case "BE":
            case "BG":
            case "BH":
            case "BY":
            case "CH":
            case "CY":
            case "CZ":
            case "DE":
            case "DK":
            case "EE":
            case "ES":
            case "FI":
            case "FR":
            case "GB":
            case "GE":
            case "GR":
            case "HR":
            case "HU":
            case "IE":
            case "IS":
            case "IT":
            case "KW":
            case "KZ":
            case "LB":
            case "LT":
            case "LU":
            case "LV":
            case "MC":
            case "MD":
            case "ME":
            case "MK":
            case "MT":
            case "NG":
            case "NL":
            case "NO":
            case "OM":
            case "PL":
            case "PT":
            case "QA":
            case "RO":
            case "RS":
            case "SA":
            case "SE":
            case "SI":
            case "SK":
            case "TN":
            case "TR":
            case "UA":
            case "XK":
                region = 1;
                break;
            case "AR":
            case "CA":
            case "CO":
            case "CR":
            case "DO":
            case "HN":
            case "MX":
            case "PA":
            case "SV":
            case "US":
                region = 2;
                break;
            case "AU":
                region = 3;
                break;
            case "BD":
                region = 4;
                break;
            case "BN":
                region = 6;
                break;
            case "BR":
                region = 5;
                break;
            case "CL":
                region = 32;
                break;
            case "CN":
                region = 7;
                break;
            case "DZ":
                region = 30;
                break;
            case "EG":
                region = 31;
                break;
            case "GT":
                region = 33;
                break;
            case "HK":
                region = 8;
                break;
            case "ID":
                region = 10;
                break;
            case "IL":
                region = 12;
                break;
            case "IN":
                region = 9;
                break;
            case "IR":
                region = 11;
                break;
            case "JO":
                region = 15;
                break;
            case "JP":
                region = 13;
                break;
            case "KH":
                region = 36;
                break;
            case "KR":
                region = 0;
                break;
            case "MA":
                region = 17;
                break;
            case "MM":
                region = 37;
                break;
            case "MO":
                region = 34;
                break;
            case "MY":
                region = 16;
                break;
            case "NI":
                region = 35;
                break;
            case "NZ":
                region = 18;
                break;
            case "PE":
                region = 20;
                break;
            case "PH":
                region = 21;
                break;
            case "PK":
                region = 19;
                break;
            case "PY":
                region = 39;
                break;
            case "RU":
                region = 29;
                break;
            case "SG":
                break;
            case "TH":
                region = 25;
                break;
            case "TW":
                region = 24;
                break;
            case "UY":
                region = 26;
                break;
            case "VE":
                region = 27;
                break;
            case "VN":
                region = 28;
                break;
            case "ZA":
                region = 23;
                break;
            default:
                region = 250;
                break;
        }
        return region;
    }

    /**
     * Holds the protocol only weakly, so a pending message does not keep it alive, and messages
     * arriving after it is collected are dropped. It is created in a field initializer, so it
     * binds to the Looper of the thread that constructs BTProtocol, which must have one.
     */
    protected static class BTInterfaceHandler extends Handler {
        private final WeakReference<BTProtocol> protocolRef;

        public BTInterfaceHandler(BTProtocol protocol) {
            protocolRef = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message msg) {
            BTProtocol protocol = protocolRef.get();
            if (protocol != null) protocol.handleInterfaceMessage(msg);
        }
    }

    /**
     * Uses the same weak-reference scheme as BTInterfaceHandler and routes messages to
     * handleDeviceMessage.
     */
    protected static class BTHandler extends Handler {
        private final WeakReference<BTProtocol> protocolRef;

        public BTHandler(BTProtocol protocol) {
            protocolRef = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message msg) {
            BTProtocol protocol = protocolRef.get();
            if (protocol != null) protocol.handleDeviceMessage(msg);
        }
    }

    public int insertKey(int nKeyType, String szAuthKey)
    {
        Logger2.log(3, false, logTag, "indy_ND_KeyInsertion");

        if(isAvailable() == false)
            return -1;

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(14);

        // szAuthKey must not be null. The queue and command buffer are already cleared when a key
        // whose length is not a multiple of 4 is rejected here. An empty key passes the check and
        // gives a word count of 0.
        int nLength = szAuthKey.length();
        if(nLength%4 != 0)
            return -1;

        // Four characters make one word, so a 32-character key gives 8 words and a 72-character
        // key gives 18.
        int nWcount = nLength/4;
        int nWcount17Over = 0;
        char[] arrKey = szAuthKey.toCharArray();

        int[] nWData = new int[100];
        DataUtils.packPasswordChars(nWData, arrKey);

        changeState(0, getState());
        changeState(8, 0);

        // Set access handle
        writeRegister(2562, 3);

        // set group code
        if(nKeyType == 1)
            writeRegister(2563, 192);
        else
            writeRegister(2563, 208);

        // write word count register
        writeRegister(2564, nWcount);

        // Words beyond the first 16 go out under a second index. With 18 words, nWcount17Over is
        // 2, so words 16 and 17 are written under index 1.
        if(nWcount >= 17)
            nWcount17Over = nWcount - 16;

        Logger2.log(3, true, logTag, "nWcount = " + nWcount + " ,nWcount17Over = " + nWcount17Over);

        // Set send data register, set index 0
        writeRegister(2568, 0);

        int nLow = 0;
        int nHigh = 0;
        int nData = 0;
        int regValue = 0;
        short regAddr = 2569;

        // Always writes 16 registers, even for a shorter key, so slots past nWcount carry whatever
        // nWData holds there. Each value puts the word index above bit 16, so word 3 with data
        // 0x1234 is written as 0x31234.
        for(nLow = 0; nLow < 16; nLow++)
        {
            nData = nWData[nLow];
            regValue = nData | (nLow << 16);

            writeRegister(regAddr++, regValue);
        }

        if(nWcount17Over > 0)
        {
            // set index 1, data registers start over
            writeRegister(2568, 1);
            // Register addresses restart at 2569 under index 1, but the word index keeps counting
            // from 16, so word 16 is written as 0x100000 | data.
            regAddr = 2569;

            for(nLow = 0, nHigh = 16; nLow < nWcount17Over; nLow++, nHigh++)
            {
                nData = nWData[nHigh];
                regValue = nData | (nHigh << 16);

                Logger2.log(3, true, logTag, "regValue = " + regValue);

                writeRegister(regAddr++, regValue);
            }
        }

        // Command 17 is the value case 22 of handleDeviceMessage re-sends while the state is still
        // 8.
        writeRegister(61440, 17);
        return 0;
    }

    public int verifyKey(int nKeyType)
    {
        Logger2.log(3, false, logTag, "indy_ND_KeyVerification");

        if(isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(4, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(13);

        // Set access handle
        writeRegister(2562, 3);

        // set group code
        if(nKeyType == 1)
            writeRegister(2563, 192);
        else
            writeRegister(2563, 208);

        // Verification sends a fixed word count of 8 and command 16, the value case 6 re-sends
        // while the state is 4.
        writeRegister(2564, 8);

        writeRegister(61440, 16);

        return 0;
    }


    public int activateKey(int nKeyType)
    {
        Logger2.log(3, false, logTag, "indy_ND_KeyActivation");

        if(isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(8, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(14);

        String szPassword = "E200";
        char[] arrPassword = szPassword.toCharArray();
        int[] pOutArray = new int[100];

        DataUtils.packPasswordChars(pOutArray, arrPassword);

        // Set access handle
        writeRegister(2562, 3);

        // set group code
        if(nKeyType == 1)
            writeRegister(2563, 200);
        else
            writeRegister(2563, 216);

        // Activation uses group codes 200 and 216, not the 192 and 208 that insertKey and
        // verifyKey use, and sends exactly one word.
        writeRegister(2564, 1);

        int regValue = 0;
        short regAddr = 2569;

        // Runs once, matching the word count of 1 written above.
        for(int i = 0; i < 1; i++)
        {
            regValue = pOutArray[i] | (i << 16);
            writeRegister(regAddr++, regValue);
        }

        writeRegister(61440, 17);

        return 0;
    }

    /**
     * Starts a TAM-1 authentication.
     *
     * @return zero if the command was sent, otherwise -1.
     */
    public int authenticateTam1() {
        Logger2.log(3, false, logTag, "indy_ND_Authenticate_TAM1");

        if (isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(0x400000, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(48);

        writeRegister(61440, 48);

        return 0;
    }

    /**
     * Executes a TAM-2 authentication.
     *
     * @return zero if the command was sent, otherwise -1.
     */
    public int authenticateTam2(int trisw, int dc, int crc) {
        Logger2.log(3, false, logTag, "indy_ND_Authenticate_TAM2");

        if (isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(0x800000, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(49);

        // trisw, dc and crc go unchanged into registers 2562 to 2564, which the other commands use
        // for access handle, group code and word count.
        writeRegister(2562, trisw);
        writeRegister(2563, dc);
        writeRegister(2564, crc);
        writeRegister(61440, 49);

        return 0;
    }

    /**
     * Starts an authentication sequence with the specified key.
     *
     * @param szKey
     *            key value.
     * @return zero if an authentication sequence starts, otherwise -1
     */
    public int authenticateImj(String szKey) {
        Logger2.log(3, false, logTag, "indy_IMJ_Authenticate");

        if (isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(0x400000, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(50);

        // Six bytes: two fixed leading bytes, then the packed key copied in from offset 2. A
        // packed key longer than 4 bytes makes arraycopy throw.
        byte[] tagKey = new byte[6];
        byte[] tempBuf = DataUtils.toBytes(DataUtils.makeAccessPassword(szKey));

        tagKey[0] = 0x00;
        tagKey[1] = 0x3E;

        System.arraycopy(tempBuf, 0, tagKey, 2, tempBuf.length);

        sendDataCommand(tagKey);

        return 0;
    }

    @Override
    protected int mapCommandFlag(int command) {
        // Several commands share flag 1, and any command not listed gives 0.
        switch (command) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
        }

        return 0;
    }

    /**
     * Holds the same table as mapCommandFlag, and changing one does not change the other. Unlisted
     * commands give 0.
     */
    protected int mapLegacyCommandFlag(int command) {
        switch (command) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
        }

        return 0;
    }
}
