package co.kr.veldazo.sled;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.KeyEvent;

import com.bluebird.keymapper.KeyMapperManager;
import com.bluebird.keymapper.data.KeyMapperData;
import com.mypidion.custommanager.ICustomService;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Barcode setting and query calls, reader state checks and the helpers that send serial
// commands and map their results.
public class Reader extends AbstractReader implements ISerialManager {
    private static final String logTag;
    private static final String[] stringTable;
    private static Reader instance;
    private SerProtocol protocol;
    private int clientId;
    private InventoryTask connection;
    private boolean initialized = false;
    private Context context;
    private Handler handler;
    private String cachedVersion;
    private DeviceStatus callbackState;

    @Override
    public int BC_SetBarcodeKeyFormat(int keyFormat)
    {
        Logger2.log(3, true, logTag, "BC_SetBarcodeKeyFormat");
        // Only formats 0 to 3 are accepted, matching the four cases of the switch below, so the
        // default branch is never reached.
        if (keyFormat > 3 || keyFormat < 0) {
            Logger2.log(0, true, logTag, "BC_SetBarcodeKeyFormat range = SDConsts.BCKeyFormat.PTT_SCAN ~ SDConsts.BCKeyFormat.SCAN_SCAN");
            return -3;
        }
        int cmd1 = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int cmd2 = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");
        Logger2.log(0, true, logTag, "BCKeyFormat = " + keyFormat);

        try {
            KeyMapperManager sKeyMapperManagerInstance = (KeyMapperManager)context.getSystemService("keymapper");
            if (sKeyMapperManagerInstance == null) {
                return -36;
            }
            try {
                switch (keyFormat) {
                    // Format 0 clears both remaps. Format 1 swaps the left and right scan keys.
                    // Format 2 remaps only the right key onto the left. Format 3 remaps only the
                    // left key onto the right.
                    case 0:
                        sKeyMapperManagerInstance.removeKeyMapSetting(cmd1);
                        sKeyMapperManagerInstance.removeKeyMapSetting(cmd2);
                        break;
                    case 1:
                        sKeyMapperManagerInstance.setKeyMapping(cmd1, cmd2);
                        sKeyMapperManagerInstance.setKeyMapping(cmd2, cmd1);
                        break;
                    case 2:
                        sKeyMapperManagerInstance.removeKeyMapSetting(cmd1);
                        sKeyMapperManagerInstance.setKeyMapping(cmd2, cmd1);
                        break;
                    case 3:
                        sKeyMapperManagerInstance.setKeyMapping(cmd1, cmd2);
                        sKeyMapperManagerInstance.removeKeyMapSetting(cmd2);
                        break;
                    default:
                        break;
                }
            } catch (NoSuchMethodError e) {
                Logger2.log(0, true, logTag, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(0, true, logTag, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                Logger2.log(0, true, logTag, "NullPointerException");
                return -36;
            }
        } catch (NoClassDefFoundError e) {
            // Reaching this outer catch means the KeyMapperManager class itself could not be
            // loaded. The fallback then stores the mode elsewhere. A NoClassDefFoundError raised
            // inside the switch is caught by the inner handler instead and returns -36 without
            // trying the fallback.
            Logger2.log(0, true, logTag, "Can't find KeyMapper class");
            // API 23 and later use the key_custom broadcast. Older releases write
            // persist.bluebird.key_custom through the custom service.
            if (Build.VERSION.SDK_INT >= 23) {
                String DEVICE_ID = Build.DEVICE;
                String PRODUCT_ID = Build.PRODUCT;
                String MODEL_ID = Build.MODEL;

                String BCKeyMapperAction = "com.bluebird.action.key_custom.switch";
                Intent intent = new Intent();
                intent.setAction(BCKeyMapperAction);
                intent.putExtra("mode", keyFormat);
                // sendBroadcast is asynchronous. After a 20 ms pause this path returns 0 without
                // any confirmation that a receiver applied the mode.
                context.sendBroadcast(intent);
                DataUtils.sleepMillis(20L);
            } else {
                try {
                    ICustomService manager = ICustomService.Stub.asInterface(ServiceManager.getService("customservice"));
                    if (manager != null) {
                        String BC_KEY_CUSTOM = "persist.bluebird.key_custom";
                        try {
                            manager.setBBProperty(BC_KEY_CUSTOM, Integer.toString(keyFormat));
                        } catch (RemoteException remoteError) {
                            // Here a remote failure or a missing service returns -1, while the
                            // same failures in the getter return 0.
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } catch(Exception err) {
                    Logger2.log(0, true, logTag, "This API is not supported in this device.");
                    return -36;
                } catch (NoClassDefFoundError classError) {
                    Logger2.log(0, true, logTag, "This API is not supported in this device.");
                    return -36;
                }
            }
        }

        return 0;
    }

    @Override
    public int BC_GetBarcodeKeyFormat()
    {
        Logger2.log(3, true, logTag, "BC_GetBarcodeKeyFormat");
        int cmd1 = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int cmd2 = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        try {
            KeyMapperManager sKeyMapperManagerInstance = (KeyMapperManager)context.getSystemService("keymapper");
            if (sKeyMapperManagerInstance == null) {
                return -36;
            }

            try {
                KeyMapperData map1 = sKeyMapperManagerInstance.getKeyMapping(cmd1);
                KeyMapperData map2 = sKeyMapperManagerInstance.getKeyMapping(cmd2);
                if (map1 == null && map2 == null) {
                    return 0;
                } else if (map1 != null && map1.getTargetKey() == cmd2 && map2 != null && map2.getTargetKey() == cmd1) {
                    return 1;
                } else if (map1 != null && map1.getTargetKey() == cmd2 && map2 == null) {
                    return 3;
                } else if (map1 == null && map2 != null && map2.getTargetKey() == cmd1) {
                    return 2;
                } else {
                    return 3;
                }
            } catch (NoSuchMethodError e) {
                Logger2.log(0, true, logTag, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(0, true, logTag, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                Logger2.log(0, true, logTag, "NullPointerException");
                return -36;
            }
        } catch(NoClassDefFoundError e) {
            Logger2.log(0, true, logTag, "Can't find KeyMapper class");
            if (Build.VERSION.SDK_INT >= 23) {
                Class systemProperties = null;
                try {
                    systemProperties = Class.forName("android.os.SystemProperties");
                } catch (ClassNotFoundException notFound) {
                    notFound.printStackTrace();
                    return -36;
                }

                Method getter = null;
                try {
                    getter = systemProperties.getMethod("get", String.class, String.class);
                } catch (NoSuchMethodException noMethod) {
                    noMethod.printStackTrace();
                    return -36;
                }

                String BCKeyMapperDefaultValue = "0";
                String BCKeyMapperValue = null;
                try {
                    // SystemProperties.get is static, so reflection ignores the receiver argument.
                    // If the property is unset, "0" comes back and is read as format 0.
                    BCKeyMapperValue = (String) getter.invoke(systemProperties, "persist.bluebird.key_custom",
                        BCKeyMapperDefaultValue);
                } catch (IllegalAccessException invokeError) {
                    invokeError.printStackTrace();
                    return -36;
                } catch (IllegalArgumentException invokeError) {
                    invokeError.printStackTrace();
                    return -36;
                } catch (InvocationTargetException invokeError) {
                    invokeError.printStackTrace();
                    return -36;
                }
                if (BCKeyMapperValue == null) {
                    return -36;
                }
                return Integer.parseInt(BCKeyMapperValue);
            } else {
                try {
                    ICustomService manager = ICustomService.Stub.asInterface(ServiceManager.getService("customservice"));
                    if (manager != null) {
                        String BC_KEY_CUSTOM = "persist.bluebird.key_custom";
                        String value = "";

                        try {
                            value = manager.getBBProperty(BC_KEY_CUSTOM);
                        } catch (RemoteException remoteError) {
                            // On devices older than API 23, a remote failure, a missing service or
                            // an empty or null property all read as format 0, not as an error.
                            return 0;
                        }

                        if (value == null || value.equals("")) {
                            return 0;
                        } else {
                            return Integer.parseInt(value);
                        }
                    } else {
                        return 0;
                    }
                } catch(Exception err) {
                    Logger2.log(0, true, logTag, "This API is not supported in this device.");
                    return -36;
                } catch (NoClassDefFoundError classError) {
                    Logger2.log(0, true, logTag, "This API is not supported in this device.");
                    return -36;
                }
            }
        }
    }

    @Override
    public int BC_SetBarcodeTriggerMode(int barcodeTriggerMode)
    {
        Logger2.log(3, true, logTag, "BC_SetBarcodeTriggerMode");
        // The range check keeps barcodeTriggerMode a valid index into stringTable for modes 0 to
        // 3.
        if (barcodeTriggerMode > 3 || barcodeTriggerMode < 0) {
            Logger2.log(0, true, logTag,
                "BCBarcodeTriggerMode range = SDConsts.BCBarcodeTriggerMode.LEVEL ~ SDConsts.BCBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }
        // Every barcode call checks in this order: low battery first (notify, -12), then a missing
        // reader or serial (-7), then blocked or busy (-4). So a low battery is reported even when
        // the reader is not ready.
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_STATIC_TRIGGER_MODE = 503;
        return protocol.barcodeSetParamStr(BARCODE_STATIC_TRIGGER_MODE, "value", stringTable[barcodeTriggerMode]);
    }

    @Override
    public int BC_GetBarcodeTriggerMode()
    {
        Logger2.log(3, true, logTag, "BC_GetBarcodeTriggerMode");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_STATIC_TRIGGER_MODE = 503;
        String mode = protocol.barcodeGetParamStr(BARCODE_STATIC_TRIGGER_MODE, "value");

        if (mode == null) {
            return -1;
        } else {
            // The mode is the index of the matching string in stringTable. A reply equal to "-36"
            // or "-35" is an error code returned as text and is passed back as that number.
            for (int i = 0; i < stringTable.length; i++) {
                if (stringTable[i].equals(mode)) {
                    return i;
                }
            }

            if("-36".equals(mode)) {
                return -36;
            } else if("-35".equals(mode)) {
                return -35;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int BC_SetBarcodeMultiScan(int barcodeMultiScanState)
    {
        Logger2.log(3, true, logTag, "BC_SetBarcodeMultiScan");
        if (barcodeMultiScanState != 0 && barcodeMultiScanState != 1) {
            Logger2.log(0, true, logTag,
                "BCMultiScanState range = SDConsts.BCMultiScanState.DISABLE or SDConsts.BCMultiScanState.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_MULTI_SCAN = 572;
        return protocol.barcodeSetParamStr(BARCODE_MULTI_SCAN, "value", Integer.toString(barcodeMultiScanState));
    }

    @Override
    public int BC_GetBarcodeMultiScanState()
    {
        Logger2.log(3, true, logTag, "BC_GetBarcodeMultiScanState");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_MULTI_SCAN = 572;
        return protocol.barcodeGetParamInt(BARCODE_MULTI_SCAN, "value");
    }

    @Override
    public int BC_SetBarcodeMultiScanNumber(int multiNumber)
    {
        Logger2.log(3, true, logTag, "BC_SetBarcodeMultiScanNumber");
        // The accepted multi-scan count is 1 to 10 inclusive. For example, 0 or 11 returns -3
        // before anything is sent.
        if (multiNumber > 10 || multiNumber < 1) {
            Logger2.log(0, true, logTag,
                "BCBarcodeMultiNumber range = SDConsts.BCBarcodeMultiNumber.MIN ~ SDConsts.BCBarcodeMultiNumber.MAX");
            return -3;
        }
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_MULTI_SCAN_NUM = 573;
        return protocol.barcodeSetParamStr(BARCODE_MULTI_SCAN_NUM, "value", Integer.toString(multiNumber));
    }

    @Override
    public int BC_GetBarcodeMultiScanNumber()
    {
        Logger2.log(3, true, logTag, "BC_GetBarcodeMultiScanNumber");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_MULTI_SCAN_NUM = 573;
        String multiNumber = protocol.barcodeGetParamStr(BARCODE_MULTI_SCAN_NUM, "value");

        // A null reply maps to -1, and "-36" or "-35" map to those codes. Any other reply is
        // parsed as the decimal count.
        if(multiNumber == null) {
            return -1;
        } else if( "-36".equals(multiNumber) ) {
            return -36;
        } else if( "-35".equals(multiNumber) ) {
            return -35;
        } else {
            return Integer.parseInt(multiNumber);
        }
    }

    @Override
    public int BC_SetBarcodeMultiScanType(int barcodeMultiScanType)
    {
        Logger2.log(3, true, logTag, "BC_SetBarcodeMultiScanType");
        if (barcodeMultiScanType != 0 && barcodeMultiScanType != 1) {
            Logger2.log(0, true, logTag,
                "BCMultiScanType range = SDConsts.BCMultiScanType.DISABLE or SDConsts.BCMultiScanType.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }

        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_MULTI_SCAN = 574;
        return protocol.barcodeSetParamStr(BARCODE_MULTI_SCAN, "value", Integer.toString(barcodeMultiScanType));
    }

    @Override
    public int BC_GetBarcodeMultiScanType()
    {
        Logger2.log(3, true, logTag, "BC_GetBarcodeMultiScanType");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        final int BARCODE_MULTI_SCAN = 574;
        return protocol.barcodeGetParamInt(BARCODE_MULTI_SCAN, "value");
    }

    @Override
    public int BC_SetBarcodeParam(int param, String value)
    {
        Logger2.log(3, true, logTag, "BC_SetBarcodeParamStr");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
        }
        if (!isReaderReady()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isCommandProcessing()) {
            return -4;
        }
        return protocol.barcodeSetParameter(param, value);
    }

    @Override
    public String BC_GetBarcodeParam(int param)
    {
        Logger2.log(3, true, logTag, "BC_GetBarcodeParam");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            // Because this call returns a String, each error code is returned as its decimal text,
            // for example "-12" for low battery.
            return Integer.toString(-12);
        }
        if (!isReaderReady()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isCommandProcessing()) {
            return Integer.toString(-4);
        }
        return protocol.barcodeGetParameter(param);
    }

    private void reInit(Context context, Handler handler) {
        Logger2.log(3, true, logTag, "reInit");
        // If either argument is null, the reader is only marked uninitialized and the earlier
        // context and handler stay in place.
        if ((context == null) || (handler == null)) {
            Logger2.log(0, true, logTag, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
        } else {
            this.context = context;
            this.handler = handler;
            this.initialized = true;
            // Clearing the cached version forces it to be read again after a re-init. An existing
            // callbackState is kept, not replaced.
            this.cachedVersion = null;
            if (callbackState == null) this.callbackState = new DeviceStatus();
            // The protocol is re-initialized only if it already finished its own initialization.
            // Otherwise the new context and handler are held here alone.
            if (protocol != null && protocol.isInitialized()) {
                protocol.reInit(this.context, this.handler);
            }
        }
    }

    private boolean isReaderAvailable() {
        if (!initialized) {
            Logger2.log(0, true, logTag, "Reader is not available. Retry GetReader.");
        }
        return initialized;
    }

    private boolean isSerialExist() {
        if (protocol == null) {
            Logger2.log(0, true, logTag, "Serial is not exist");
            return false;
        } else {
            return true;
        }
    }

    private boolean isSDConnected() {
        Logger2.log(3, true, logTag, "isSDConnected");
        int ret = 0;
        // Mode 1 uses the plain SD command and mode 2 uses the E710 variant. Any other mode leaves
        // ret at 0, so the sled reads as not connected.
        switch (protocol.getProtocolMode()) {
            case 1:
                ret = processSDCmd((byte) 8);
                break;
            case 2:
                ret = processSDCmdE710((byte) 8);
                break;
        }
        // Only a reply of exactly 1 counts as connected. Error codes such as -36 read as false.
        return ret == 1;
    }

    private boolean isRFIDMode() {
        Logger2.log(3, true, logTag, "isRFIDMode");
        int ret = SD_GetTriggerMode();

        // Trigger mode 0 is treated as RFID mode. Any other value, including a negative error
        // code, is not.
        return ret == 0;
    }
    private int getBoardType() {
        Logger2.log(3, true, logTag, "getBoardType");

        // Readers whose version is below 20161104 are not asked and report board type 0.
        if (isVersionAtLeast(20161104)) {
            return processSDCmd((byte) 25);
        }
        return 0;
    }

    private boolean checkHotswapState() {
        Logger2.log(3, true, logTag, "checkHotswapState");

        return protocol.isHotswapPresent();
    }

    private boolean isReaderReady() {
        return isReaderAvailable() && isSerialExist();
    }

    private boolean isCommandProcessing() {
        // With no protocol this reports busy, so callers reject the command. isCommandBlocked, by
        // contrast, reports not blocked in that case.
        if (protocol != null) {
            // A state other than 0 means another command is still running
            if (protocol.getState() != 0) {
                Logger2.log(0, true, logTag, "Can't process command. Other command is processing. " + protocol.getState());
                Logger2.log(0, true, logTag, "Current state = " + protocol.getState());
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isCommandBlocked() {
        if (protocol != null) {
            if (protocol.isBlocked()) {
                Logger2.log(0, true, logTag, "Can't process command. blocked. Other command is processing.");
                Logger2.log(0, true, logTag, "Current state = " + protocol.getState());
                return true;
            }
            return false;
        }
        return false;
    }

    private int checkKillPassword(String killPassword) {
        Logger2.log(3, true, logTag, "checkKillPassword");
        // A null password or one whose length is not exactly 8 characters returns -3.
        if (killPassword == null || killPassword.length() != 8) {
            Logger2.log(0, true, logTag, "killPassword length error. Correct length = SDConsts.KILL_PASSWORD_LENGTH");
            return -3;
        }

        return 0;
    }

    private int checkAccessPassword(String accessPassword) {
        Logger2.log(3, true, logTag, "checkAccessPassword");
        // The same length rule as the kill password applies: non-null and exactly 8 characters.
        if (accessPassword == null || accessPassword.length() != 8) {
            Logger2.log(0, true, logTag, "accessPassword length error. Correct length = SDConsts.ACCESS_PASSWORD_LENGTH");
            return -3;
        }

        return 0;
    }

    private int checkMemType(int memType) {
        Logger2.log(3, true, logTag, "checkMemType");
        // Memory types 0 to 3 are accepted, and anything outside that range returns -3.
        if (memType > 3 || memType < 0) {
            Logger2.log(0, true, logTag,
                "RFMemType range = SDConsts.RFMemType.RESERVED ~ SDConsts.RFMemType.USER");
            return -3;
        }

        return 0;
    }

    private String processSBCmdString(byte byCmd) {
        Logger2.log(3, true, logTag, "processSBCmdString b");
        return protocol.processSbCmdString2(byCmd);
    }

    private int processSBCmd(byte byCmd) {
        Logger2.log(3, true, logTag, "processSBCmd b");
        return protocol.processSbCmd2(byCmd);
    }

    private int processSBCmdArray(byte byCmd, byte[] parameter) {
        Logger2.log(3, true, logTag, "processSBCmd b[]");
        return protocol.processSbCmdWithData2(byCmd, parameter);
    }

    // On sled type 1 a result of 22 means the command is not supported
    private int processSDCmd(byte byCmd) {
        Logger2.log(3, true, logTag, "processSDCmd b");
        int result = protocol.processSdCmd2(byCmd);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    /**
     * Reply 22 on sled type 1 is mapped to -36 here, the same way as in processSDCmd.
     */
    private int processSDCmdPair(byte byParam, byte byValue) {
        Logger2.log(3, true, logTag, "processSDCmd b b");
        int result = protocol.processSdCmdTwoArgs(byParam, byValue);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    /**
     * Reply 22 on sled type 1 is mapped to -36 here, the same way as in processSDCmd.
     */
    private int processSDCmdArray(byte byParam, byte[] parameter) {
        Logger2.log(3, true, logTag, "processSDCmd b b[]");
        int result = protocol.processSdCmdWithData(byParam, parameter);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private String processSDCmdString(byte byCmd) {
        String result;
        Logger2.log(3, true, logTag, "processSDCmdString b");
        result = protocol.processSdCmdString2(byCmd);

        // Only the codes -1 and -32 are replaced with text. Any other reply, including other
        // negative codes, passes through unchanged.
        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }

    private String processSBCmdStringAlt(byte byCmd) {
        Logger2.log(3, true, logTag, "processSBCmdString b");
        return protocol.processSbCmdString(byCmd);
    }

    /**
     * Reply 22 on sled type 1 is mapped to -36 here, the same way as in processSDCmd.
     */
    private int processSBCmdE710(byte byCmd) {
        Logger2.log(3, true, logTag, "processSBCmdE710 b");
        int result = protocol.processSbCmd(byCmd);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSBCmdE710Array(byte byCmd, byte[] parameter) {
        Logger2.log(3, true, logTag, "processSBCmdE710 b[]");
        int result = protocol.processSbCmdWithData(byCmd, parameter);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    /**
     * Reply 22 on sled type 1 is mapped to -36 here, the same way as in processSDCmd.
     */
    private int processSDCmdE710(byte byCmd) {
        Logger2.log(3, true, logTag, "processSDCmdE710 b");
        int result = protocol.processSdCmd(byCmd);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSDCmdE710Pair(byte byParam, byte byValue) {
        Logger2.log(3, true, logTag, "processSDCmdE710 b b");
        int result = protocol.processSdCmdWithPair(byParam, byValue);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }


    private int processSDCmdE710Array(byte byParam, byte[] parameter) {
        Logger2.log(3, true, logTag, "processSDCmdE710 b b[]");
        int result = protocol.processSdCmdWithPayload(byParam, parameter);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }


    private String processSDCmdStringE710(byte byCmd) {
        String result;
        Logger2.log(3, true, logTag, "processSDCmdStringE710 b");
        result = protocol.processSdCmdString(byCmd);
        // This maps the same error replies as processSDCmdString, for the E710 command set.
        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }


    // Checks the region against the host serial number, then sets the power limit for the command
    private int readHostSerialCommand(int Cmd) {
        int pwrlt;
        int regtype = protocol.mapCmdToTypeA(Cmd);
        String regi =  SD_GetHostSerialNumber();

        // A null serial skips the region check. A region mismatch returns -1 before any power
        // limit is set.
        if (regi != null) {
            if (!checkHf550xRegion(regtype, regi)) {
                return -1;
            }
        }

        // This power table must match readSerialCommand. Example: regtype 0 with Cmd 35 gives a
        // limit of 14, and any other regtype gives 30 unless it is 3, 6 or 8.
        if (regtype == 7) {
            pwrlt = setPowerLimit(26);
        } else if (regtype == 0) {
            if (Cmd == 35) {
                pwrlt = setPowerLimit(14);
            } else if (Cmd == 33) {
                pwrlt = setPowerLimit(20);
            } else if (Cmd == 28
                || Cmd == 22
                || Cmd == 10) {
                pwrlt = setPowerLimit(26);
            } else if (Cmd == 34) {
                pwrlt = setPowerLimit(27);
            } else if (Cmd == 19) {
                pwrlt = setPowerLimit(22);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else if (regtype == 1) {
            if (Cmd == 36 || Cmd == 37) {
                pwrlt = setPowerLimit(26);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else {
            if (regtype == 3) {
                pwrlt = setPowerLimit(24);
            } else if (regtype == 6) {
                pwrlt = setPowerLimit(17);
            } else if (regtype == 8) {
                pwrlt = setPowerLimit(27);
            } else {
                pwrlt = setPowerLimit(30);
            }
        }
        // The returned value is whatever setPowerLimit returns, so it depends on that call's
        // result code.
        return pwrlt;
    }


    // Checks the region against the sled's part number, then sets the power limit for the command
    private int readSerialCommand(int Cmd) {
        int pwrlt;
        int regtype = protocol.mapCmdToTypeA(Cmd);
        // On failure processSDCmdString returns "Error" or "Timeout error", not null, so the
        // region check still runs on that text.
        String regi =  processSDCmdString((byte) 9);

        if (regi != null) {
            if (!checkRfr900Region(regtype, regi)) {
                return -1;
            }
        }

        // This table is kept identical to the one in readHostSerialCommand. For example, regtype 1
        // with Cmd 36 or 37 gives 26, and otherwise 30.
        if (regtype == 7) {
            pwrlt = setPowerLimit(26);
        } else if (regtype == 0) {
            if (Cmd == 35) {
                pwrlt = setPowerLimit(14);
            } else if (Cmd == 33) {
                pwrlt = setPowerLimit(20);
            } else if (Cmd == 28
                || Cmd == 22
                || Cmd == 10) {
                pwrlt = setPowerLimit(26);
            } else if (Cmd == 34) {
                pwrlt = setPowerLimit(27);
            } else if (Cmd == 19) {
                pwrlt = setPowerLimit(22);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else if (regtype == 1) {
            if (Cmd == 36 || Cmd == 37) {
                pwrlt = setPowerLimit(26);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else {
            if (regtype == 3) {
                pwrlt = setPowerLimit(24);
            } else if (regtype == 6) {
                pwrlt = setPowerLimit(17);
            } else if (regtype == 8) {
                pwrlt = setPowerLimit(27);
            } else {
                pwrlt = setPowerLimit(30);
            }
        }
        return pwrlt;
    }
}
