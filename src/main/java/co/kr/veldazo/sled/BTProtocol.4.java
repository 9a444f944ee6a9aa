package co.kr.veldazo.sled;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds command frames for the sled and waits for replies on worker threads. Data commands start
 * with 0x00 and an opcode byte, and serial device commands start with the opcode itself. Every
 * public entry returns -1 when isAvailable() is false.
 */
class BTProtocol extends BaseProtocol {
    private static final String logTag;
    private boolean stateFlag;
    private BarcodeResponseThread barcodeResponseThread;
    int resultCode;
    String resultText;
    private String pendingText = null;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler btHandler = new BTHandler(this);
    int counter = 0;
    int mode = 2;
    private CopyOnWriteArrayList<byte[]> packetList;
    private String savedText;

    protected int indyWrite(int id, int bankVal, String wStartAdr,
                            String wLength, int ant) {
        Logger2.log(3, false, logTag, "indyWriteE710");

        if (!isAvailable()) {
            return -1;
        }

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(ant);

        // The address must be whole groups of four hex characters; "00000002" passes as two
        // groups. This check runs after the queue and buffer are cleared but before any state
        // change, so a rejected address leaves the state untouched.
        if (wStartAdr.length() % 4 != 0) {
            return -1;
        }
        int wCount = wStartAdr.length() / 4;
        // The password is parsed from wLength.
        int passwordValue = DataUtils.passwordToInt(wLength);
        byte[] temp = null, cmdPacket = null;

        changeState(0, getState());
        // Each access command sets its own single-bit state: 8, 16, 32, 64, 128 or 256 for write,
        // lock, kill, block write, erase and perma-lock.
        changeState(8, 0);

        temp = DataUtils.intToBytes(bankVal);
        byte[] wadr = DataUtils.hexToBytes(wStartAdr);
        byte[] password = DataUtils.intToBytes(passwordValue);
        // Frame layout: 0x00, opcode 0x26, id in one byte, bank at offsets 3 to 6, address bytes
        // from 7, then four password bytes. The fixed offsets assume intToBytes yields four bytes.
        cmdPacket = new byte[11 + wadr.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x26;
        cmdPacket[2] = (byte) (id & 0xFF);
        System.arraycopy(temp, 0, cmdPacket, 3, temp.length);
        System.arraycopy(wadr, 0, cmdPacket, 7, wadr.length);
        System.arraycopy(password, 0, cmdPacket, 7 + wadr.length, 4);

        sendDataCommand(cmdPacket);

        // The method returns 0 once the frame is handed over and the access thread has started.
        // Success here does not mean the tag operation succeeded.
        startAccessCmdThreadE710(0L);

        return 0;
    }


    protected int indyLock(byte LockCode, byte LockBank, String lfLambda0) {
        Logger2.log(3, false, logTag, "indyLockE710");

        if (!isAvailable()) {
            return -1;
        }

        byte[] password = null;
        byte[] cmdPacket = null;

        changeState(0, getState());
        changeState(16, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(12);

        password = DataUtils.intToBytes(DataUtils.passwordToInt(lfLambda0));
        cmdPacket = new byte[4 + password.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x27;
        cmdPacket[2] = LockCode;
        cmdPacket[3] = LockBank;
        System.arraycopy(password, 0, cmdPacket, 4, password.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyKill(String indyID, String lfLambda) {
        Logger2.log(3, false, logTag, "indyKillE710");

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());
        changeState(32, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(10);

        int mIId = DataUtils.idToInt(indyID);
        int password = DataUtils.passwordToInt(lfLambda);

        byte[] indyIDArr = null;
        byte[] lfLambdaArr = null;
        byte[] cmdPacket = null;

        indyIDArr = DataUtils.intToBytes(mIId);
        lfLambdaArr = DataUtils.intToBytes(password);
        cmdPacket = new byte[2 + indyIDArr.length + lfLambdaArr.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x28;
        // Fixed offset 6 assumes the id encodes to four bytes at offsets 2 to 5.
        System.arraycopy(indyIDArr, 0, cmdPacket, 2, indyIDArr.length);
        System.arraycopy(lfLambdaArr, 0, cmdPacket,
                6, lfLambdaArr.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyBlockWrite(int index, int id, String indyBlockData, String lfLambda0) {
        Logger2.log(3, false, logTag, "indyBlockWriteE710");

        if (!isAvailable()) {
            return -1;
        }

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(2);

        // Block data must be whole groups of four hex characters. "12345678" is two groups and
        // becomes four bytes copied from offset 7.
        if (indyBlockData.length() % 4 != 0) {
            return -1;
        }
        int wCount = indyBlockData.length() / 4;
        int password = DataUtils.passwordToInt(lfLambda0);

        byte[] temp = null;
        byte[] cmdPacket = null;

        changeState(0, getState());
        changeState(64, 0);

        byte[] passArr = DataUtils.intToBytes(password);
        cmdPacket = new byte[11 + passArr.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x38;
        cmdPacket[2] = (byte) (index);
        temp = DataUtils.intToBytes(id);
        System.arraycopy(temp, 0, cmdPacket, 3, temp.length);
        byte[] indyBlockDataArr = DataUtils.hexToBytes(indyBlockData);
        System.arraycopy(indyBlockDataArr, 0, cmdPacket, 7, indyBlockDataArr.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyBlockErase(int ant, int blockId, int wcount, String password) {
        Logger2.log(3, false, logTag, "indyBlockEraseE710");

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());
        changeState(128, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(9);

        int pwd = DataUtils.passwordToInt(password);

        byte[] temp = null;
        byte[] temp1 = null;
        byte[] cmdPacket = null;

        temp = DataUtils.intToBytes(pwd);
        temp1 = DataUtils.intToBytes(blockId);
        byte[] temp2 = DataUtils.intToBytes(wcount);
        // Layout: 0x00, 0x3A, ant, then blockId, wcount and password at offsets 3, 7 and 11. With
        // four-byte integers this is 3 + 4 + 4 + 4 = 15 bytes.
        cmdPacket = new byte[3 + temp1.length + temp2.length + temp.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x3A;
        cmdPacket[2] = (byte) ant;
        System.arraycopy(temp1, 0, cmdPacket, 3, temp1.length);
        System.arraycopy(temp2, 0, cmdPacket, 7, temp2.length);
        System.arraycopy(temp, 0, cmdPacket, 11, temp.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyBlockPermaLock(int index, int uId, int readlock,
                                     int lockMask, String lfLambda0) {
        Logger2.log(3, false, logTag, "indyBlockPermaLockE710");

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());
        changeState(256, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(7);

        byte[] cmdPacket = new byte[12];
        byte[] passArr = DataUtils.intToBytes(DataUtils.passwordToInt(lfLambda0));

        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x39;

        cmdPacket[2] = (byte) (index & 0xFF);
        // uId and lockMask are sent as big-endian 16-bit values. For example, lockMask 0x0103
        // becomes the bytes 0x01, 0x03, and any bits above the low 16 are dropped.
        cmdPacket[3] = (byte) ((uId >> 8) & 0xFF);
        cmdPacket[4] = (byte) (uId & 0xFF);
        cmdPacket[5] = (byte) (readlock & 0xFF);
        cmdPacket[6] = (byte) ((lockMask >> 8) & 0xFF);
        cmdPacket[7] = (byte) (lockMask & 0xFF);

        // The frame is fixed at 12 bytes, so the password must encode to exactly four bytes at
        // offsets 8 to 11.
        System.arraycopy(passArr, 0, cmdPacket, 8, passArr.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;

    }

    protected String processSDCmdString(byte opCode) {
        Logger2.log(3, false, logTag,
                "processSDCmdStringE710 1");

        if (!isAvailable()) {
            return Integer.toString(-1);
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        // Each known opcode maps to its own state value. An unknown opcode resets the state and
        // returns the text "-1" instead of sending anything.
        switch (opCode) {
            case 0:
                changeState(0x00010050, 0);
                break;
            case 9:
                changeState(0x00010220, 0);
                break;
            case 16:
                changeState(0x00010140, 0);
                break;
            case 23:
                changeState(0x00010360, 0);
                break;
            case 24:
                changeState(0x00010400, 0);
                break;
            case 6:
                changeState(0x00010370, 0);
                break;
            case (byte) 0xB9:
                changeState(0x00010510, 0);
                break;
            case (byte) 0xBB:
                changeState(0x00010530, 0);
                break;
            case (byte) 0xBD:
                changeState(0x00010550, 0);
                break;
            case (byte) 0xBF:
                changeState(0x00010570, 0);
                break;
            case 0x4b:
                changeState(0x00010700, 0);
                break;
            default:
                changeState(0, getState());
                return Integer.toString(-1);
        }

        // On a failed send the state is reset, so no response wait is left pending.
        if (sendCommand(opCode) <= 0) {
            changeState(0, getState());
            return Integer.toString(-1);
        }
        startSdResponseThread(0L);
        Logger2.log(3, false, logTag,
                "end processSDCmdStringE710 1");
        return getLastResult();
    }

    protected int processSDCmd(byte opCode) {
        Logger2.log(3, false, logTag, "processSDCmdE710 1");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        byte[] rawSerialExCmd;
        int resultLen = 0;
        long timeout = 0;

        switch (opCode) {
            case 0x19:
                changeState(0x00010580, 0);
                break;
            case 0x01:
                changeState(0x00010060, 0);
                break;
            case 0x11:
                changeState(0x00010180, 0);
                break;
            case 0x07:
                changeState(0x00010090, 0);
                break;
            case 0x08:
                changeState(0x00010030, 0);
                break;
            case (byte) 0x91:
                changeState(0x00010200, 0);
                break;
            case 0x12:
                changeState(0x00010190, 0);
                break;
            case 0x13:
                changeState(0x00010170, 0);
                break;
            case (byte) 0xA0:
                changeState(0x00010390, 0);
                break;
            case 0x02:
                changeState(0x00010070, 0);
                break;
            case 0x14:
                changeState(0x00010210, 0);
                break;
            case 0x1C:
                changeState(0x00010420, 0);
                break;
            case 0x1D:
                // 0x1D is sent without a response wait. Any positive send length counts as
                // success.
                changeState(0, getState());
                resultLen = sendCommandByte(opCode);

                if (resultLen <= 0) {
                    return -1;
                }

                return 0;
            case 0x15:
                changeState(0x00010340, 0);
                break;
            case 0x16:
                changeState(0x00010350, 0);
                break;
            case 0x1F:
                changeState(0x00010720, 0);
                break;
            case 0x70:
                changeState(0x00010010, 0);
                break;
            case 0x71:
                changeState(0x00010020, 0);
                break;
            case 0x40:
                changeState(0x00010610, 0);
                break;
            case 0x41:
                changeState(0x00010620, 0);
                break;
            case 0x42:
                changeState(0x00010630, 0);
                break;
            case 0x43:
                changeState(0x00010640, 0);
                break;
            case 0x44:
                changeState(0x00010650, 0);
                break;
            case 0x45:
                changeState(0x00010660, 0);
                break;
            case 0x46:
                changeState(0x00010670, 0);
                break;
            case 0x47:
                changeState(0x00010680, 0);
                break;
            case 0x48:
                changeState(0x00010690, 0);
                break;
            case (byte) 0xE1:
                changeState(0x00010270, 0);
                break;
            case (byte) 0xE2:
                changeState(0x00010280, 0);
                break;
            case (byte) 0xE3:
                changeState(0x00010290, 0);
                break;
            case (byte) 0xE4:
                changeState(0x00010300, 0);
                break;
            case (byte) 0xE5:
                changeState(0x00010310, 0);
                break;
            case (byte) 0xB5:
                changeState(0x00010470, 0);
                break;
            case (byte) 0xB7:
                changeState(0x00010490, 0);
                break;
            case (byte) 0x84:
                changeState(0x00010110, 0);
                // Only 0x84 waits with a 10000 ms timeout; every other opcode passes 0.
                timeout = 10000L;
                break;
            case (byte) 0xB3:
                // 0xB3 posts handler message 0x59 before sending. It ignores the send result and
                // returns 0 without waiting for a response.
                postHandlerMessage(4, 0x59, 0, (Object) null);
                changeState(0x00010450, 0);
                sendCommand((byte) 0xB3);
                return 0;

            case (byte) 0x80:
                // the opcode is followed by the four current time bytes
                changeState(0x00010100, 0);
                rawSerialExCmd = getCurrentTimeBytes();
                if (sendCommand(new byte[]{opCode, rawSerialExCmd[0],
                        rawSerialExCmd[1], rawSerialExCmd[2],
                        rawSerialExCmd[3]}) <= 0) {
                    return -1;
                }
                startSdResponseThread(0L);
                if (getLastResult() == null) {
                    return -1;
                }
                return DataUtils.stringToInt(getLastResult());

            default:
                changeState(0, getState());
                return -1;
        }

        if (sendCommand(opCode) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startSdResponseThread(timeout);
        Logger2.log(3, false, logTag, "end processSDCmdE710 1");

        // A null result from the response thread is reported as -1. Otherwise the result text is
        // parsed as the return value.
        if (getLastResult() == null) {
            Logger2.log(3, false, logTag, "SLED_INTERFACE_ERROR");
            return -1;
        }
        resultLen = DataUtils.stringToInt(getLastResult());

        // settings are sent again after a successful 0x70 command
        if (opCode == 0x70 && resultLen == 0) {
            // The 200 ms pause runs before loadSettings2 starts resending.
            DataUtils.sleep(200L);
            loadSettings2();
        }
        return resultLen;

    }

    protected int processSDCmdPair(byte opCode, byte data) {
        Logger2.log(3, false, logTag, "processSDCmdE710 2");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        switch (opCode) {
            case (byte) 0x85:
                changeState(0x00010120, 0);
                break;
            case (byte) 0x86:
                changeState(0x00010130, 0);
                break;
            case (byte) 0x89:
                changeState(0x00010160, 0);
                break;
            case (byte) 0x8b:
                changeState(0x00010710, 0);
                break;
            case (byte) 0x90:
                changeState(0x00010150, 0);
                break;
            case (byte) 0x96:
                changeState(0x00010410, 0);
                break;
            case (byte) 0xb4:
                changeState(0x00010460, 0);
                break;
            case (byte) 0xb6:
                changeState(0x00010480, 0);
                break;
            case (byte) 0x93:
                changeState(0x00010320, 0);
                break;
            case (byte) 0x94:
                changeState(0x00010330, 0);
                break;
            default:
                changeState(0, getState());
                return -1;
        }

        // The frame is always exactly two bytes: opcode and data.
        if (sendCommand(new byte[]{opCode, data}) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startSdResponseThread(0L);
        Logger2.log(3, false, logTag, "end processSDCmdE710 2");
        if (getLastResult() == null) {
            return -1;
        }

        return DataUtils.stringToInt(getLastResult());
    }

    protected int processSDCmdWithData(byte opCode, byte[] cData) {
        Logger2.log(3, false, logTag, "processSDCmdE710 3");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        byte[] rawSerialExCmd;

        switch (opCode) {
            case (byte) 0x83:
                changeState(0x00010380, 0);
                break;
            case (byte) 0xB8:
                changeState(0x00010500, 0);
                break;
            case (byte) 0xba:
                changeState(0x00010520, 0);
                break;
            case (byte) 0xbc:
                changeState(0x00010540, 0);
                break;
            case (byte) 0xbe:
                changeState(0x00010560, 0);
                break;
            default:
                changeState(0, getState());
                return -1;
        }
        // A null cData is allowed and sends the opcode alone as a one-byte frame.
        if (cData != null) {
            rawSerialExCmd = new byte[cData.length + 1];
            rawSerialExCmd[0] = opCode;
            for (int i = 0; i < cData.length; ) {
                // The index is incremented inside the left-hand subscript, and Java evaluates that
                // subscript before the right-hand side, so cData[i - 1] reads the old i. For
                // example, opCode 0xB8 with cData {0x0A, 0x0B} sends {0xB8, 0x0A, 0x0B}.
                rawSerialExCmd[(++i)] = cData[(i - 1)];
            }

        } else {
            rawSerialExCmd = new byte[1];
            rawSerialExCmd[0] = opCode;
        }
        if (sendCommand(rawSerialExCmd) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startSdResponseThread(0L);
        Logger2.log(3, false, logTag, "end processSDCmdE710 3");
        if (getLastResult() == null) {
            return -1;
        }
        return DataUtils.stringToInt(getLastResult());
    }

    /**
     * Sends the cached rfConfig values back to the device, one register at a time with a 20 ms gap
     * between commands. Each setRegSetting call waits on its own setting thread.
     */
    private void loadSettings2() {
        Logger2.log(3, false, logTag, "loadSettingsE710");

        this.setRegSetting(0x21, Integer.toString(rfConfig.getSearchMode()), Integer.toString(rfConfig.getSearchCount()), Integer.toString(rfConfig.getSearchDwell()), "0");
        DataUtils.sleep(20L);
        this.setRegSetting(0x13, Integer.toString(rfConfig.getQueryTagGroup()), null, null, "0");
        DataUtils.sleep(20L);
        this.setRegSetting(0x1F, Integer.toString(rfConfig.getAntennaPower()), null, null, "0");
        DataUtils.sleep(20L);
        this.setRegSetting(0x28, Integer.toString(rfConfig.getLinkProfile()), null, null, "0");
        DataUtils.sleep(20L);
        this.setSetting2(0x19, this.getSetting2(0x19));
        DataUtils.sleep(20L);

        // set select condition
        if (this.selection != null &&
                this.selection.getCriteria() != null &&
                this.selection.getCriteria().size() > 0) {
            writeSelectionCriterias();
        }
    }

    protected int getRegSetting(int tag) {
        Logger2.log(3, false, logTag, "indyGetRegSetting");
        int result = 0;

        if (!isAvailable()) {
            return -1;
        }
        changeState(0, getState());
        commandBuffer.reset();
        commandBuffer.setParameter(tag);
        changeState(0x00000200, 0);

        // An unlisted tag sends nothing, so result stays 0 and the method resets the state and
        // returns -1.
        switch (tag) {
            case 0x13:
                result = sendDataCommand(new byte[]{0x00, 0x10});
                break;
            case 0x16:
                result = sendDataCommand(new byte[]{0x00, 0x00});
                break;
            case 0x19:
                result = sendDataCommand(new byte[]{0x00, 0x08});
                break;
            case 0x1f:
                result = sendDataCommand(new byte[]{0x00, 0x04});
                break;
            case 0x21:
                result = sendDataCommand(new byte[]{0x00, 0x0A});
                break;
            case 0x24:
                result = sendDataCommand(new byte[]{0x00, 0x1E});
                break;
            case 0x33:
                result = sendDataCommand(new byte[]{0x00, 0x12});
                break;
            case 0x34:
                result = sendDataCommand(new byte[]{0x00, 0x0E});
                break;
            case 0x26:
                result = sendDataCommand(new byte[]{0x00, 0x14});
                break;
            case 0x27:
                result = sendDataCommand(new byte[]{0x00, 0x16});
                break;
            case 0x28:
                result = sendDataCommand(new byte[]{0x00, 0x0C});
                break;
        }
        if (result <= 0) {
            changeState(0, getState());
            return -1;
        }
        long delay = 0;
        // Tag 0x24 alone is given a 700 ms delay before the setting thread reads the reply.
        if (tag == 0x24)
            delay = 700;

        startIndySettingThread(delay);
        Logger2.log(3, false, logTag, "end indyGetRegSetting");
        if (getLastResult() == null) {
            return -1;
        }

        return DataUtils.stringToInt(getLastResult());

    }


    protected int setChannelTable(int index, int changeSet, String[] table) {
        Logger2.log(3, false, logTag, "indySetRegSettingE710 1");
        if (!isAvailable()) {
            return -1;
        }

        // An empty or null table and an out-of-range region return -3, so callers can tell them
        // apart from -1 (unavailable).
        if ((table == null) || (table.length == 0)) {
            Logger2.log(3, true, logTag, "no channel table");
            return -3;
        }

        if ((changeSet > 39) || (changeSet < 0)) {
            Logger2.log(0, true, logTag,
                    "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }

        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setParameter(index);

        byte[] chArr = null;
        byte[] cmdQueue = null;

        changeState(0x00000400, 0);
        postHandlerMessage(0, 21, 0, (Object) null);

        // rfConfig takes the new region and channels before the frame is sent. The send result is
        // not checked, and the method returns 0 once the setting thread has run.
        rfConfig.setRegion(changeSet);

        rfConfig.setChannels(table);

        int freq_size = table.length;
        // Frame: 0x00, 55, region, channel count, then four bytes per channel. For example, three
        // channels make 4 + 4 * 3 = 16 bytes.
        cmdQueue = new byte[4 + 4 * freq_size];
        int cmdIndex = 0;

        cmdQueue[(cmdIndex++)] = 0x00;
        cmdQueue[(cmdIndex++)] = 55;
        cmdQueue[(cmdIndex++)] = (byte) (changeSet & 0xFF);
        cmdQueue[(cmdIndex++)] = (byte) (freq_size & 0xFF);
        for (int i = 0; i < freq_size; i++) {
            chArr = DataUtils.intToBytes(DataUtils.stringToInt(table[i]));
            System.arraycopy(chArr, 0, cmdQueue, cmdIndex, chArr.length);
            cmdIndex += 4;
        }
        sendDataCommand(cmdQueue);
        startIndySettingThread(0L);
        return 0;
    }

    protected int setRegSetting(int tag, String ant, String cnt, String dwell,
                                String Repeat) {
        Logger2.log(3, false, logTag, "indySetRegSettingE710");
        int result = 0;

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setParameter(tag);

        // The first string is the main value for most tags. The cnt, dwell and Repeat strings are
        // read only by tags 0x21 and 0x1B.
        int value = DataUtils.stringToIntOrDefault(ant, 0);
        changeState(0x00000400, 0);
        // Each case stores the value in rfConfig before sending, so the cached setting changes
        // even when the send fails. An unlisted tag sends nothing and ends in the -1 path.
        switch (tag) {
            case 0x19:
                rfConfig.setQValue(value);
                byte[] indyQValueArr = DataUtils.intToBytes(rfConfig.getQValue());
                byte[] indyQValueCmd = new byte[2 + indyQValueArr.length];
                indyQValueCmd[0] = 0x00;
                indyQValueCmd[1] = 0x09;
                System.arraycopy(indyQValueArr, 0, indyQValueCmd, 2, indyQValueArr.length);
                result = sendDataCommand(indyQValueCmd);
                break;
            case 0x13:
                rfConfig.setQueryTagGroup(value);
                byte[] indyTagGroupArr = DataUtils.intToBytes(value);
                byte[] indyTagGroupCmd = new byte[2 + indyTagGroupArr.length];
                indyTagGroupCmd[0] = 0x00;
                indyTagGroupCmd[1] = 0x11;
                System.arraycopy(indyTagGroupArr, 0, indyTagGroupCmd, 2, indyTagGroupArr.length);
                result = sendDataCommand(indyTagGroupCmd);
                break;
            case 0x1F:
                rfConfig.setAntennaPower(value);
                byte[] indyPowerArr = DataUtils.intToBytes(value);
                byte[] indyPowerCmd = new byte[2 + indyPowerArr.length];
                indyPowerCmd[0] = 0x00;
                indyPowerCmd[1] = 0x05;
                System.arraycopy(indyPowerArr, 0, indyPowerCmd, 2, indyPowerArr.length);
                result = sendDataCommand(indyPowerCmd);
                break;
            case 0x33:
                rfConfig.setAntennaDwell(value);
                byte[] indyAntDwellArr = DataUtils.intToBytes(rfConfig.getAntennaDwell());
                byte[] indyAntDwellCmd = new byte[2 + indyAntDwellArr.length];
                indyAntDwellCmd[0] = 0x00;
                indyAntDwellCmd[1] = 0x13;
                System.arraycopy(indyAntDwellArr, 0, indyAntDwellCmd, 2, indyAntDwellArr.length);
                result = sendDataCommand(indyAntDwellCmd);
                break;
            case 0x21:
                rfConfig.setSearchCount(DataUtils.stringToIntOrDefault(cnt, 0));
                rfConfig.setSearchMode(value);
                rfConfig.setSearchDwell(DataUtils.stringToIntOrDefault(dwell, 0));
                result = sendDataCommand(new byte[]{
                        0x00,
                        0x0B,
                        (byte) (DataUtils.stringToIntOrDefault(cnt, 0) & 0xFF),
                        (byte) (value & 0xFF),
                        (byte) (DataUtils.stringToIntOrDefault(dwell, 0) & 0xFF),
                        0
                });
                break;
            case 0x34:
                rfConfig.setRepeatTime(value);
                byte[] indyCmdArr = DataUtils.intToBytes(rfConfig.getRepeatTime());
                byte[] indyRepeatTimeCmd = new byte[2 + indyCmdArr.length];
                indyRepeatTimeCmd[0] = 0x00;
                indyRepeatTimeCmd[1] = 0x0F;
                System.arraycopy(indyCmdArr, 0, indyRepeatTimeCmd, 2, indyCmdArr.length);
                result = sendDataCommand(indyRepeatTimeCmd);
                break;
            case 0x28:
                rfConfig.setLinkProfile(value);
                byte[] indyLinkProfileCmd =
                        new byte[2 + DataUtils.intToBytes(value).length];
                byte[] indyLinkProfileOpcode = new byte[2];

                indyLinkProfileOpcode[0] = 0x00;
                indyLinkProfileOpcode[1] = 0x0D;
                System.arraycopy(indyLinkProfileOpcode, 0, indyLinkProfileCmd, 0, 2);
                System.arraycopy(DataUtils.intToBytes(value), 0,
                        indyLinkProfileCmd, 2, DataUtils.intToBytes(value).length);
                result = sendDataCommand(indyLinkProfileCmd);
                break;
            case 0x3E:
                rfConfig.setLinkProfileGroup(value);
                byte[] indyLinkProfileCmdGroup =
                        new byte[2 + DataUtils.intToBytes(value).length];
                byte[] indyLinkProfileOpcodeGroup = new byte[2];
                indyLinkProfileOpcodeGroup[0] = 0x00;
                indyLinkProfileOpcodeGroup[1] = 0x41;
                System.arraycopy(indyLinkProfileOpcodeGroup,
                        0, indyLinkProfileCmdGroup, 0, 2);
                System.arraycopy(DataUtils.intToBytes(value), 0,
                        indyLinkProfileCmdGroup, 2, DataUtils.intToBytes(value).length);
                result = sendDataCommand(indyLinkProfileCmdGroup);
                break;
            case 0x3D:
                // ant must be non-null here. Only "1" and "0" change the cached extended flag; any
                // other number is still sent but leaves the flag as it was. Non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                if (ant.equals("1"))
                    rfConfig.setExtendedMode(true);
                else if (ant.equals("0"))
                    rfConfig.setExtendedMode(false);

                result = sendDataCommand(new byte[]{0x00, 0x43,
                        (byte) (Integer.parseInt(ant))});
                break;
            case 0x27:
                rfConfig.setDwellTime(value);
                byte[] indyDwellTimeArr = DataUtils.intToBytes(rfConfig.getDwellTime());
                byte[] indyDwellTimeCmd = new byte[2 + indyDwellTimeArr.length];
                indyDwellTimeCmd[0] = 0x00;
                indyDwellTimeCmd[1] = 0x17;
                System.arraycopy(indyDwellTimeArr, 0,
                        indyDwellTimeCmd, 2, indyDwellTimeArr.length);
                result = sendDataCommand(indyDwellTimeCmd);
                break;
            case 0x1B: // Select Setting
                // For the selection tag, dwell and Repeat go through stringToInt, and the result
                // reported is that of removeSelection.
                makeSelectCondition(value, cnt,
                        DataUtils.stringToInt(dwell),
                        DataUtils.stringToInt(Repeat));
                result = removeSelection();
                break;
            case 0x26:
                rfConfig.setOnTime(value);
                byte[] indyOnTimeArr = DataUtils.intToBytes(rfConfig.getOnTime());
                byte[] indyOnTimeCmd = new byte[2 + indyOnTimeArr.length];
                indyOnTimeCmd[0] = 0x00;
                indyOnTimeCmd[1] = 0x15;
                System.arraycopy(indyOnTimeArr,
                        0, indyOnTimeCmd, 2, indyOnTimeArr.length);
                result = sendDataCommand(indyOnTimeCmd);
                break;
        }
        if (result <= 0) {
            changeState(0, getState());
            return -1;
        }

        startIndySettingThread(0L);
        Logger2.log(3, false, logTag, "end indySetRegSettingE710");
        // Reaching this line means result was positive, so the method returns 0 here.
        return result > 0 ? 0 : -1;
    }

    protected int setRegSelSetting(int tag, SelectionCriterias criterias) {
        Logger2.log(3, false, logTag, "indySetRegSelSettingE710 1");
        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setParameter(tag);

        int result = 0;
        changeState(0x00000400, 0);
        // Only tag 0x25 is handled. Any other tag leaves result at 0 and returns -1.
        switch (tag) {
            case 0x25:
                setSelectionCriterias(criterias);
                result = applySelection();
                break;
        }
        // No setting thread is started here, so the setting state is left directly whatever the
        // result.
        changeState(0, 0x00000400);
        return result > 0 ? 0 : -1;
    }
}
