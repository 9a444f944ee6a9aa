package co.kr.veldazo.sled;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bluetooth transport for the sled reader. Each command method follows one sequence: set a busy
 * state, send the frame, then block on a response worker thread before reading the last result.
 * Send failures and unknown commands return -1, and the reader state is reset to 0 in most of
 * those paths.
 */
class BTProtocol extends BaseProtocol {
    private static final String logTag;
    protected static final Object LOCK;
    private ReaderConfig settings;
    private AccessCmdResponseThread accessCmdResponseThread;
    private AccessCmdResponseThreadE710 accessCmdThread;
    private AccessTimeoutThread accessCmdTimeoutThread;
    private TimerTask ackDummyTask;
    private Timer ackDummyTimer;
    private BarcodeResponseThread barcodeResponseThread;
    int accessBank;
    int accessOffset;
    int accessLength;
    String accessPassword;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);
    int state = 0;
    int connectionState = 1;
    int readerState = 2;
    protected int commandMode = 0;
    private CopyOnWriteArrayList<byte[]> packetQueue;
    private BluetoothInterface bluetoothInterface;

    protected int setIndySelectCriteria(int n2, SelectionCriterias selectionCriterias) {
        Logger2.log(3, false, logTag, "indySetRegSelSetting 1");
        if (!this.isAvailable()) {
            return -1;
        }
        // The reader is parked in state 0 before the command buffer is reused. It is then held in
        // 1024 for the write and returned to 0 afterwards.
        this.changeState(0, this.getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingId(n2);
        this.changeState(1024, 0);
        int n4;
        // Only setting id 37 writes anything. Every other id leaves n4 at 0 and returns -1.
        if (n2 != 37) {
            n4 = 0;
        } else {
            this.setSelectionCriterias(selectionCriterias);
            n4 = this.writeSelectionCriterias();
        }
        this.changeState(0, 1024);
        if (n4 > 0) {
            return 0;
        }
        return -1;
    }

    protected int setIndySetting(int n2, String string, String string2, String string3, String string4) {
        String string5 = logTag;
        Logger2.log(3, false, string5, "indySetRegSetting");
        if (!this.isAvailable()) {
            return -1;
        }
        this.changeState(0, this.getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingId(n2);
        // Falls back to 0 when the string doesn't parse. For id 27 that 0 becomes the first
        // argument of makeSelectCondition.
        int n4 = Converter2.parseIntOrDefault(string, 0);
        this.changeState(1024, 0);
        int n5 = 0;
        switch (n2) {
            case 19: {
                ReaderConfig.setRegInvTimeOut(n4);
                n5 = this.writeInventoryTimeout();
                break;
            }
            case 27: {
                this.makeSelectCondition(n4, string2, Converter2.parseInt(string3), Converter2.parseInt(string4));
                n5 = this.removeSelection2();
                break;
            }
            case 76: {
                int n6 = Integer.parseInt(string) * 10;
                // ~n6 + 1 is the two's-complement negation of n6, so this is -n6. For example "65"
                // becomes 650 and then -650. A non-numeric or null value makes Integer.parseInt
                // throw here, unlike the defaulting parse used for n4.
                int n7 = ~n6 + 1;
                Logger2.log(3, true, string5, "rssi = " + n7);
                // negated rssi * 10, byte order reversed before it is written as the threshold
                byte[] arrby = Converter2.intToBytes32(n7);
                Converter2.reverseBytes(arrby, arrby.length);
                int n8 = Converter2.parseIntRadix(Converter2.bytesToHex(arrby), 16);
                Logger2.log(3, true, string5, "threshold = " + n8);
                // The filtering config register 2311 is written with 18 before the threshold. Its
                // result is only logged, so the outcome of this case depends on the 2312 write
                // alone.
                Logger2.log(3, true, string5, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + this.writeRegister(2311, 18));
                n5 = this.writeRegister(2312, n8);
                Logger2.log(3, true, string5, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + n5);
                break;
            }
            case 31: {
                ReaderConfig.setRegGPO(n4);
                n5 = this.writeRegister(1798, n4);
                break;
            }
            case 33: {
                ReaderConfig.setQParms(n4);
                ReaderConfig.setQRepeat(Converter2.parseIntOrDefault(string2, 0));
                ReaderConfig.setQInitRepeat(Converter2.parseIntOrDefault(string3, 0));
                n5 = this.setQValue(string, string2, string3);
                break;
            }
            case 40: {
                ReaderConfig.setRegInvSelect(n4);
                n5 = this.writeSelectControlExt();
                break;
            }
            case 64: {
                ReaderConfig.setRegInv(n4);
                n5 = this.writeInventoryConfig(n4);
                break;
            }
            case 62: {
                ReaderConfig.setRegLedMode(n4);
                n5 = this.writeSledOption(2, true);
                // writeSledOption's 0 is mapped to 1 so the n5 > 0 check below counts it as
                // success. Any other value passes through unchanged.
                if (n5 != 0) break;
                n5 = 1;
                break;
            }
            case 61: {
                if (string.equals("1")) {
                    ReaderConfig.setRegBeep(true);
                    n5 = this.writeSledOption(2, true);
                } else if (string.equals("0")) {
                    ReaderConfig.setRegBeep(false);
                    n5 = this.writeSledOption(2, false);
                }
                // Only "1" and "0" write anything. Any other value leaves n5 at 0, which the next
                // line turns into 1, so the method returns 0 without a write.
                if (n5 != 0) break;
                n5 = 1;
                break;
            }
            case 70: {
                ReaderConfig.setDynStartQ(n4);
                // The register value is parsed in base 16, so "1F" writes 31. ReaderConfig is
                // given n4, which comes from the same string through parseIntOrDefault.
                int n9 = Converter2.parseIntRadix(string, 16);
                Logger2.log(3, false, string5, "DYN_START_Q val = " + n9);
                n5 = this.writeRegister(0xC1A, n9);
                break;
            }
            case 71: {
                ReaderConfig.setDynModeSequence(n4);
                int n10 = Converter2.parseIntRadix(string, 16);
                Logger2.log(3, false, string5, "DYN_MODE_SEQUENCE val = " + n10);
                n5 = this.writeRegister(0xC1B, n10);
                break;
            }
            case 72: {
                ReaderConfig.setDynModeQratios(n4);
                int n11 = Converter2.parseIntRadix(string, 16);
                Logger2.log(3, false, string5, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + n11);
                n5 = this.writeRegister(0xC1C, n11);
                break;
            }
            case 73: {
                // Both strings drop their first two characters before the base-16 parse. For
                // example "0x0C19" gives 3097. A string shorter than two characters throws.
                int n12 = Integer.parseInt(string.substring(2, string.length()), 16);
                long l2 = Long.parseLong(string2.substring(2, string2.length()), 16);
                Logger2.log(3, false, string5, "mac = " + n12 + " ,write = " + l2);
                n5 = this.writeRegisterLong(n12, l2);
                break;
            }
            case 69: {
                ReaderConfig.setDynRfMode(n4);
                int n13 = Converter2.parseIntRadix(string, 16);
                Logger2.log(3, false, string5, "DYNRFMODE = " + n13);
                n5 = this.writeRegister(0xC19, n13);
                break;
            }
            case 80: {
                n5 = this.softReset();
                break;
            }
        }
        this.changeState(0, 1024);
        // A setting id not listed in the switch leaves n5 at 0 and so returns -1. Only a write
        // result above 0 is reported as success (0).
        if (n5 > 0) {
            return 0;
        }
        return -1;
    }

    protected int setSimpleInventory(int n2) {
        Logger2.log(3, false, logTag, "indySetSimpleInventory");
        if (!this.isAvailable()) {
            return -1;
        }
        if (n2 == 1) {
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            // Writes zeros straight to the reader without going through ReaderConfig. The stored Q
            // parameters therefore stay intact for the else branch to restore later.
            this.setQValue("0", "0", "0");
            this.changeState(0, 1024);
            // Goes through setIndySetting, so ReaderConfig's inventory select becomes 1 and the
            // extended select control is written. That call brackets its own state changes, which
            // is why the state is set again before writeSelectControl.
            this.setIndySetting(40, Integer.toString(1), null, null, "0");
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            this.writeSelectControl();
            this.changeState(0, 1024);
        } else {
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            // Restores the Q values last stored through setIndySetting case 33, which the n2 == 1
            // branch left untouched in ReaderConfig.
            String string = Integer.toString(ReaderConfig.getQParms());
            String string2 = Integer.toString(ReaderConfig.getQRepeat());
            String string3 = Integer.toString(ReaderConfig.getQInitRepeat());
            this.setQValue(string, string2, string3);
            this.changeState(0, 1024);
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            this.writeSelectControlExt();
            this.changeState(0, 1024);
        }
        // Returns 0 whenever the reader was available, whatever the individual writes returned.
        return 0;
    }

    @Override
    protected int processFwUpdateBegin(byte[] arrby) {
        this.changeState(0, this.getState());
        this.changeState(66112, 0);
        int n3 = this.getProtocolVersion();
        int n2;
        // Protocol 1 sends a prefixed frame and protocol 2 a plain command. Any other version
        // counts as 0 bytes sent and fails.
        if (n3 != 1) {
            n2 = n3 != 2 ? 0 : this.sendCommand(arrby);
        } else {
            BTProtocol bTProtocol = this;
            int n4 = bTProtocol.sendPrefixedData(arrby);
            n2 = n4;
        }
        if (n2 <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(2500L);
        String string = this.getLastResult();
        // A null result returns -1 without resetting the state. Only a failed send resets it here.
        boolean bl = string == null;
        if (bl) {
            return -1;
        }
        string = this.getLastResult();
        int n5 = Converter2.parseInt(string);
        return n5;
    }

    @Override
    protected int processFwUpdateData(byte[] arrby) {
        // Keeps consecutive firmware data chunks at least 3 ms apart.
        Converter2.sleepMillis(3L);
        this.changeState(0, this.getState());
        this.changeState(66128, 0);
        int n3 = this.getProtocolVersion();
        int n2;
        if (n3 != 1) {
            n2 = n3 != 2 ? 0 : this.sendCommand(arrby);
        } else {
            BTProtocol bTProtocol = this;
            int n4 = bTProtocol.sendPrefixedData(arrby);
            n2 = n4;
        }
        if (n2 <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(2500L);
        String string = this.getLastResult();
        boolean bl = string == null;
        if (bl) {
            return -1;
        }
        string = this.getLastResult();
        int n5 = Converter2.parseInt(string);
        return n5;
    }

    @Override
    protected int processFwUpdateEnd(byte[] arrby) {
        Logger2.log(3, false, logTag, "sledFWUpdateEndCmdProcess");
        this.changeState(0, this.getState());
        this.changeState(66144, 0);
        int n3 = this.getProtocolVersion();
        int n2;
        if (n3 != 1) {
            n2 = n3 != 2 ? 0 : this.sendCommand(arrby);
        } else {
            BTProtocol bTProtocol = this;
            int n4 = bTProtocol.sendPrefixedData(arrby);
            n2 = n4;
        }
        if (n2 <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        // The end step waits 4000 ms, longer than the 2500 ms used for the begin and data steps.
        this.startSdResponseThread(4000L);
        String string = this.getLastResult();
        boolean bl = string == null;
        if (bl) {
            return -1;
        }
        string = this.getLastResult();
        int n5 = Converter2.parseInt(string);
        return n5;
    }

    protected String processSBCmdString(byte by) {
        String string = logTag;
        Logger2.log(3, false, string, "processSBCmdString");
        if (!this.isAvailable()) {
            return Integer.toString(-1);
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        // Only command -93 is accepted. The command buffer has already been cleared and set, even
        // for a rejected byte.
        if (by != -93) {
            return Integer.toString(-1);
        }
        this.changeState(66608, 0);
        if (this.sendSBCommand(by) <= 0) {
            this.changeState(0, this.getState());
            return Integer.toString(-1);
        }
        this.startSdResponseThread(0L);
        Logger2.log(3, false, string, "end processSBCmdString");
        String string2 = this.getLastResult();
        boolean bl = string2 == null;
        if (bl) {
            return Integer.toString(-1);
        }
        string2 = this.getLastResult();
        return string2;
    }

    protected int processSBCmd(byte by) {
        String string = logTag;
        Logger2.log(3, false, string, "processSBCmd");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        // The command byte picks the busy state held while waiting. An unlisted byte resets the
        // state and returns -1 without sending.
        switch (by) {
            case -60: 
            case -59: 
            case -56: 
            case -48: 
            case -47: 
            case -46: 
            case -40: 
            case -28: 
            case -27: 
            case -23: 
            case -22: 
            case 16: 
            case 17: {
                this.changeState(66624, 0);
                break;
            }
            case -45: 
            case -43: {
                this.changeState(66608, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        if (this.sendSBCommand(by) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(3, false, string, "end processSBCmd");
        String string2 = this.getLastResult();
        boolean bl = string2 == null;
        if (bl) {
            return -1;
        }
        string2 = this.getLastResult();
        int n2 = Converter2.parseInt(string2);
        return n2;
    }

    protected int processSBCmdWithData(byte by, byte[] arrby) {
        String string = logTag;
        Logger2.log(3, false, string, "processSBCmd b");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        switch (by) {
            case -128: 
            case -64: 
            case -63: 
            case -58: 
            case -55: 
            case -9: {
                this.changeState(66624, 0);
                break;
            }
            case -57: {
                this.changeState(66608, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        if (this.sendCommandWithData(by, arrby) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(3, false, string, "end processSBCmd b");
        String string2 = this.getLastResult();
        boolean bl = string2 == null;
        if (bl) {
            return -1;
        }
        string2 = this.getLastResult();
        int n2 = Converter2.parseInt(string2);
        return n2;
    }

    protected String processSDCmdString2(byte by) {
        String string = logTag;
        Logger2.log(3, false, string, "processSDCmdString 1");
        if (!this.isAvailable()) {
            return Integer.toString(-1);
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        switch (by) {
            case 9: {
                this.changeState(66080, 0);
                break;
            }
            case 23: {
                this.changeState(66400, 0);
                break;
            }
            case 6: {
                this.changeState(66416, 0);
                break;
            }
            case 24: {
                this.changeState(66560, 0);
                break;
            }
            case 0: {
                this.changeState(65616, 0);
                break;
            }
            case -65: {
                this.changeState(66928, 0);
                break;
            }
            case -67: {
                this.changeState(66896, 0);
                break;
            }
            case -69: {
                this.changeState(66864, 0);
                break;
            }
            case -71: {
                this.changeState(66832, 0);
                break;
            }
            case 16: {
                this.changeState(65856, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return Integer.toString(-1);
            }
        }
        if (this.sendCommandByte(by) <= 0) {
            this.changeState(0, this.getState());
            return Integer.toString(-1);
        }
        this.startSdResponseThread(0L);
        Logger2.log(3, false, string, "end processSDCmdString 1");
        // Unlike the int variants, this returns getLastResult as is, which may be null.
        return this.getLastResult();
    }

    protected int processSDCmd2(byte by) {
        long l2 = 0L;
        String string = logTag;
        Logger2.log(3, false, string, "processSDCmd 1");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        switch (by) {
            case 1: {
                this.changeState(65632, 0);
                break;
            }
            case 25: {
                this.changeState(66944, 0);
                break;
            }
            case 31: {
                this.changeState(67360, 0);
                break;
            }
            case 7: {
                this.changeState(65680, 0);
                break;
            }
            case 8: {
                this.changeState(65584, 0);
                break;
            }
            case 112: {
                this.changeState(65552, 0);
                break;
            }
            case -111: {
                this.changeState(66048, 0);
                break;
            }
            case 113: {
                this.changeState(65568, 0);
                break;
            }
            case -75: {
                this.changeState(66672, 0);
                break;
            }
            case -73: {
                this.changeState(66704, 0);
                break;
            }
            case -31: {
                this.changeState(66160, 0);
                break;
            }
            case -30: {
                this.changeState(66176, 0);
                break;
            }
            case -29: {
                this.changeState(66192, 0);
                break;
            }
            case 2: {
                this.changeState(65648, 0);
                break;
            }
            // This command alone waits with a 10000 ms timeout. All other cases pass 0 to the
            // response thread.
            case -124: {
                this.changeState(65808, 0);
                l2 = 10000L;
                break;
            }
            case -77: {
                // This command is sent without waiting for a reply. The send result is ignored and
                // 0 is always returned.
                this.postHandlerMessage(4, 89, 0, null);
                this.changeState(66640, 0);
                this.sendCommandByte((byte)-77);
                return 0;
            }
            case -28: {
                this.changeState(66304, 0);
                break;
            }
            case -27: {
                this.changeState(66320, 0);
                break;
            }
            case 17: {
                this.changeState(65920, 0);
                break;
            }
            case 18: {
                this.changeState(65936, 0);
                break;
            }
            case 19: {
                this.changeState(65904, 0);
                break;
            }
            case 20: {
                this.changeState(66064, 0);
                break;
            }
            case 21: {
                this.changeState(66368, 0);
                break;
            }
            case 22: {
                this.changeState(66384, 0);
                break;
            }
            case -96: {
                this.changeState(66448, 0);
                break;
            }
            case 28: {
                this.changeState(66592, 0);
                break;
            }
            case -128: {
                this.changeState(65792, 0);
                // The frame is the command byte followed by the first four bytes of
                // getCurrentTimeBytes. Unlike the shared path, a failed send here returns -1
                // without resetting the state.
                byte[] arrby = this.getCurrentTimeBytes();
                if (this.sendPrefixedData(new byte[]{by, arrby[0], arrby[1], arrby[2], arrby[3]}) <= 0) {
                    return -1;
                }
                this.startSdResponseThread(0L);
                String string2 = this.getLastResult();
                boolean bl = string2 == null;
                if (bl) {
                    return -1;
                }
                string2 = this.getLastResult();
                int n2 = Converter2.parseInt(string2);
                return n2;
            }
            case 29: {
                // The state is reset before sending and no reply is awaited. Success means only
                // that the byte was sent.
                this.changeState(0, this.getState());
                if (this.sendCommandByte(by) <= 0) {
                    return -1;
                }
                return 0;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        if (this.sendCommandByte(by) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(l2);
        Logger2.log(3, false, string, "end processSDCmd 1");
        String string3 = this.getLastResult();
        boolean bl = string3 == null;
        if (bl) {
            return -1;
        }
        string3 = this.getLastResult();
        int n3 = Converter2.parseInt(string3);
        // After command 112 reports 0, the method waits 200 ms and then reloads the settings
        // before returning.
        if (by == 112 && n3 == 0) {
            Converter2.sleepMillis(200L);
            this.loadSettings();
        }
        return n3;
    }

    protected int processSDCmdTwoBytes(byte by, byte by2) {
        String string = logTag;
        Logger2.log(3, false, string, "processSDCmd 2");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        switch (by) {
            case -108: {
                this.changeState(66352, 0);
                break;
            }
            case -109: {
                this.changeState(66336, 0);
                break;
            }
            case -112: {
                this.changeState(65872, 0);
                break;
            }
            case -123: {
                this.changeState(65824, 0);
                break;
            }
            case -122: {
                this.changeState(65840, 0);
                break;
            }
            case -74: {
                this.changeState(66688, 0);
                break;
            }
            case -76: {
                this.changeState(66656, 0);
                break;
            }
            case -106: {
                this.changeState(66576, 0);
                break;
            }
            case -117: {
                this.changeState(67344, 0);
                break;
            }
            case -119: {
                this.changeState(65888, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        // The frame is exactly two bytes, the command followed by its single argument.
        if (this.sendPrefixedData(new byte[]{by, by2}) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(3, false, string, "end processSDCmd 2");
        String string2 = this.getLastResult();
        boolean bl = string2 == null;
        if (bl) {
            return -1;
        }
        string2 = this.getLastResult();
        int n2 = Converter2.parseInt(string2);
        return n2;
    }

    protected int processSDCmdWithData2(byte by, byte[] arrby) {
        Logger2.log(3, false, logTag, "processSDCmd 3");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(by);
        switch (by) {
            case -125: {
                this.changeState(66432, 0);
                break;
            }
            case -72: {
                this.changeState(66816, 0);
                break;
            }
            case -70: {
                this.changeState(66848, 0);
                break;
            }
            case -68: {
                this.changeState(66880, 0);
                break;
            }
            case -66: {
                this.changeState(66912, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        // The data is framed with the command byte in front. For example {0x01, 0x02} is sent as
        // {by, 0x01, 0x02}. Null data sends the command byte alone.
        byte[] arrby2 = arrby != null ? new byte[arrby.length + 1] : new byte[1];
        arrby2[0] = by;
        if (arrby != null) {
            int n2 = 0;
            while (n2 < arrby.length) {
                arrby2[n2 + 1] = arrby[n2];
                ++n2;
            }
        }
        if (this.sendPrefixedData(arrby2) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(3, false, logTag, "end processSDCmd 3");
        String string = this.getLastResult();
        boolean bl = string == null;
        if (bl) {
            return -1;
        }
        string = this.getLastResult();
        int n3 = Converter2.parseInt(string);
        return n3;
    }

    /**
     * Same start-and-join pattern as startSdResponseThread, using the indy setting response
     * worker.
     */
    private synchronized void startIndySettingThread(long l2) {
        Logger2.log(3, false, logTag, "startIndySettingResponseThread");
        this.stopIndySettingThread();
        if (this.getState() != 0) {
            indySettingThread = new IndySettingResponseThread(this, l2);
            indySettingThread.setName("IndySettingResponseThread");
            indySettingThread.start();
            try {
                boolean bl = indySettingThread.isAlive();
                if (bl) {
                    IndySettingResponseThread indySettingResponseThread = indySettingThread;
                    long l3 = indySettingResponseThread.getTimeout();
                    l3+=100L;
                    indySettingResponseThread.join(l3);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopIndySettingThread() {
        Logger2.log(3, false, logTag, "stopIndySettingResponseThread");
        // Only cancels the old worker. There is no join here, so it may still be finishing when a
        // new one starts.
        if (indySettingThread != null) {
            indySettingThread.cancel();
            indySettingThread = null;
        }
    }

    /**
     * Runs synchronized and joins the worker while still holding this instance's monitor. Other
     * synchronized methods on this object, including the other start/stop methods, wait until the
     * join ends.
     */
    private synchronized void startSdResponseThread(long l2) {
        Logger2.log(3, false, logTag, "startSDResponseThread");
        this.stopSdResponseThread();
        // When the state is already 0, no worker is started and the caller reads whatever
        // getLastResult holds.
        if (this.getState() != 0) {
            this.settings = new ReaderConfig(this, l2);
            this.settings.setName("SDResponseThread");
            this.settings.start();
            try {
                boolean bl = this.settings.isAlive();
                if (bl) {
                    ReaderConfig readerConfig = this.settings;
                    long l3 = readerConfig.getTimeout();
                    // The caller waits up to the worker's timeout plus 100 ms. For example 2500
                    // gives at most 2600 ms before the method returns, whether or not a reply
                    // arrived.
                    l3+=100L;
                    readerConfig.join(l3);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopSdResponseThread() {
        Logger2.log(3, false, logTag, "stopSDResponseThread");
        if (this.settings != null) {
            this.settings.cancel();
            this.settings = null;
        }
    }

    private synchronized void startInvResponseThread(long l2) {
        Logger2.log(3, false, logTag, "startINVResponseThread");
        this.stopInvResponseThread();
        if (this.getState() != 0) {
            invStopThread = new InventoryStopResponseThread(this, l2);
            invStopThread.setName("InventoryStopResponseThread");
            invStopThread.start();
            try {
                boolean bl = invStopThread.isAlive();
                if (bl) {
                    InventoryStopResponseThread inventoryStopResponseThread = invStopThread;
                    long l3 = inventoryStopResponseThread.getTimeout();
                    l3+=100L;
                    inventoryStopResponseThread.join(l3);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopInvResponseThread() {
        Logger2.log(3, false, logTag, "stopINVResponseThread");
        if (invStopThread != null) {
            invStopThread.cancel();
            invStopThread = null;
        }
    }

    /**
     * Sets the access flag before the state and permission check. The flag is true even when no
     * new worker is started.
     */
    private synchronized void startAccessCmdThreadE710(long l2) {
        this.setAccessActive(true);
        Logger2.log(3, false, logTag, "startAccessCmdResponseThreadE710");
        // The old worker is cancelled and joined before a new one starts, so two access workers
        // never run at once.
        AccessCmdResponseThreadE710 accessCmdResponseThreadE710 = this.accessCmdThread;
        if (accessCmdResponseThreadE710 != null) {
            accessCmdResponseThreadE710.cancel();
            boolean bl = this.accessCmdThread.isAlive();
            if (bl) {
                try {
                    AccessCmdResponseThreadE710 accessCmdResponseThreadE7102 = this.accessCmdThread;
                    long l3 = accessCmdResponseThreadE7102.getTimeout();
                    l3+=100L;
                    accessCmdResponseThreadE7102.join(l3);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdThread = null;
        }
        // Unlike the SD worker, this one is not joined after starting. The method returns while
        // the access response is still pending.
        if (this.getState() != 0 && this.isAccessAllowed()) {
            this.accessCmdThread = new AccessCmdResponseThreadE710(this, l2);
            this.accessCmdThread.setName("AccessCmdResponseThreadE710");
            this.accessCmdThread.start();
        }
    }

    private synchronized void stopAccessCmdThreadE710() {
        this.setAccessActive(false);
        Logger2.log(3, false, logTag, "stopAccessCmdResponseThreadE710");
        AccessCmdResponseThreadE710 accessCmdResponseThreadE710 = this.accessCmdThread;
        if (accessCmdResponseThreadE710 != null) {
            accessCmdResponseThreadE710.cancel();
            boolean bl = this.accessCmdThread.isAlive();
            if (bl) {
                try {
                    AccessCmdResponseThreadE710 accessCmdResponseThreadE7102 = this.accessCmdThread;
                    long l2 = accessCmdResponseThreadE7102.getTimeout();
                    l2+=100L;
                    accessCmdResponseThreadE7102.join(l2);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdThread = null;
        }
    }

    private synchronized void startAccessCmdThread(long l2) {
        this.setAccessActive(true);
        Logger2.log(3, false, logTag, "startAccessCmdResponseThread");
        AccessCmdResponseThread accessCmdResponseThread = this.accessCmdResponseThread;
        if (accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            boolean bl = this.accessCmdResponseThread.isAlive();
            if (bl) {
                try {
                    AccessCmdResponseThread accessCmdResponseThread2 = this.accessCmdResponseThread;
                    long l3 = accessCmdResponseThread2.getTimeout();
                    l3+=100L;
                    accessCmdResponseThread2.join(l3);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdResponseThread = null;
        }
        if (this.getState() != 0 && this.isAccessAllowed()) {
            this.accessCmdResponseThread = new AccessCmdResponseThread(this, l2);
            this.accessCmdResponseThread.setName("AccessCmdResponseThread");
            this.accessCmdResponseThread.start();
        }
    }

    private synchronized void stopAccessCmdThread() {
        this.setAccessActive(false);
        Logger2.log(3, false, logTag, "stopAccessCmdResponseThread");
        AccessCmdResponseThread accessCmdResponseThread = this.accessCmdResponseThread;
        if (accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            boolean bl = this.accessCmdResponseThread.isAlive();
            if (bl) {
                try {
                    AccessCmdResponseThread accessCmdResponseThread2 = this.accessCmdResponseThread;
                    long l2 = accessCmdResponseThread2.getTimeout();
                    l2+=100L;
                    accessCmdResponseThread2.join(l2);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdResponseThread = null;
        }
    }

    private synchronized void startAccessCmdTimeoutThread(long l2) {
        Logger2.log(3, false, logTag, "startAccessCmdTimeoutResponseThread");
        this.stopAccessCmdTimeoutThread();
        if (this.getState() != 0 && this.isAccessAllowed()) {
            this.accessCmdTimeoutThread = new AccessTimeoutThread(this, l2);
            this.accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
            this.accessCmdTimeoutThread.start();
        }
    }

    private synchronized void stopAccessCmdTimeoutThread() {
        Logger2.log(3, false, logTag, "stopAccessCmdTimeoutResponseThread");
        AccessTimeoutThread accessTimeoutThread = this.accessCmdTimeoutThread;
        if (accessTimeoutThread != null) {
            accessTimeoutThread.cancel();
            boolean bl = this.accessCmdTimeoutThread.isAlive();
            if (bl) {
                try {
                    AccessTimeoutThread accessTimeoutThread2 = this.accessCmdTimeoutThread;
                    long l2 = accessTimeoutThread2.getTimeout();
                    l2+=100L;
                    accessTimeoutThread2.join(l2);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdTimeoutThread = null;
        }
    }

    protected void sendHandlerMessage(int n2, int n3, int n4, Object object) {
        try {
            // A null object drops the message entirely, whereas postHandlerMessage still sends it
            // with a null object.
            if (mainHandler != null && object != null) {
                mainHandler.obtainMessage(n2, n3, n4, object).sendToTarget();
            }
        } catch (NullPointerException ex) {
            Logger2.log(0, true, logTag, "mHandler is null");
        }
    }

    @Override
    protected void postHandlerMessage(int n2, int n3, int n4, Object object) {
        try {
            // an empty string is sent as no object
            if (object != null && ((String) object).isEmpty()) {
                object = null;
            }
            if (mainHandler != null) {
                mainHandler.obtainMessage(n2, n3, n4, object).sendToTarget();
            }
        } catch (NullPointerException ex) {
            Logger2.log(0, true, logTag, "mHandler is null");
        }
    }

    @Override
    protected void postHandlerMessageRaw(int n2, int n3, int n4, Object object) {
        try {
            // Passes the object through as given, including null and non-String types.
            if (mainHandler != null) {
                mainHandler.obtainMessage(n2, n3, n4, object).sendToTarget();
            }
        } catch (NullPointerException ex) {
            Logger2.log(0, true, logTag, "mHandler is null");
        }
    }
}
