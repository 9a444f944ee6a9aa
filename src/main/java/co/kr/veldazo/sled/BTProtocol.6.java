package co.kr.veldazo.sled;

/**
 * Turns frames received for the command currently in flight (getCommandId) into a result code
 * string and a state change. Each parse starts by setting the result code to "-1", so any path
 * that stores nothing reports "-1".
 */
class BTProtocol extends ProtocolBase {
    private static final String logTag = BTProtocol.class.getSimpleName();
    int status;
    /**
     * Built with this instance, so handler messages act on the same protocol state.
     */
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);
    /**
     * The parsers set the state through changeState(0, id). This field itself is not read in the
     * methods here.
     */
    int state = 0;
    int retryCount = 2;

    /**
     * Control frames carry their outcome in the frame itself. This method always returns 0; the
     * command's outcome is visible only through the result code and the state. A frame that fails
     * validation returns before changeState, so the command stays in its current state and a later
     * valid frame can still complete it.
     */
    protected int parseControlFrame(byte[] rxPacket) {
        int ptype = getCommandId();
        // Early returns and branches that store nothing leave this value in place.
        setResultCode("-1");
        if (ptype == 66112) {
            // Every branch needs at least 6 bytes and byte 5 matching the response expected for
            // this command id. Without the length test, reading rxPacket[5] on a short frame would
            // throw ArrayIndexOutOfBoundsException.
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            // The branches from here through 66944 store a parsed value or "0" without checking
            // isSuccessResponse. The branches after 66944 map a failed response to -5 instead.
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 66128) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 66144) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 65552) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode("0");
        } else if (ptype == 66640) {
            // This event fires before validation, so it is sent even for a short or mismatched
            // frame that then returns 0 without a state change.
            notifyEvent(4, 90, 0, (Object) null);
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 65568) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode("0");
        } else if (ptype == 65584) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseDataResult(rxPacket));
        } else if (ptype == 66448) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 66064) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseDataResult(rxPacket));
        } else if (ptype == 66944) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseDataResult(rxPacket));
        } else if (ptype == 66080) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            // From here on, a valid but unsuccessful response stores "-5" and never runs the
            // parser. Each branch differs only in which parser is used (text, list, data, special,
            // numeric) or in storing a plain "0".
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65616) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66416) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66832) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66864) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66896) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66928) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66400) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66560) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66704) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66672) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65632) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65648) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65664) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65680) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66384) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66048) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65792) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65808) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66688) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66656) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65824) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65888) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66576) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66592) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 67344) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 67360) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66432) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66816) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66848) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66880) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66912) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66336) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65904) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65920) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66368) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65936) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65872) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66352) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65840) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65856) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseSpecialResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66160) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66176) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66192) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66304) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66320) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        }
        // Reached only after a branch accepted the frame, so the state returns to 0 exactly once
        // per validated response.
        changeState(0, getCommandId());
        return 0;
    }

    /**
     * The fixed types (512, 2048, 4096, 8192, 16384, 32768) always return 0 and reset the state
     * even when the frame is too short, leaving "-1" as the result. Every other type returns the
     * code from parseResponseCode.
     */
    protected int parseDataFrame(byte[] data) {
        int type = getCommandId();
        setResultCode("-1");
        // First payload byte copied when the register dump below runs.
        int index = 4;
        // Reported error code when the tracker counted errors but holds an error code of 0.
        int fallbackCode = -1;
        int result = 0;
        if (type == 512) {
            // A frame shorter than 8 bytes skips parsing but still reaches changeState(0, 512), so
            // the caller sees "-1".
            if (data.length >= 8) {
                command.setResponse(ReaderHelper.bytesToShort(data, 3), ReaderHelper.bytesToInt(data, 7), 0);
                if (command.getAddress() == 1798) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    // A read of -1 leaves the cached config value alone, and the reply reports the
                    // cached value. A -1 read therefore returns whatever was stored last.
                    if (value != -1) {
                        config.setRegister0706(value);
                    }
                    // Integer division by 10, e.g. a cached 305 reports "30".
                    setResultCode(Integer.toString(config.getRegister0706() / 10));
                } else if (command.getAddress() == 2312) {
                    ReaderHelper.printBytes(data, data.length);
                    int high = (data[5] & 0xff) << 8;
                    // Byte 4 is the low byte and byte 5 the high byte. The short cast keeps the
                    // sign, e.g. 0x9C, 0xFF gives 0xFF9C = -100, reported as "-10.0".
                    double threshold = (short) (data[4] & 0xff | high) / 10.0;
                    Logger.log(3, true, logTag, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + threshold);
                    setResultCode(Double.toString(threshold));
                } else if (command.getAddress() == 3097) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        // Integer.toHexString yields lowercase hex with no leading zeros, e.g. 26
                        // becomes "1a". The text is then read back through ReaderHelper.hexToInt,
                        // and only that converted number is cached.
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN RF MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynRfMode(converted);
                    }
                    Logger.log(3, false, logTag, "DYN RF MODE = " + config.getDynRfMode());
                    setResultCode(Integer.toString(config.getDynRfMode()));
                } else if (command.getAddress() == 3098) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN START Q = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynStartQ(converted);
                    }
                    Logger.log(3, false, logTag, "DYN START Q = " + config.getDynStartQ());
                    setResultCode(Integer.toString(config.getDynStartQ()));
                } else if (command.getAddress() == 3099) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN MODE SQEUENCE = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynModeSequence(converted);
                    }
                    Logger.log(3, false, logTag, "DYN MODE SQEUENCE = " + config.getDynModeSequence());
                    setResultCode(Integer.toString(config.getDynModeSequence()));
                } else if (command.getAddress() == 3100) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynMinMaxQPerMode(converted);
                    }
                    Logger.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = " + config.getDynMinMaxQPerMode());
                    setResultCode(Integer.toString(config.getDynMinMaxQPerMode()));
                } else if (command.getAddress() == 513) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0201(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0201()));
                } else if (command.getAddress() == 3075) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        // low 16 bits scaled by 6 and divided by the high 16 bits, without the decimal point
                        String ratio = Double.toString((0xffff & value) * 6.0 / (value >> 16)).replaceAll("\\.", "");
                        config.setRegister0C03(ratio);
                    }
                    setResultCode(config.getRegister0C03());
                } else if (command.getAddress() == 3074) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0C02(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0C02()));
                } else if (command.getAddress() == 2309) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0905(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0905()));
                } else if (command.getAddress() == 2307) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        // the register packs three 4-bit settings
                        config.setRegister0903Bits0To3(value & 0xf);
                        config.setRegister0903Bits4To7(value >> 4 & 0xf);
                        config.setRegister0903Bits8To11(value >> 8 & 0xf);
                    }
                    // The request type decides which nibble is reported. Any other request type
                    // leaves the result at "-1" even though all three nibbles were cached.
                    if (command.getRequestType() == 33) {
                        setResultCode(Integer.toString(config.getRegister0903Bits0To3()));
                    } else if (command.getRequestType() == 26) {
                        setResultCode(Integer.toString(config.getRegister0903Bits8To11()));
                    } else if (command.getRequestType() == 28) {
                        setResultCode(Integer.toString(config.getRegister0903Bits4To7()));
                    }
                } else if (command.getAddress() == 1797) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0705(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0705()));
                } else if (command.getAddress() == 0) {
                    // Bytes 7, 6, 5 and 4 are rendered in that order as unpadded decimals and
                    // concatenated, e.g. 1, 2, 0, 10 gives "12010". Byte.toString is signed, so a
                    // byte above 0x7F reaches parseNumber as text with a leading minus.
                    String digits = Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[7]), 10))
                            + Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[6]), 10));
                    String moreDigits = digits + Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[5]), 10));
                    setResultCode(moreDigits + Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[4]), 10)));
                } else if (command.getAddress() == 2919) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7)));
                } else if (command.getAddress() == 2920) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7)));
                } else if (command.getAddress() == 2927) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7)));
                } else if (command.getAddress() == 64959) {
                    // The returned value is compared with the address itself. A match reports "0",
                    // 64958 reports "-1", and any other value also leaves "-1".
                    command.setValue(ReaderHelper.bytesToShort(data, 7));
                    if (command.getValue() == 64959) {
                        setResultCode(Integer.toString(0));
                    } else if (command.getValue() == 64958) {
                        setResultCode(Integer.toString(-1));
                    }
                } else if (command.getAddress() == 2049) {
                    // AND with ~0 keeps all 32 bits, so a value with the top bit set prints as
                    // negative.
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() == 2050) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() == 2051) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() == 2052) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() != 2053 && command.getAddress() != 2054 && command.getAddress() != 2055
                        && command.getAddress() != 2056 && command.getAddress() != 2057
                        && command.getAddress() != 2058 && command.getAddress() != 2059 && command.getAddress() != 2060) {
                    // Addresses outside 2053-2060 that matched no branch above store nothing, so
                    // the result stays "-1".
                    command.getAddress();
                } else {
                    // Addresses 2053-2060 report every byte from index 4 to the end as two
                    // uppercase hex digits, e.g. 0x0A, 0xFF gives "0AFF".
                    StringBuilder builder = new StringBuilder();
                    for (; index < data.length; index++) {
                        builder.append(String.format("%02X", Integer.valueOf(data[index] & 0xff)));
                    }
                    setResultCode(builder.toString());
                }
            }
            changeState(0, 512);
        } else if (type == 2048) {
            // Needs 48 bytes because setResponse reads integers at offsets 27, 31 and 47. A
            // shorter frame still resets the state with "-1".
            if (data.length >= 48) {
                command.setResponse(ReaderHelper.bytesToInt(data, 27), ReaderHelper.bytesToInt(data, 31), ReaderHelper.bytesToInt(data, 47));
                if (command.getAddress() == 172) {
                    config.setAddress00AC(command.getValue());
                    setResultCode(Integer.toString(config.getAddress00AC()));
                } else if (command.getAddress() == 140) {
                    // Only the part above the low byte is kept, e.g. 0x1234 stores 0x12 = 18.
                    config.setAddress008C(command.getValue() >> 8);
                    setResultCode(Integer.toString(config.getAddress008C()));
                } else if (command.getAddress() == 164) {
                    config.setAddress00A4(command.getValue());
                    setResultCode(Integer.toString(config.getAddress00A4()));
                } else if (command.getAddress() == 166) {
                    config.setAddress00A6(command.getValue());
                    // The full value is cached, but the report is divided by 10 using integer
                    // division.
                    setResultCode(Integer.toString(config.getAddress00A6() / 10));
                } else if (command.getAddress() == 963) {
                    config.setAddress03C3(command.getValue());
                    setResultCode(Integer.toString(config.getAddress03C3()));
                } else if (command.getAddress() == 348) {
                    config.setAddress015C(command.getValue());
                    setResultCode(Integer.toString(config.getAddress015C()));
                } else if (command.getAddress() == 1536) {
                    config.setAddress0600(command.getValue());
                    setResultCode(Integer.toString(config.getAddress0600()));
                } else if (command.getAddress() == 55) {
                    config.setAddress0037(command.getValue());
                    setResultCode(Integer.toString(config.getAddress0037()));
                }
            }
            changeState(0, 2048);
        } else if (type == 4096) {
            if (data.length >= 32) {
                // The status is recorded, but the result is "0" whatever the status is.
                command.setStatus(ReaderHelper.bytesToInt(data, 31));
                setResultCode(Integer.toString(0));
            }
            changeState(0, 4096);
        } else if (type == 8192) {
            if (data.length >= 64) {
                // data[60] is a signed byte. Only a status of 14 turns the result into "0".
                command.setStatus(data[60]);
                if (command.getStatus() == 14) {
                    setResultCode(Integer.toString(0));
                }
            }
            changeState(0, 8192);
        } else if (type == 16384) {
            if (data.length >= 16) {
                command.setStatus(data[12]);
                // Only status 0 reports success. Any other status keeps "-1".
                if (command.getStatus() == 0) {
                    setResultCode(Integer.toString(0));
                }
            }
            changeState(0, 16384);
        } else if (type == 32768) {
            if (data.length >= 16) {
                command.setStatus(data[12]);
                // Either status 9 or status 10 counts as success here.
                if (command.getStatus() == 10 || command.getStatus() == 9) {
                    setResultCode(Integer.toString(0));
                }
            }
            changeState(0, 32768);
        } else {
            result = parseResponseCode(data);
            // Exiting this labeled block skips straight to returning the response code.
            dispatch: {
                if (result == 1) {
                    // Bit 2 is tested before bit 1, so a type with both bits set schedules message
                    // 5. Neither path changes the state here; the delayed message continues the
                    // command.
                    if ((type & 2) > 0) {
                        handler.sendEmptyMessageDelayed(5, config.getResponseDelay());
                    } else if ((type & 1) > 0) {
                        handler.sendEmptyMessageDelayed(32, config.getResponseDelay());
                    } else {
                        int callbackType = toCallbackType(command.getRequestType());
                        // Only callback types 51, 52 and 7 through 16 go on to retry or notify.
                        // Every other type just resets the state and sends no event.
                        if (callbackType != 51 && callbackType != 52) {
                            switch (callbackType) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                    break;
                                default:
                                    changeState(0, getCommandId());
                                    break dispatch;
                            }
                        }
                        if (resultTracker.hasRetryPending()) {
                            // Once the retry limit is reached, the command ends with -32 and the
                            // method returns at once.
                            if (resultTracker.isRetryLimitReached(config.getMaxRetryCount(), true)) {
                                changeState(0, getCommandId());
                                notifyEvent(0, callbackType, -32, (Object) null);
                                return result;
                            }
                            // Each retryable type has its own delayed handler message. Any other
                            // type is ended without an event, even though a retry was pending.
                            if (type == 4) {
                                handler.sendEmptyMessageDelayed(6, config.getRetryDelay());
                            } else if (type == 8) {
                                handler.sendEmptyMessageDelayed(22, config.getRetryDelay());
                            } else if (type == 16) {
                                handler.sendEmptyMessageDelayed(23, config.getRetryDelay());
                            } else if (type == 32) {
                                handler.sendEmptyMessageDelayed(24, config.getRetryDelay());
                            } else if (type == 64) {
                                handler.sendEmptyMessageDelayed(25, config.getRetryDelay());
                            } else if (type == 256) {
                                handler.sendEmptyMessageDelayed(26, config.getRetryDelay());
                            } else if (type == 128) {
                                handler.sendEmptyMessageDelayed(27, config.getRetryDelay());
                            } else {
                                changeState(0, getCommandId());
                            }
                        } else {
                            // The state is reset before notifying, so the listener already
                            // observes state 0.
                            changeState(0, getCommandId());
                            if (resultTracker.getResultCount() > 0) {
                                // Only types 4, 4194304 and 8388608 attach the collected result
                                // data to the event. The others report success with null.
                                if (type != 4 && type != 4194304 && type != 8388608) {
                                    notifyEvent(0, callbackType, 0, (Object) null);
                                } else {
                                    notifyEvent(0, callbackType, 0, (Object) resultTracker.getResultData());
                                }
                            } else if (resultTracker.getErrorCount() > 0) {
                                // An error count with a stored error code of 0 reports
                                // fallbackCode (-1) instead.
                                notifyEvent(0, callbackType, resultTracker.getErrorCode() != 0 ? resultTracker.getErrorCode() : fallbackCode, (Object) null);
                            } else {
                                // With no results and no counted errors, the last error is
                                // reported, or -32 when none was recorded.
                                notifyEvent(0, callbackType, resultTracker.getLastError() == 0 ? -32 : resultTracker.getLastError(), (Object) null);
                            }
                        }
                    }
                } else if (result == 4080) {
                    // A stop response is ignored while bit 2 of the type is set.
                    if ((type & 2) == 0) {
                        handleStopResponse();
                    }
                } else if (result == 4081) {
                    handleAbortResponse();
                } else if (result == 64703) {
                    setResultCode("0");
                    changeState(0, 2);
                } else if (result == -3 && getCommandId() != 2) {
                    changeState(0, getCommandId());
                }
            }
        }
        return result;
    }
}
