package co.kr.veldazo.sled;

import android.util.Log;

import java.util.Iterator;

class BTProtocol extends BaseProtocol {
    private static final String TAG = BTProtocol.class.getSimpleName();

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);

    private BluetoothInterface bluetoothInterface;
    private String connectedDeviceName;
    private String connectedDeviceAddr;

    int state = 0;
    int status;
    int errorCode, retryCount = 2;
    int flags;
    String address2;

    private boolean ready;

    protected int analyzeSBE710(byte[] data) {
        setLastResult("-1");

        sbParser.parse(data);

        int result = sbParser.getResultCode();

        if (result == 0) {
            boolean isEndPacket = ((sbParser.getStatus() & 0x01) == 0x01) ? true : false;

            if (isEndPacket) {
                return 0;
            }

            int cmd = sbParser.getCommand();

            if (cmd == 5) {
                postHandlerMessage(4, 88, 0, (Object) sbParser.getData());
                return 0;
            } else if(cmd == 7) {
                return 0;
            } else if(cmd == 11) {
                return 0;
            } else if(cmd == 6) {
                return 0;
            } else if(cmd == 3) {
                setLastResult(Integer.toString(result));
            } else if(cmd == 4) {
                sbParser.resetBuffer();
                setLastResult(Integer.toString(result));
            } else if(cmd == 12) {
                postHandlerMessage(4, 88, -32, (Object) null);
                setLastResult(Integer.toString(result));
            } else if(cmd == 9) {
                setLastResult(sbParser.getValueString());
            } else if(cmd == 2) {
                setLastResult(Integer.toString(result));
                sbParser.resetCounters();
                sbParser.resetTagBuffer();
                sbParser.resetReadState();
                sbParser.resetStatistics();
            } else if(cmd == 8) {
                if(sbParser.getReadCount() == 0) {
                    currentCommand.setNoData();
                }
                setLastResult(Integer.toString(sbParser.getReadResult()));
            } else if(cmd == 10) {
                setLastResult(Integer.toString(result));
            } else if(cmd == 0x00) {
                setLastResult(Integer.toString(result));
            } else if(cmd == 0x01) {
                setLastResult(Integer.toString(result));
            } else {
                setLastResult(Integer.toString(result));
            }

            boolean isEndPacket2 = (sbParser.getStatus() & 0x03) == 0x02 ? false : true;

            Logger2.log( Log.DEBUG, false, TAG, "analyzeSBE710::isEndPacket = " + isEndPacket2 + " ,SB STATUS = " + (sbParser.getStatus() & 0x03) );

            if(isEndPacket2) {
                changeState(0, getState());
            }

            return 0;

        } else {
            // leave the waiting state when the command failed
            changeState(0, getState());
            return 0;
        }
    }

    protected int analyzeSDE710(byte[] readData) {
        int state = getState();
        setLastResult("-1");

        Logger2.log( Log.DEBUG, false, TAG, "analyzeSDE710::state = " + state );

        if (state == 66112) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66128) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66144) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66640) {
            postHandlerMessage(4, 90, 0, (Object) null);

            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 65552) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult("0");

        } else if (state == 65568) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult("0");

        } else if (state == 65584) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parsePayload(readData));

        } else if (state == 66448) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66064) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parsePayload(readData));

        } else if (state == 66944) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parsePayload(readData));

        } else if (state == 66080) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65616) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66416) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66832) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66864) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66896) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66928) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66400) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66560) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66704) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66672) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67088) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67104) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67120) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67136) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67152) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67168) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67184) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67200) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67216) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67328) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65632) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65648) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65664) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65680) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66384) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66048) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65792) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65808) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66688) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66656) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65824) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65888) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66576) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66592) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67344) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67360) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66816) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66848) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66880) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66912) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66336) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65904) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65920) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66368) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65936) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65872) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66352) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65840) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65856) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseRawPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66160) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66176) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66192) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66304) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66320) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }
        }

        changeState(0, getState());
        return 0;
    }

    //--------------------------------- Inventory Selection Enable/Disable ---------------------------------
    protected boolean enableSelection(boolean enable, int timeOut) {
        Logger2.log( Log.DEBUG, false, TAG, "enableSelectionE710");

        byte[] postBuff = new byte[6];

        postBuff[0] = 0x00;
        postBuff[1] = 0x19;
        byte[] temp = DataUtils.intToBytes32(enable ? 1 : 0);
        System.arraycopy(temp, 0, postBuff, 2, temp.length);

        return sendDataCommand(postBuff) > 0 ? true : false;
    }

    //--------------------------------- Indy Reg-Setting Get ---------------------------------
    protected String indyGetRegSetting(byte index) {
        Logger2.log( Log.DEBUG, false, TAG, "indyGetRegSettingInternalE710");

        if(!isConnected()) {
            return null;
        }

        changeState(512, 0);

        byte[] postBuff = new byte[3];
        postBuff[0] = 0x00;
        postBuff[1] = 0x1C;
        postBuff[2] = index;

        int ret = sendDataCommand(postBuff);

        if(ret <= 0) {
            changeState(0, getState());
            return null;
        }

        startIndySettingThread(0L);

        Logger2.log( Log.DEBUG, false, TAG, "end indyGetRegSettingInternalE710");

        if(getLastResult() == null) {
            Logger2.log( Log.DEBUG, true, TAG, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
            return null;
        }

        return getLastResult();
    }

    //--------------------------------- GetSelection ---------------------------------
    private SelectionCriterias readSelections() {
        SelectionCriterias sels = new SelectionCriterias();
        String regString = null;

        for(int i=0; i < 8; i++) {
            regString = indyGetRegSetting((byte) i);

            if(regString != null && regString.equals("1")) {
                SelectionInfo result = getLastResult2();

                if(result != null) {
                    try {
                        //add the criteria to sel object
                        Logger2.log( Log.DEBUG, true, TAG, "ADD CRITERIA TO LIST::type = " + result.getTypeName() + " ,mask = " + result.getMask() + " ,startPos = "
                                + result.getStartPos() + " ,length = " + result.getLength() + " ,action = " + result.getAction() );
                        sels.addCriteria(result.getType(), result.getMask(), result.getStartPos(), result.getLength(), result.getAction());

                    } catch(StringIndexOutOfBoundsException e) {
                        // malformed criteria is skipped
                    }
                } else {
                    Logger2.log( Log.DEBUG, true, TAG, "CRITERIA is NULL");
                }
            } else if(regString != null && regString.equals("0")) {
                Logger2.log( Log.DEBUG, true, TAG, "SUCCESS BUT NO CRITERIA");
            } else if( regString == null){
                Logger2.log( Log.DEBUG, true, TAG, "GET SELECTION FAILED");
            }
        }

        return sels;
    }


    private int applySelection() {
        int ret = 1;
        int index = 0;

        if(selectionCriterias != null && selectionCriterias.getCriteria() != null && selectionCriterias.getCriteria().size() > 0) {
            for (Iterator<SelectionCriterias.Criteria> lit = selectionCriterias.getCriteria().iterator(); lit.hasNext(); index++) {
                SelectionCriterias.Criteria dynamicCommand = (SelectionCriterias.Criteria) lit.next();

                Logger2.log( Log.DEBUG, true, TAG, "setSelection::idx = " + index + " ,action = " + dynamicCommand.getAction() + " ,type = " + dynamicCommand.getType()
                        + " ,startPos = " + dynamicCommand.getStartPos() + " ,length = " + (int) dynamicCommand.getLength() + " ,bit cnt = " + (int) dynamicCommand.getBitCount()
                        + " ,mask = " + dynamicCommand.getMask());

                byte[] hexMask = DataUtils.bytesToHex( dynamicCommand.getMask() );

                // 12-byte header followed by the mask
                byte[] postBuff = new byte[hexMask.length + 12];

                postBuff[0] = 0x00;
                postBuff[1] = 0x1D;

                postBuff[2] = (byte) index;
                postBuff[3] = 4;
                postBuff[4] = (byte) dynamicCommand.getAction();
                postBuff[5] = (byte) dynamicCommand.getType();
                byte[] temp = DataUtils.intToBytes32(dynamicCommand.getStartPos());
                System.arraycopy(temp, 0, postBuff, 6, temp.length);
                postBuff[10] = (byte) dynamicCommand.getSelectMaskLengthBit();
                postBuff[11] = 0x00;

                System.arraycopy(hexMask, 0, postBuff, 12, hexMask.length);

                ret = sendDataCommand(postBuff);

            }
        }

        return ret;
    }

    //--------------------------------- Remove Selection ---------------------------------
    private int removeSelection() {
        Logger2.log( Log.DEBUG, false, TAG, "removeSelection");

        if(selectionCriterias != null) {
            selectionCriterias.getCriteria().clear();
        }

        byte[] postBuff = new byte[] {};

        return sendDataCommand(postBuff);
    }


    //--------------------------------- Fast ID Enable/Disable ---------------------------------
    protected boolean enableFastMode(boolean enable) {
        Logger2.log( Log.DEBUG, false, TAG, "enableFastIDE710");

        byte[] postBuff = new byte[6];

        postBuff[0] = 0x00;
        postBuff[1] = 0x2F;
        byte[] temp = DataUtils.intToBytes32(enable ? 1 : 0);
        System.arraycopy(temp, 0, postBuff, 2, temp.length);

        return sendDataCommand(postBuff) > 0 ? true : false;
    }

    //--------------------------------- Custom Read Enable/Disable ---------------------------------
    protected boolean enableCustom(int memBank, int addr, int readLen, String pwd) {
        Logger2.log( Log.DEBUG, false, TAG, "enableCustomE710");

        boolean result = false;

        int temp = DataUtils.makeAccessPassword( pwd );

        byte[] cmdBuff = new byte[9];
        byte[] pwdBuff = DataUtils.intToBytes32(temp);

        cmdBuff[0] = 0x00;
        cmdBuff[1] = 0x4D;
        cmdBuff[2] = (byte)(memBank & 0x000000FF);
        cmdBuff[3] = (byte)(addr & 0x000000FF);
        cmdBuff[4] = (byte)(readLen & 0x000000FF);
        System.arraycopy(pwdBuff, 0, cmdBuff, 5, pwdBuff.length);

        int ret = sendDataCommand(cmdBuff);

        Logger2.log( Log.DEBUG, true, TAG, "enableCustomE710::ret = " + ret);
        result = ret > 0 ? true : false;

        return result;
    }

    // --------------------------------- Inventory Custom Read -------------------------
    protected int indyInventoryCustomRead(int status, int count, int flags, String addr) {
        Logger2.log( Log.DEBUG, false, TAG, "indyInventoryCustomReadE710" );

        if(!isConnected()) {
            return -1;
        }

        this.status = status;
        errorCode = count;
        this.flags = flags;
        address2 = addr;

        sbEnabled = false;
        pcEnabled = false;
        crcEnabled = false;
        rssiEnabled = false;
        useTimeout = false;

        changeState(0, 0xC8FFFF);
        changeState(1, 0);

        responseBuffer.clear();
        currentCommand.reset();
        currentCommand.setCommand(47);
        bluetoothInterface.communicationThread.clearQueue();

        responseBuffer.clear();
        sendDataCommand(new byte[]{});

        return 0;
    }

    // --------------------------------- Start Inventory -------------------------------
    protected int startInventory(boolean primaryOption, boolean secondaryOption, int timeOut) {
        Logger2.log( Log.DEBUG, false, TAG, "indyInventoryE710 3" );

        if(!isConnected()) {
            return -1;
        }

        changeState(0, getState());
        bluetoothInterface.resetIgnoreAbort2();

        changeState(2, 0);

        currentCommand.reset();
        currentCommand.setCommand(18);
        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
        sbEnabled = false;
        pcEnabled = false;
        crcEnabled = false;
        rssiEnabled = false;
        useTimeout = true;
        inventoryTimeout = timeOut;

        responseBuffer.clear();
        sendDataCommand(new byte[]{});

        return 0;
    }

    //--------------------------------- Start Inventory ---------------------------------
    protected int startInventoryFlags(boolean primaryOption, boolean secondaryOption, boolean isSB, boolean pc, boolean crc, boolean rssi) {
        Logger2.log( Log.DEBUG, false, TAG, "indyInventoryE710 2" );

        if(!isConnected()) {
            return -1;
        }

        changeState(0, getState());
        bluetoothInterface.resetIgnoreAbort2();

        changeState(2, 0);

        currentCommand.reset();
        currentCommand.setCommand(18);

        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
        sbEnabled = isSB;
        pcEnabled = pc;
        crcEnabled = crc;
        rssiEnabled = rssi;
        useTimeout = false;

        responseBuffer.clear();
        sendDataCommand(new byte[]{});

        return 0;
    }

    //--------------------------------- Stop Inventory ---------------------------------
    protected int stopInventory() {
        Logger2.log( Log.DEBUG, false, TAG, "indyStopE710::state = " + getState());

        if(!isConnected()) {
            return -1;

        } else if (getState() != 2 &&
                getState() != 0 &&
                getState() != 1) {
            return -11;
        }

        currentCommand.reset();
        currentCommand.setCommand(1);

        changeState(0, 0xC8FFFF);
        bluetoothInterface.communicationThread.clearQueue();

        sendDataCommand(new byte[]{});

        return 0;
    }

    //--------------------------------- Read Memory ---------------------------------
    protected int readMemory(int memoryBank, int addr, int readLength, String password) {
        Logger2.log( Log.DEBUG, false, TAG, "indyReadE710" );

        if(!isConnected()) {
            return -1;
        }

        changeState(0, getState());
        changeState(4, 0);

        responseBuffer.clear();
        currentCommand.reset();
        currentCommand.setCommand(13);

        int intPwd = DataUtils.makeAccessPassword(password);
        byte[] cmdBuff = new byte[12];
        byte[] addrBuff = DataUtils.intToBytes32(addr);
        byte[] pwdBuff = DataUtils.intToBytes32(intPwd);

        cmdBuff[0] = 0x00;
        cmdBuff[1] = 0x25;

        cmdBuff[2] = (byte) (memoryBank & 0x000000FF);
        System.arraycopy(addrBuff, 0, cmdBuff, 3, addrBuff.length);
        cmdBuff[7] = (byte) (readLength & 0x000000FF);
        System.arraycopy(pwdBuff, 0, cmdBuff, 8, pwdBuff.length);

        sendDataCommand(cmdBuff);
        startAccessCmdThreadE710(0L);

        return 0;
    }

}
