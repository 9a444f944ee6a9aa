package co.kr.veldazo.sled;
import android.text.TextUtils;

import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.ArrayList;

class BTProtocol extends BaseProtocol {
    private static final String logTag = "BTProtocol";

    private String frequency = null;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);

    int state = 0;
    int status;
    int errorCode;
    private ArrayList<String> channelList;


    protected int analyzeRFE710(byte[] rcvData) {
        Logger2.debug(3, false, logTag, "analyzeRFE710");

        int len = rcvData.length;
        int type = rcvData[0] & 0xff;
        int code = rcvData[1] & 0xff;
        Logger2.debug(3, false, logTag, "analyzeRFE710::msgType = " + type + " ,code = " + code);

        int posRssi;
        int rssiIndex;
        switch (type) {
            // command responses
            case 1: {
                switch (code) {
                    case 0: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);
                        if ((rcvData[2] & 0xff) == 0) {
                            StringBuilder sb = new StringBuilder(len - 3);
                            for (int i = 0; i < len - 3; i++) {
                                char v = (char) (data[i] & 0xff);
                                if (v == '.' || v == '\0' || v == '\n') continue;
                                sb.append(Character.toString(v));
                            }

                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = " + sb.toString());
                            String result = sb.toString().replaceAll("[a-zA-Z-_.\\s]", "");
                            setLastResult(result);
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_VERSION FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 1: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }
                    }
                    break;

                    case 2: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }
                    }
                    break;

                    case 62: {
                        int result = rcvData[2] & 0xff;
                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 FAIL = " + String.valueOf(result));
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 7: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }

                        setLastResult(Integer.toString(v));
                        changeState(0, getState());
                    }
                    break;

                    case 6: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setRfMode(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_MODE SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getRfMode()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_MODE FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 5: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 4: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setRfPower(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getRfPower() / 100));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 9: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 8: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setTarget(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TARGET SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getTarget()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TARGET FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 21: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 20: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setSession(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SESSION SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getSession()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SESSION FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 23: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 22: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setSelectFlag(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getSelectFlag()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 13: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 12: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setToggle(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TOGGLE SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getToggle()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TOGGLE FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 15: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 14: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setDutyCycle(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DUTY::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getDutyCycle()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DUTY");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 17: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 16: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setDwellTime(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DWELL SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getDwellTime()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DWELL FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 19: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 18: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setAccessTimeout(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getAccessTimeout()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 11: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 10: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        int status = rcvData[2] & 0xff;
                        int minQ = rcvData[3] & 0xff;
                        int startQ = rcvData[4] & 0xff;
                        int maxQ = rcvData[5] & 0xff;
                        if (status == 0) {
                            readerConfig.setStartQ(startQ);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + minQ + " ,startQ = " + startQ + " ,maxQ = " + maxQ);
                            setLastResult(Integer.toString(readerConfig.getStartQ()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SINGULATION FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 78: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                    }
                    break;

                    case 29: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SEL_PARM FAIL");
                        }
                    }
                    break;

                    case 28: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);
                        if ((rcvData[2] & 0xff) == 0) {
                            byte index = data[0];
                            byte target = data[1];
                            byte action = data[2];
                            byte bank = data[3];
                            int startPos = Converter2.bytesToInt32LE(data, 7);
                            if (startPos > 0 && bank == 1) startPos -= 0x10;
                            startPos /= 4;
                            byte cnt = data[8];
                            byte truncated = data[9];

                            byte[] maskData = new byte[data.length - 10];
                            System.arraycopy(data, 10, maskData, 0, maskData.length);
                            String mask = Converter2.bytesToHex(maskData);

                            StringBuilder sb = new StringBuilder();
                            sb.append(" CODE_E710_GET_SEL_PARM::");
                            sb.append("index= ").append(index);
                            sb.append(" ,target=").append(target);
                            sb.append(" ,action=").append(action);
                            sb.append(" ,bank=").append(bank);
                            sb.append(" ,startPos=").append(startPos);
                            sb.append(" ,cnt=").append(cnt);
                            sb.append(" ,mask=").append(mask != null ? mask : "NO CRITERIA");

                            Logger2.debug(3, false, "PCP", sb.toString());

                            if (cnt != 0) {
                                sb = new StringBuilder();
                                sb.append(" CODE_E710_GET_SEL_PARM::");
                                sb.append("ADD CRITERIA::").append("INDEX =").append((int) index);
                                Logger2.debug(3, false, "PCP", sb.toString());

                                Command cmd = new Command(bank, mask, startPos, cnt, action);
                                addCriteria(cmd);
                                setLastResult("1");
                            } else {
                                sb = new StringBuilder();
                                sb.append(" CODE_E710_GET_SEL_PARM::");
                                sb.append("NO CRITERIA::").append("INDEX =").append((int) index);
                                Logger2.debug(3, false, "PCP", sb.toString());
                                setLastResult("0");
                            }
                        } else {
                            setLastResult((String) null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 47: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_FAST_ID FAIL");
                        }
                    }
                    break;

                    case 46: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " E710_GET_FAST_ID SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " E710_GET_FAST_ID FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 58: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_ERASE FAIL");
                        }
                    }
                    break;

                    case 25: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT FAIL");
                        }
                    }
                    break;

                    case 52: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 53: {
                        int state = getState();

                        if ((rcvData[2] & 0xff) == 0) {
                            if (state == 512) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");
                                int channelNo = len > 3 ? rcvData[3] & 0xff : 0;
                                if (len < 3 + 1 + channelNo * 4) {
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::INVALID LENGTH = " + len);
                                    channelNo = 0;
                                }
                                int rLoopCount = channelNo * 4;

                                byte[] iL = new byte[rLoopCount];
                                System.arraycopy(rcvData, 3 + 1, iL, 0, rLoopCount);

                                int cnt = 0;
                                byte[] buffer = new byte[4];
                                for (int i = 0; i < channelNo; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        buffer[j] = iL[cnt++];
                                    }
                                    String freq = Integer.toString(Converter2.bytesToInt32LE(buffer, 3));
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::channel = " + freq);
                                    channelList.add(freq);
                                }
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 54: {
                        int state = getState();

                        if ((rcvData[2] & 0xff) == 0) {
                            if (state == 512) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");
                                int channelNo = len > 3 ? (rcvData[3] & 0xff) : 0;
                                if (len < 3 + 1 + channelNo * 4) {
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::INVALID LENGTH = " + len);
                                    channelNo = 0;
                                }
                                int rLoopCount = channelNo * 4;

                                byte[] iL = new byte[rLoopCount];
                                System.arraycopy(rcvData, 3 + 1, iL, 0, rLoopCount);

                                int cnt = 0;
                                byte[] buffer = new byte[4];
                                for (int i = 0; i < channelNo; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        buffer[j] = iL[cnt++];
                                    }

                                    String freq = Integer.toString(Converter2.bytesToInt32LE(buffer, 3));
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::channel = " + freq);
                                    channelList.add(freq);
                                }
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }

                        changeState(0, getState());
                        break;
                    }

                    case 36:
                        if ((rcvData[2] & 0xff) == 0) {
                            postHandlerMessage(0, 22, 0, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_REGION SUCCESS");
                        } else {
                            postHandlerMessage(0, 22, -1, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        changeState(0, getState());
                        break;

                    case 55: {
                        if ((rcvData[2] & 0xff) == 0) {
                            postHandlerMessage(0, 22, 0, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            postHandlerMessage(0, 22, -1, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS FAIL");
                        }
                        changeState(0, getState());
                        break;
                    }

                    case 35: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        int v = Converter2.bytesToInt32LE(data, data.length - 1);
                        if (v != -1) readerConfig.setRegion(v);
                        Logger2.debug(3, false, "PCP", " CODE_E710_GET_REGION::v = " + String.valueOf(v));
                        setLastResult(Integer.toString(readerConfig.getRegion()));
                        changeState(0, getState());
                    }
                    break;

                    case 68: {
                        byte result = rcvData[2];
                        if ((result & 0xff) == 0) {
                            setLastResult(Integer.toString(rcvData[3] & 0xff));
                        } else {
                            setLastResult(Integer.toString(result & 0xff));
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 69: {
                        setLastResult(Integer.toString(rcvData[2] & 0xff));
                        changeState(0, getState());
                    }
                    break;

                    case 61: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }

                        setLastResult(Integer.toString(v));
                        changeState(0, getState());
                    }
                    break;

                    case 60: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setRfPowerLimit(v / 100);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + readerConfig.getRfPowerLimit());
                            setLastResult(Integer.toString(readerConfig.getRfPowerLimit()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        changeState(0, getState());
                        break;
                    }

                    case 32: {
                        int result = rcvData[2] & 0xff;

                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_START SUCCESS");
                            setLastResult(Integer.toString(result));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_START FAIL");
                            setLastResult((String) null);
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 33: {
                        int result = rcvData[2] & 0xff;

                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            setLastResult(Integer.toString(result));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            setLastResult((String) null);
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 34: {
                        int result = rcvData[2] & 0xff;

                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_END SUCCESS");
                            setLastResult(Integer.toString(result));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_END FAIL");
                            setLastResult((String) null);
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 30: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REBOOT SUCCESS");
                            setLastResult(Integer.toString(0));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REBOOT FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 37: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_READ FAIL");
                        }
                    }
                    break;

                    case 38: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE FAIL");
                        }

                    }
                    break;

                    case 39: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK FAIL");
                        }
                    }
                    break;

                    case 40: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL FAIL");
                        }

                    }
                    break;

                    case 56: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_WRITE FAIL");
                        }

                    }
                    break;

                    case 26: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 27: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    default:
                        Logger2.debug(3, false, "PCP", " CODE DEFAULT");
                        changeState(0, getState());
                        break;
                }
            }
            break;

            // reports and inventory data
            case 2: {
                switch (code) {
                    case 3: {
                        if (len < 3 || len < (rcvData[2] & 0xff) + 15) {
                            Logger2.debug(3, false, logTag, "analyzeRFE710::invalid inventory data length = " + len);
                            break;
                        }
                        byte[] epcLenData = new byte[len - 3];
                        System.arraycopy(rcvData, 3, epcLenData, 0, len - 3);
                        int epcLen = rcvData[2] & 0xff;

                        byte[] epcAndRssi = new byte[epcLen + 2];
                        System.arraycopy(rcvData, 3, epcAndRssi, 0, epcLen + 2);

                        StringBuilder tag = new StringBuilder(pcEpcToHex(epcAndRssi, pcEpcFormat));

                        rssiIndex = epcLen + 5 + 2;
                        double rssiValue = (short) ((rcvData[rssiIndex - 1] & 0xff) << 8 | (rcvData[rssiIndex - 2] & 0xff) & 0xffff) / 10.0;
                        if (!rssiLimitEnabled || !(rssiLimit > rssiValue)) {
                            if (readerConfig.getRssiMode() > 0) {
                                tag.append(";rssi:").append(rssiValue);
                            }

                            posRssi = epcLen + 3;
                            int tidLength = rcvData[posRssi + 11] & 0xff;
                            if (tidLength != 0 && 1 + posRssi + 11 + tidLength <= len) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(rcvData, 1 + posRssi + 11, tidData, 0, tidLength);
                                tag.append("^custom=").append(parseTidPayload(tidData, 0, tidData.length));
                                Logger2.debug(3, false, "PCP", " TIDData::tidLength = " + tidLength + " ,tag = " + tag.toString());
                            }

                            if (epcDecodeEnabled) {
                                EPCData epcData = EPCConvert.getInstance().decode(tag.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    String decodedData = epcData.getDecodeData();
                                    tag.append(";epcdc:").append(decodedData);
                                }
                            }

                            if (rssiOnlyMode) {
                                postHandlerMessageRaw(0, 17, 0, Integer.valueOf(Converter2.rssiToPercent(rssiValue)));
                            } else if (locationMode) {
                                postHandlerMessage(0, 5, 0, tag.append(";loc:").append(Converter2.rssiToPercent(rssiValue)).toString());
                            } else {
                                if (phaseEnabled) {
                                    short phase = (short) (byte) (rcvData[epcLen + 6 + 1 + 2] & 0xff);
                                    tag.append(":pha:").append(phase);
                                    Logger2.debug(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }

                                if (freqEnabled) {
                                    byte[] iL = new byte[4];
                                    System.arraycopy(rcvData, epcLen + 10, iL, 0, 4);
                                    double digitN;
                                    int freqVal = (int) ((iL[0] & 0xff) +
                                            ((iL[1] & 0xff) << 8) +
                                            ((iL[2] & 0xff) << 16) +
                                            ((iL[3] & 0xff) << 24));

                                    int divider;
                                    double logVal = Math.log10(freqVal);
                                    digitN = logVal + 1;

                                    switch ((int) digitN) {
                                        case 4:
                                            divider = 10;
                                            break;
                                        case 5:
                                            divider = 100;
                                            break;
                                        case 6:
                                            divider = 1000;
                                            break;
                                        default:
                                            divider = 10;
                                            break;
                                    }

                                    if ((int) digitN >= 4) {
                                        tag.append(":freq:");

                                        int integerVal = freqVal / divider;
                                        int fractionVal = freqVal % divider;

                                        String signal = String.format("%d.%d", integerVal, fractionVal);
                                        tag = tag.append(signal);
                                        frequency = signal;
                                    }
                                }

                                postHandlerMessage(0, 5, 0, tag.toString());
                            }
                        }
                    }
                    break;

                    case 78: {
                        if (len < 3 || len < (rcvData[2] & 0xff) + 15) {
                            Logger2.debug(3, false, logTag, "analyzeRFE710::invalid inventory data length = " + len);
                            break;
                        }
                        byte[] epcLenData = new byte[len - 3];
                        System.arraycopy(rcvData, 3, epcLenData, 0, len - 3);
                        int epcLen = rcvData[2] & 0xff;

                        byte[] epcAndRssi = new byte[epcLen + 2];
                        System.arraycopy(rcvData, 3, epcAndRssi, 0, epcLen + 2);

                        StringBuilder tag = new StringBuilder(pcEpcToHex(epcAndRssi, pcEpcFormat));

                        rssiIndex = epcLen + 5 + 2;
                        double rssiValue = (short) ((rcvData[rssiIndex - 1] & 0xff) << 8 | (rcvData[rssiIndex - 2] & 0xff) & 0xffff) / 10.0;
                        if (rssiLimitEnabled && rssiLimit > rssiValue) {
                            Logger2.debug(3, false, logTag, "RssiLimitation = " + rssiLimit + " ,rssi = " + rssiValue);
                        } else {
                            if (readerConfig.getRssiMode() > 0) {
                                tag.append(";rssi:").append(rssiValue);
                            }

                            posRssi = epcLen + 3;
                            int tidLength = rcvData[posRssi + 11] & 0xff;
                            if (tidLength != 0 && 1 + posRssi + 11 + tidLength <= len) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(rcvData, 1 + posRssi + 11, tidData, 0, tidLength);
                                tag.append("^custom=").append(parseTidPayload(tidData, 0, tidData.length));
                                Logger2.debug(3, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " + tag.toString());
                            }

                            if (epcDecodeEnabled) {
                                EPCData epcData = EPCConvert.getInstance().decode(tag.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    String decodedData = epcData.getDecodeData();
                                    tag.append(";epcdc:").append(decodedData);
                                }
                            }

                            if (rssiOnlyMode) {
                                postHandlerMessageRaw(0, 17, 0, Integer.valueOf(Converter2.rssiToPercent(rssiValue)));
                            } else if (locationMode) {
                                tag.append(";loc:").append(Converter2.rssiToPercent(rssiValue));
                                postHandlerMessage(0, 5, 0, tag.toString());
                            } else {
                                if (phaseEnabled) {
                                    byte phase = (byte) (rcvData[epcLen + 6 + 1 + 2] & 0xff);
                                    tag.append(":pha:").append(phase);
                                    Logger2.debug(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }

                                if (freqEnabled) {
                                    byte[] iL = new byte[4];
                                    System.arraycopy(rcvData, epcLen + 10, iL, 0, 4);
                                    double digitN;
                                    int freqVal = (int) ((iL[0] & 0xff) +
                                            ((iL[1] & 0xff) << 8) +
                                            ((iL[2] & 0xff) << 16) +
                                            ((iL[3] & 0xff) << 24));

                                    int divider;
                                    double logVal = Math.log10(freqVal);
                                    digitN = logVal + 1;

                                    switch ((int) digitN) {
                                        case 4:
                                            divider = 10;
                                            break;
                                        case 5:
                                            divider = 100;
                                            break;
                                        case 6:
                                            divider = 1000;
                                            break;
                                        default:
                                            divider = 10;
                                            break;
                                    }

                                    if ((int) digitN >= 4) {
                                        tag.append(":freq:");

                                        int integerVal = freqVal / divider;
                                        int fractionVal = freqVal % divider;

                                        String signal = String.format("%d.%d", integerVal, fractionVal);
                                        tag = tag.append(signal);
                                        frequency = signal;
                                    }
                                }

                                postHandlerMessage(0, 18, 0, tag.toString());
                            }

                            Logger2.debug(3, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + tag.toString());
                        }
                    }
                    break;

                    case 63: {
                        if (len < 4 || len < 3 + 1 + (rcvData[3] & 0xff) + 8 + 6 + 8) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::INVALID LENGTH = " + len);
                            break;
                        }
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + (rcvData[2] & 0xff));

                        int epcLen = rcvData[3] & 0xff;
                        byte[] epc = new byte[epcLen];
                        System.arraycopy(rcvData, 3 + 1, epc, 0, epcLen);

                        StringBuilder tag = new StringBuilder("epc:" + pcEpcToHex(epc, false));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + tag);

                        byte[] tid = new byte[8];
                        System.arraycopy(rcvData, 3 + 1 + epcLen, tid, 0, 8);
                        tag.append(";tid:").append(Converter2.bytesToHex(tid));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + tag);

                        byte[] auth = new byte[6];
                        System.arraycopy(rcvData, 3 + 1 + epcLen + 8, auth, 0, 6);
                        tag.append(";challenge:").append(Converter2.bytesToHex(auth));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + tag);

                        byte[] response = new byte[8];
                        System.arraycopy(rcvData, 3 + 1 + epcLen + 8 + 6, response, 0, 8);
                        tag.append(";response:").append(Converter2.bytesToHex(response));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + tag);
                        postHandlerMessage(0, 56, 0, tag.toString());
                    }
                    break;

                    case 240:
                        Logger2.debug(3, false, logTag, " CODE_E710_ALIVE_REPORT");
                        break;

                    case 41: {
                        int state = getState();
                        int msg = toRfCmdMessage(commandBuffer.getCommand());
                        Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_REPORT::state = " + state);

                        if (state == 4) {
                            stopAccessCmdThreadE710();

                            byte[] rcvBankData = new byte[len - 3];
                            System.arraycopy(rcvData, 3, rcvBankData, 0, rcvBankData.length);
                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, logTag, " CODE_E710_ACCESS_READ_REPORT SUCCESS");

                                StringBuilder sb = new StringBuilder();
                                for (byte b : rcvBankData) {
                                    sb.append(String.format("%02X", b & 0xff));
                                }
                                postHandlerMessage(0, 7, 0, sb.toString());
                            } else {
                                Logger2.debug(3, false, logTag, " CODE_E710_ACCESS_READ_REPORT FAIL::result = " + rtn);
                                postHandlerMessage(0, 7, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 8) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");
                                postHandlerMessage(0, msg, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT FAIL");
                                postHandlerMessage(0, msg, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 16) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");
                                postHandlerMessage(0, 15, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT FAIL");
                                postHandlerMessage(0, 15, rtn, null);
                            }
                            changeState(0, getState());
                        } else if (state == 32) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT SUCCESS");
                                postHandlerMessage(0, 16, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT FAIL");
                                postHandlerMessage(0, 16, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 64) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");
                                postHandlerMessage(0, 12, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");
                                postHandlerMessage(0, 12, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 128) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");
                                postHandlerMessage(0, 14, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");
                                postHandlerMessage(0, 14, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 256) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                postHandlerMessage(0, 13, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");
                                postHandlerMessage(0, 13, rtn, null);
                            }

                            changeState(0, getState());
                        }
                    }
                    break;
                }
            }
            break;
        }

        return 0;
    }

}
