package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import com.bluebird.logger.LoggerManager;
import com.bluebird.sled.SledManager;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

// RF and SD command methods of the Reader class. Members used here but declared in the
// other parts of the class:
// private int checkMemType(int memType)
// private int checkAccessPassword(String password)
// private boolean isReaderReady()
// private boolean isCommandProcessing()
// private boolean isSDConnected()
// private boolean isCommandBlocked()
// private int processSDCmdE710(byte cmd)
// private int processSDCmd(byte cmd)
// private int checkNdKeyData(String keyData)
// private int checkNdTamType(int index)
// private int checkNdMemType(int memType)
// private int checkNdPtrPos(int offset)
// private int checkNdPtrLen(int length)
// private boolean isRfr901Supported()
// private boolean isReaderAvailable()
// private boolean isSerialExist()
// private int readStatus()
// private int processSDCmdE710Array(byte cmd, byte[] data)
// public int RF_StopInventory()
// public int SD_GetConnectState()
public class Reader extends AbstractReader implements ISerialManager {

    private static final String logTag;
    private static final String[] stringTable;
    private static final Object lock;
    private static Reader instance;
    private int clientId;
    private Context context;
    private String cachedVersion;
    private Handler handler;
    private SerProtocol protocol;
    private ReaderState callbackState;
    private InventoryBuffer connection;
    private boolean initialized = false;

    @Override
    public int RF_PerformInventoryCustom(int memType, int memAddr, int memLength, String rdPassword, boolean onlyLatest) {
        // Checks run in a fixed order: arguments (-3), reader readiness (-7), busy (-4), sled
        // connection (-5). Bad arguments are therefore reported even when the reader is not ready.
        // Unlike RF_READ and RF_WRITE, this method does not consult isCommandBlocked.
        String tag = logTag;
        Logger2.log(3, true, tag, "RF_PerformInventoryCustom");
        if (checkMemType(memType) == -3) {
            return -3;
        } else if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            // The selection flag is cleared before either protocol branch sets up its own
            // selection.
            protocol.selectionActive = false;
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Sled type 1 takes the battery level from the protocol. Other sleds query it with
                // an SD command. A level of 7 or below refuses the inventory with -12 before
                // anything is started.
                if (protocol.getSledType() == 1) {
                    if (protocol.getBatteryLevel() <= 7) {
                        return -12;
                    }
                } else if (processSDCmd((byte) 1) <= 7) {
                    return -12;
                }

                // The buffer is created on first use and emptied afterwards, so tags from an
                // earlier inventory do not mix with this one.
                if (connection == null) {
                    connection = new InventoryBuffer();
                } else {
                    connection.clear();
                }

                // Mode 1 needs custom selection, post-match off, then customRead. Mode 2 needs
                // selection and custom setup both to succeed before the inventory starts. Any
                // other mode returns -1.
                if (!protocol.enableCustomSelection(onlyLatest, 47)) {
                    Logger2.log(0, true, tag, "Please, Set selection");
                    return -1;
                } else {
                    protocol.applyPostMatch(false);
                    return protocol.customRead(memType, memAddr, memLength, rdPassword);
                }
            } else if (mode == 2) {
                if (protocol.getSledType() == 1) {
                    if (protocol.getBatteryLevel() <= 7) {
                        return -12;
                    }
                } else if (processSDCmdE710((byte) 1) <= 7) {
                    return -12;
                }

                if (connection == null) {
                    connection = new InventoryBuffer();
                } else {
                    connection.clear();
                }

                if (!protocol.enableSelection(onlyLatest, 47)) {
                    Logger2.log(0, true, tag, "Please, Set selection");
                    return -1;
                } else if (!protocol.enableCustom(memType, memAddr, memLength, rdPassword)) {
                    return -1;
                } else {
                    return protocol.startInventoryCustomRead(memType, memAddr, memLength, rdPassword);
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_READ(int memType, int memAddr, int memLength, String rdPassword, boolean selfApply) {
        Logger2.log(3, true, logTag, "RF_READ");
        if (checkMemType(memType) == -3) {
            return -3;
        } else if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // The same numeric code goes to both the selection call and the read. Mode 1 uses
                // the firmware-aware selection; mode 2 uses plain selection.
                return !protocol.enableSelectionFirmwareAware(selfApply, 13) ? -1 : protocol.read(memType, memAddr, memLength, rdPassword);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 13) ? -1 : protocol.readMemory(memType, memAddr, memLength, rdPassword);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_WRITE(int memType, int memAddr, String buffer, String rdPassword, boolean selfApply) {
        Logger2.log(3, true, logTag, "RF_WRITE");
        if (checkMemType(memType) == -3) {
            return -3;
        } else if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // The code 14 is passed to both the selection and the write, as in the other write
                // methods.
                return !protocol.enableSelectionFirmwareAware(selfApply, 14) ? -1 : protocol.write(memType, memAddr, buffer, rdPassword, 14);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 14) ? -1 : protocol.writeMemory(memType, memAddr, buffer, rdPassword, 14);
            } else {
                return -1;
            }
        }
    }

    public boolean RF_GetSettingWriteInfo() {
        String tag = logTag;
        Logger2.log(3, true, tag, "start RF_GetSettingWriteInfo");
        if (!isReaderReady()) {
            return false;
        } else {
            // Four register reads are issued, and their results are not collected here. Only
            // readiness is checked, and true means the requests were sent.
            protocol.readRegSettingWrite(68);
            protocol.readRegSettingWrite(69);
            protocol.readRegSettingWrite(70);
            protocol.readRegSettingWrite(71);
            Logger2.log(3, true, tag, "end RF_GetSettingWriteInfo");
            return true;
        }
    }

    @Override
    public int RF_WriteAccessPassword(String wrData, String rdPassword, boolean selfApply) {
        Logger2.log(3, true, logTag, "RF_WriteAccessPassword");
        if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // The access password is written through the generic write path as memory type 0
                // at offset 2.
                return !protocol.enableSelectionFirmwareAware(selfApply, 15) ? -1 : protocol.write(0, 2, wrData, rdPassword, 15);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 15) ? -1 : protocol.writeMemory(0, 2, wrData, rdPassword, 15);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_WriteKillPassword(String wrData, String rdPassword, boolean selfApply) {
        Logger2.log(3, true, logTag, "RF_WriteKillPassword");
        if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // The kill password is written as memory type 0 at offset 0. Apart from that
                // offset and the code 16, this matches RF_WriteAccessPassword.
                return !protocol.enableSelectionFirmwareAware(selfApply, 16) ? -1 : protocol.write(0, 0, wrData, rdPassword, 16);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 16) ? -1 : protocol.writeMemory(0, 0, wrData, rdPassword, 16);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_WriteTagID(int offset, String wrData, String rdPassword, boolean selfApply) {
        Logger2.log(3, true, logTag, "RF_WriteTagID");
        if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // The tag ID is memory type 1, written at the caller's offset.
                return !protocol.enableSelectionFirmwareAware(selfApply, 20) ? -1 : protocol.write(1, offset, wrData, rdPassword, 20);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 20) ? -1 : protocol.writeMemory(1, offset, wrData, rdPassword, 20);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_KeyInsertion(int keyIndex, String reserved) {
        Logger2.log(3, true, logTag, "RF_NXP_DNA_KeyInsertion");
        if (checkNdTamType(keyIndex) == -3) {
            return -3;
        } else if (checkNdKeyData(reserved) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return !protocol.enableSelectionFirmwareAware(false, 14) ? -1 : protocol.indyWrite(keyIndex, reserved);
            } else if (mode == 2) {
                // Mode 2 is refused with -36 only after every argument and connection check has
                // passed.
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_KeyVerification(int keyIndex) {
        Logger2.log(3, true, logTag, "RF_NXP_DNA_KeyVerification");
        if (checkNdTamType(keyIndex) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return !protocol.enableSelectionFirmwareAware(false, 13) ? -1 : protocol.indyKeyVerification(keyIndex);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_KeyActivation(int keyIndex) {
        Logger2.log(3, true, logTag, "RF_NXP_DNA_KeyActivation");
        if (checkNdTamType(keyIndex) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return !protocol.enableSelectionFirmwareAware(false, 14) ? -1 : protocol.indyKeyActivation(keyIndex);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_Authenticate_TAM1() {
        Logger2.log(3, true, logTag, "RF_NXP_DNA_Authenticate_TAM1");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return !protocol.enableSelectionFirmwareAware(false, 48) ? -1 : protocol.indyAuthenticateTam1();
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_Authenticate_TAM2(int mtype, int ptrPos, int ptrLen) {
        Logger2.log(3, true, logTag, "RF_NXP_DNA_Authenticate_TAM2");
        if (checkNdMemType(mtype) == -3) {
            return -3;
        } else if (checkNdPtrPos(ptrPos) == -3) {
            return -3;
        } else if (checkNdPtrLen(ptrLen) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Unlike the other NXP DNA calls, TAM2 uses plain selection rather than the
                // firmware-aware one.
                return !protocol.enableSelection(false, 49) ? -1 : protocol.indyAuthenticateTam2(mtype, ptrPos, ptrLen);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int SD_Wakeup() {
        Logger2.log(3, true, logTag, "SD_Wakeup");
        if (!isReaderReady()) {
            return -7;
        } else {
            // -1 is returned when there is no protocol object. The delayed follow-up message is
            // queued only after a non-negative wakeup status.
            int status = -1;
            if (protocol != null) {
                status = protocol.wakeup();
                if (status >= 0) {
                    // SD_WakeupFaster is identical except that it uses a 200 ms delay instead of
                    // 850 ms.
                    protocol.sendMessageWithDelay(1, 47, 0, null, 850);
                }
            }
            return status;
        }
    }

    @Override
    public int SD_Connect() {
        String tag = logTag;
        Logger2.log(3, true, tag, "SD_Connect");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (protocol.getState() == 65552) {
            Logger2.log(1, true, tag, "Wait now is connecting... ");
            return -8;
        } else if (isCommandProcessing()) {
            return -4;
        } else {
            Logger2.log(1, true, tag, "connectStateInternal = " + readStatus());
            int connectState = SD_GetConnectState();
            Logger2.log(4, true, tag, "connectState = " + connectState);
            // 1 means already connected (-10). 0 means a connect is attempted. Any other state
            // returns -32.
            if (connectState == 1) {
                return -10;
            } else if (connectState == 0) {
                // Threads are cleared before the connect command, so leftover protocol threads do
                // not handle the new session.
                protocol.clearThreadCollection();
                connectState = protocol.processSdCmd2((byte) 112);
                Logger2.log(4, true, tag, ">>> final connectState = " + (connectState == 0 ? "success" : "fail"));
                return connectState;
            } else {
                return -32;
            }
        }
    }

    @Override
    public int SD_Disconnect() {
        String tag = logTag;
        Logger2.log(3, true, tag, "SD_Disconnect");
        // There are no busy or blocked checks here, so disconnect can still be requested while a
        // command runs.
        if (!isReaderReady()) {
            return -7;
        } else {
            int state = protocol.getState();
            if (state == 65568) {
                Logger2.log(1, true, tag, "Wait now is disconnecting... ");
                return -8;
            } else {
                // A running inventory is stopped before the disconnect command is sent.
                if (state == 2) {
                    RF_StopInventory();
                }

                int connectState = SD_GetConnectState();
                if (connectState == 1) {
                    // The sled type is reset before disconnecting, so a later connect cannot reuse
                    // the old type.
                    protocol.setSledType((byte) -1);
                    int mode = protocol.getProtocolMode();
                    if (mode == 1) {
                        return protocol.processSdCmd2((byte) 113);
                    } else if (mode == 2) {
                        return protocol.processSdCmd((byte) 113);
                    } else {
                        return -1;
                    }
                } else {
                    // If not connected, the method returns -9 for state 0 and -32 for any other
                    // state.
                    return connectState == 0 ? -9 : -32;
                }
            }
        }
    }

    @Override
    public boolean SD_StartLogTrace() {
        String tag = logTag;
        Logger2.log(3, true, tag, "SD_StartLogger");

        // The linkage errors are caught so that a device without the logger classes or methods
        // gets false instead of a crash.
        try {
            LoggerManager logger = (LoggerManager) context.getSystemService("bblogger_service");
            if (logger == null) {
                Logger2.log(3, true, tag, "LoggerManager is NULL!");
                return false;
            } else if (logger.isLoggerStarted()) {
                Logger2.log(3, true, tag, "LoggerManager is Started!");
                return true;
            } else {
                int category[] = { 1 };
                logger.startLogger(category);
                return true;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(0, true, logTag, "Can't find NoClassDefFoundError");
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            Logger2.log(0, true, logTag, "Can't find NoSuchMethodError");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Logger2.log(0, true, logTag, "Can't find NullPointerException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean SD_StopLogTrace() {
        String tag = logTag;
        Logger2.log(3, true, tag, "SD_StoptLogger");

        try {
            LoggerManager logger = (LoggerManager) context.getSystemService("bblogger_service");
            if (logger == null) {
                Logger2.log(3, true, tag, "LoggerManager is NULL!");
                return false;
            } else if (!logger.isLoggerStarted()) {
                Logger2.log(3, true, tag, "LoggerManager is not Started!");
                return false;
            } else {
                logger.stopLogger();
                return true;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(0, true, logTag, "Can't find NoClassDefFoundError");
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            Logger2.log(0, true, logTag, "Can't find NoSuchMethodError");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Logger2.log(0, true, logTag, "Can't find NullPointerException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean SD_Open(String id) {
        // The client id and cached version are reset on every open, even when the open then fails.
        clientId = IdCodec.toClientId(id);
        cachedVersion = null;
        // A protocol object is created or reinitialised only when both context and handler are
        // set. Otherwise an existing protocol is reopened unchanged, and with none at all the
        // result is false.
        if (context != null && handler != null) {
            if (protocol == null) {
                protocol = new SerProtocol(context, handler);
            } else {
                protocol.init(context, handler);
            }
        }

        if (protocol != null) {
            // Readers without RFR901 support are opened through the baud-checking path.
            if (!isRfr901Supported()) {
                Logger2.log(4, true, logTag, "[checkBaudAPISupportVersion]");
                return protocol.openWithBaudCheck("RFR900");
            } else {
                return protocol.open();
            }
        } else {
            return false;
        }
    }

    @Deprecated
    public boolean RF_Open(String id) {
        Logger2.log(1, true, logTag, "This api is deprecated, SD_Open(String clientId)");
        return SD_Open(id);
    }

    @Override
    public boolean SD_Open() {
        Logger2.log(3, true, logTag, "SD_Open");
        return SD_Open("default");
    }

    @Deprecated
    public boolean RF_Open() {
        Logger2.log(1, true, logTag, "This api is deprecated, use SD_Open");
        return SD_Open();
    }

    @Override
    public int SD_WakeupFaster() {
        Logger2.log(3, true, logTag, "SD_Wakeup 2");
        if (!isReaderReady()) {
            return -7;
        } else {
            int status = -1;
            if (protocol != null) {
                status = protocol.wakeup();
                if (status >= 0) {
                    protocol.sendMessageWithDelay(1, 47, 0, null, 200);
                }
            }
            return status;
        }
    }

    @Deprecated
    public boolean RF_Close() {
        Logger2.log(1, true, logTag, "This api is deprecated, SD_Close");
        return SD_Close();
    }

    @Override
    public boolean SD_Close() {
        Logger2.log(3, true, logTag, "SD_Close");
        // The cached version is cleared even when the close is refused.
        cachedVersion = null;
        if (isReaderAvailable() && isSerialExist()) {
            // The disconnect runs before close and shutdown, while the serial link is still
            // usable.
            SD_Disconnect();
            protocol.close();
            protocol.shutdown(1);

            if (handler != null) {
                handler = null;
            }

            // Dropping the protocol means the next SD_Open has to build a new one.
            protocol = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int SD_GetModel() {
        return protocol.getProtocolMode();
    }

    @Override
    public int SD_SetRegionInfo(String jsonPath) {
        String tag = logTag;
        Logger2.log(3, true, tag, "SD_SetRegionInfo");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                try {
                    String srcPath = null;
                    String destPath = null;
                    // With no path given, the default file location depends on the SDK level,
                    // split at 29. A caller-supplied path leaves destPath null.
                    if (jsonPath == null) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            srcPath = "/data/barcode/RFIDRegionInfo.json";
                            destPath = "/data/barcode/RFIDRegionInfoCOPY.json";
                        } else {
                            srcPath = "/sdcard/RFIDRegionInfo.json";
                            destPath = "/sdcard/RFIDRegionInfoCOPY.json";
                        }
                    } else {
                        srcPath = jsonPath;
                    }

                    Logger2.log(0, true, tag, "SD_SetRegionInfo::srcPath = " + srcPath  + " ,destPath = " + destPath);
                    String getRegionInfo = ((SledManager)context.getSystemService("sled")).BBGetRegionItemFromPath(-1, srcPath, destPath);
                    // A null result from the region lookup returns -1 before any command is sent.
                    if (getRegionInfo == null) {
                        Logger2.log(0, true, tag, "SD_SetRegionInfo::we need to set region info old way");
                        return -1;
                    }

                    Logger2.log(0, true, tag, "SD_SetRegionInfo::" + getRegionInfo);
                    JSONArray jsonArray = new JSONArray(getRegionInfo);

                    // These one-byte holders are reused across loop passes. Every field is
                    // overwritten on each pass before it is copied.
                    byte bRegionCode[] = new byte[1];
                    byte bPowerLimit[] = new byte[1];
                    byte bChannelCnt[] = new byte[1];
                    byte bChannelPLL[] = new byte[1];
                    byte bHopping[] = new byte[1];

                    // Entry 0 of the array is skipped. Each later entry goes to the device as its
                    // own 0xD2 command. The result of processSDCmdE710Array is not checked, so the
                    // method returns 0 however many entries the device refused.
                    for(int i = 1; i < jsonArray.length(); i++) {
                        String regionInfo = RegionItem.getRegionInfoItem(jsonArray, i);
                        Logger2.log(3, true, logTag, "SD_SetRegionInfo::result = " + regionInfo);
                        Map<String, String> result = Converter2.parseRegionInfo(regionInfo);
                        Map<String, String> resultMap = new HashMap<String, String>(result);

                        bRegionCode[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("regionCode")))) & 0xFF);
                        bPowerLimit[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("powerLimit")))) & 0xFF);
                        byte bStartFreq[] = Converter2.intToBytes32((Converter2.parseInt(resultMap.get("E710channelStartFreq"))));
                        // channelSpace is scaled by 100 before packing, so 5 becomes 500. Only two
                        // bytes of the result are copied at offset 6, so the scaled value has to
                        // fit in 16 bits.
                        byte bChannelSpace[] = Converter2.intToBytes16((Converter2.parseInt(resultMap.get("channelSpace"))) * 100);
                        bChannelCnt[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("channelCnt")))) & 0xFF);
                        bChannelPLL[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("channelPLL")))) & 0xFF);
                        bHopping[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("hopping")))) & 0xFF);

                        // "~" means every channel from 1 to channelCnt, "^" separates an explicit list
                        String channelIndex = resultMap.get("channelIndex");
                        byte[] bChannelIndex = null;
                        int channelIndexExtra = 0;
                        // "~" is tested first, so a value holding both "~" and "^" is treated as
                        // the full 1..channelCnt range.
                        if (channelIndex.contains("~")) {
                            channelIndexExtra = Converter2.parseInt(resultMap.get("channelCnt"));
                            byte[] channelIndexMerge = new byte[channelIndexExtra];
                            for(int a = 0;a < channelIndexMerge.length;a++) {
                                channelIndexMerge[a] = (byte)(Converter2.intToByte(a + 1) & 0xFF);
                            }
                            bChannelIndex = channelIndexMerge;
                        } else if (channelIndex.contains("^")) {
                            // "^" is a regex anchor, so it is escaped for split. "1^5^9" gives
                            // three index bytes: 1, 5, 9.
                            String[] arrayChannelIdx = channelIndex.split("\\^");
                            channelIndexExtra = arrayChannelIdx.length;
                            byte[] PrevchannelIndexMerge = new byte[arrayChannelIdx.length];
                            for(int a = 0;a < PrevchannelIndexMerge.length;a++) {
                                PrevchannelIndexMerge[a] = (byte)(Converter2.intToByte(Converter2.parseInt(arrayChannelIdx[a]) & 0xFF));
                            }
                            bChannelIndex = PrevchannelIndexMerge;
                        }

                        // region code, power limit, start frequency, channel space, channel count, PLL, hopping, channel indexes
                        byte[] bRegionInfo = new byte[9 + 2 + (channelIndexExtra)];
                        System.arraycopy(bRegionCode, 0, bRegionInfo, 0, bRegionCode.length);
                        System.arraycopy(bPowerLimit, 0, bRegionInfo, 1, bPowerLimit.length);
                        System.arraycopy(bStartFreq, 0, bRegionInfo, 2, 4);
                        System.arraycopy(bChannelSpace, 0, bRegionInfo, 6, 2);
                        System.arraycopy(bChannelCnt, 0, bRegionInfo, 8, bChannelCnt.length);
                        System.arraycopy(bChannelPLL, 0, bRegionInfo, 9, bChannelPLL.length);
                        System.arraycopy(bHopping, 0, bRegionInfo, 10, bHopping.length);
                        System.arraycopy(bChannelIndex, 0, bRegionInfo, 11, channelIndexExtra);
                        Converter2.logHex(bRegionInfo, bRegionInfo.length);

                        processSDCmdE710Array((byte)0xD2, bRegionInfo);
                    }

                } catch (NoClassDefFoundError e) {
                    Logger2.log(0, true, logTag, "Can't find SLED class");
                    return -1;
                } catch (JSONException e) {
                    Logger2.log(0, true, logTag, "loadJSONFile::JSONexception!!!");
                    e.printStackTrace();
                }


                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int SD_GetRegionInfo(int regionCode) {
        Logger2.log(3, true, logTag, "SD_GetRegionInfo");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                // Only the low byte of regionCode is sent.
                byte b = (byte)(Converter2.intToByte(regionCode) & 0xFF);
                return protocol.processSdCmdWithPair((byte)0xD1, b);
            } else {
                return -1;
            }
        }

    }

    @Override
    public int SD_SetRegionInfoVersion(int version) {
        Logger2.log(3, true, logTag, "SD_SetRegionInfoVersion");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                // The version is sent as a 4-byte value with the 0xD3 command.
                byte[] b = Converter2.intToBytes32(version);
                return protocol.processSdCmdWithPayload((byte)0xD3, b);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int SD_GetRegionInfoVersion() {
        Logger2.log(3, true, logTag, "SD_GetRegionInfoVersion");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                return protocol.processSdCmd((byte)0xD4);
            } else {
                return -1;
            }
        }
    }
}
