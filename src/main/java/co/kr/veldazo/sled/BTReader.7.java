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

/**
 * Bluetooth 통신을 통한 기능들을 사용하기 위한 class.<br>
 * AbstractReader의 Bluetooth 구현체이며,<br>
 * IBluetoothManager 인터페이스를 구현하고 있다.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {
    private static final String TAG;

    private static final String[] TRIGGER_MODE_VALUES;

    private Context context;
    private Handler handler;
    private BTProtocol protocol;

    private boolean initialized = false;

    private String cachedId;

    private ReaderState helper;

    private InventoryBuffer inventoryBuffer;

    private static BTReader instance;

    private int state;

    /**
     * Reads a preset string for presetType 0 to 3, mapped to parameter ids 185, 187, 189 and 191.
     * Errors come back as the decimal string of the code, for example "-3" for an out-of-range
     * type, so callers compare strings. The type is checked before any state, so a bad argument
     * yields "-3" even with Bluetooth off.
     */
    @Override
    public String SB_GetBarcodePresetValue(int presetType) {
        Logger2.log(3, true, TAG, "SB_GetBarcodePresetValue");

        int paramId;
        switch (presetType) {
            case 0:
                paramId = 185;
                break;
            case 1:
                paramId = 187;
                break;
            case 2:
                paramId = 189;
                break;
            case 3:
                paramId = 191;
                break;
            default: {
                Logger2.log(0, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return Integer.toString(-3);
            }
        }

        // The first failing check decides the code, in this order: Bluetooth enabled, connected,
        // initialized with a protocol object, not blocked, idle, not in hotswap.
        if (!BT_IsEnabled()) {
            return Integer.toString(-15);
        }
        if (!isBTConnected()) {
            return Integer.toString(-5);
        }
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandProcessing()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }

        String s = null;

        // 프로토콜 버전에 따라 다른 명령으로 값을 읽는다.
        switch (protocol.getProtocolVersion()) {
            case 1: {
                s = processSdCmdString((byte) paramId);
                if (s != null && s.length() > 15) return Integer.toString(-36);
                break;
            }
            case 2: {
                s = processSdCmdStringE710((byte) paramId);
                if (Integer.toString(255).equals(s)) return Integer.toString(-36);
                break;
            }
        }

        return s;
    }

    /**
     * The low-battery check, at level 4 or below, is the only check with a side effect: it pauses
     * the barcode listener before returning -12. The hotswap and mode-key checks apply only while
     * connected. When not connected, the press or release is still sent to the protocol.
     */
    @Override
    public int BC_SetTriggerState(boolean enable) {
        Logger2.log(3, true, TAG, "BC_SetTriggerState");

        int result = 0;

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()) {
            return -4;
        }

        if(isOtherCommandProcessing()) {
            return -4;
        }

        if(isBTConnected()) {
            if(checkHotswapState()) {
                return -37;
            }
            // When the trigger mode is not 1 and the mode key is enabled, the soft trigger is
            // refused with -6.
            if(SD_GetTriggerMode() != 1) {
                if( SD_GetModeKeyEnableState() == 1 ) {
                    return -6;
                }
            }
        }

        if (enable) {
            result = protocol.barcodePressed() ? 0 : -35;
        } else {
            result = protocol.barcodeReleased(false) ? 0 : -35;
        }

        return result;
    }

    /**
     * 바코드 관련 프로세스를 일시중지한다.
     * @return 성공 여부를 리턴한다. 0 이면 성공이며, 나머지는 에러를 의미한다. SD_Errors 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_PauseBarcode() {
        Logger2.log(3, true, TAG, "BC_PauseBarcode");

        int result = 0;

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            result = -7;
            return result;
        }

        if(isCommandBlocked()){
            result = -4;
            return result;
        }

        if(isOtherCommandProcessing()) {
            result = -4;
            return result;
        }

        result = protocol.pauseBcListener() ? 0 : -34;
        return result;
    }

    /**
     * 바코드 관련 프로세스를 재개한다.
     * @return 성공여부를 리턴한다. 0 이면 성공이며, 나머지는 에러를 의미한다. SDErrors 테이블 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_ResumeBarcode() {
        // On success this blocks the calling thread for 500 ms before returning 0.
        Logger2.log(3, true, TAG, "BC_ResumeBarcode");

        int result = 0;

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            result = -7;
            return result;
        }

        if (isCommandBlocked()) {
            result = -4;
            return result;
        }

        if (isOtherCommandProcessing()) {
            result = -4;
            return result;
        }

        if (!protocol.resumeBcListener(null)) {
            result = -33;
        } else {
            result = 0;
        }

        if(result == 0) {
            DataUtils.sleepMillis(500L);
        }

        return result;
    }

    @Override
    public void BC_ResumeBarcode(BCResumeListener listener) {
        Logger2.log(3, true, TAG, "BC_ResumeBarcode BCResumeListener");
        int result = 0;

        if(listener == null) {
            Logger2.log(0, true, TAG, "BCResumeListener is null");
            return;
        }

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            listener.onCompleted(-12);
            return;
        }

        if (!checkCondition()) {
            result = -7;
            listener.onCompleted(result);
            return;
        }

        if (isCommandBlocked()) {
            result = -4;
            listener.onCompleted(result);
            return;
        }

        if (isOtherCommandProcessing()) {
            result = -4;
            listener.onCompleted(result);
            return;
        }

        if (!protocol.resumeBcListener(listener)) {
            result = -33;
        } else {
            result = 0;
        }

        if(result != 0) {
            listener.onCompleted(result);
        }
    }

    /**
     * 현재 Barcode 상태를 리턴한다.
     * @return
     * Barcode Scanner enable - 0,
     * Barcode Scanner disable - 1,
     * Barcode Scanner not supported Device - 2.
     */
    @Override
    public int BC_GetBarcodeState() {
        // Low battery reports 1 (disabled) instead of an error code, after pausing the listener. A
        // null protocol reports 2, and a missing scanner reports 1.
        Logger2.log(3, true, TAG, "BC_GetBarcodeState");
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return 1;
        }
        return protocol != null
                ? (protocol.barcodeScanner == null ? 1 : 0)
                : 2;
    }

    /**
     * 바코드 키 포맷을 설정한다.
     * @return 0 - 성공, 나머지는 에러 상태, SDErrors 테이블 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeKeyFormat(int mode){
        Logger2.log(3, true, TAG, "BC_SetBarcodeKeyFormat");

        if(mode > 3 || mode < 0) {
            Logger2.log(0, true, TAG, "BC_SetBarcodeKeyFormat range = SDConsts.BCKeyFormat.PTT_SCAN ~ SDConsts.BCKeyFormat.SCAN_SCAN");
            return -3;
        }
        int keyCodeL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyCodeR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");
        int result = 0;
        Logger2.log(0, true, TAG, "BCKeyFormat = " + mode);

        KeyMapperManager api = null;
        try {
            // Resolving KeyMapperManager throws NoClassDefFoundError on devices without that
            // class, which sends control to the outer fallback below.
            api = (KeyMapperManager) context.getSystemService("keymapper");
            if(api == null) {
                result = -36;
                return result;
            }

            try {
                // Mode 0 removes both remaps, 1 swaps L and R, 2 maps only R to L, and 3 maps only
                // L to R. BC_GetBarcodeKeyFormat decodes these same pairs, so the two must change
                // together.
                switch (mode) {
                    case 0:
                        api.removeKeyMapSetting(keyCodeL);
                        api.removeKeyMapSetting(keyCodeR);
                        break;
                    case 1:
                        api.setKeyMapping(keyCodeL, keyCodeR);
                        api.setKeyMapping(keyCodeR, keyCodeL);
                        break;
                    case 2:
                        api.removeKeyMapSetting(keyCodeL);
                        api.setKeyMapping(keyCodeR, keyCodeL);
                        break;
                    case 3:
                        api.setKeyMapping(keyCodeL, keyCodeR);
                        api.removeKeyMapSetting(keyCodeR);
                        break;
                    default:
                        break;
                }
            } catch (NoSuchMethodError e) {
                Logger2.log(0, true, TAG, "not supported API.");
                result = -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(0, true, TAG, "not supported Class.");
                result = -36;
            } catch (NullPointerException e) {
                Logger2.log(0, true, TAG, "NullPointerException");
                result = -36;
            }
        } catch (NoClassDefFoundError e2) {
            // Fallback when KeyMapper is absent. On SDK 23 and above the mode goes out as a
            // broadcast extra, which returns no result, so 0 is reported after a 20 ms pause.
            // Below 23 the mode is written as a property through the custom service, and a missing
            // service or RemoteException gives -1.
            Logger2.log(0, true, TAG, "Can't find KeyMapper class");
            if (Build.VERSION.SDK_INT >= 23) {
                String strDevice = Build.DEVICE;
                String strProduct = Build.PRODUCT;
                String strModel = Build.MODEL;
                Intent msg = new Intent();
                msg.setAction("com.bluebird.action.key_custom.switch");
                msg.putExtra("mode", mode);
                context.sendBroadcast(msg);
                DataUtils.sleepMillis(20L);
            } else {
                try {
                    ICustomService aCustomService = ICustomService.Stub
                            .asInterface(ServiceManager.getService("customservice"));
                    if (aCustomService != null) {
                        try {
                            aCustomService.setBBProperty("persist.bluebird.key_custom", Integer.toString(mode));
                        } catch (RemoteException e3) {
                            result = -1;
                        }
                    } else {
                        result = -1;
                    }
                } catch (Exception ex) {
                    Logger2.log(0, true, TAG, "This API is not supported in this device.");
                    result = -36;
                } catch (NoClassDefFoundError ex) {
                    Logger2.log(0, true, TAG, "This API is not supported in this device.");
                    result = -36;
                }
            }
        }
        return result;
    }

    /**
     * 바코드의 키 설정값을 리턴한다.
     * @return 값은 BCKeyFormat Type 으로 리턴하며 음수일때는 에러 상태이다. SDErrors 테이블 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_GetBarcodeKeyFormat() {
        Logger2.log(3, true, TAG, "BC_GetBarcodeKeyFormat");
        int mode = 0;
        int keyCodeL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyCodeR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        KeyMapperManager api = null;
        try {
            api = (KeyMapperManager) context.getSystemService("keymapper");

            if(api == null) {
                return -36;
            }
            try {
                KeyMapperData dataL = api.getKeyMapping(keyCodeL);
                KeyMapperData dataR = api.getKeyMapping(keyCodeR);

                // Any mapping pair that matches none of the written patterns is reported as 3.
                if(dataL == null && dataR == null)
                    mode = 0;
                else if(dataL != null && dataL.getTargetKey() == keyCodeR && dataR != null && dataR.getTargetKey() == keyCodeL)
                    mode = 1;
                else if(dataL != null && dataL.getTargetKey() == keyCodeR && dataR == null)
                    mode = 3;
                else if(dataL == null && dataR != null && dataR.getTargetKey() == keyCodeL)
                    mode = 2;
                else
                    mode = 3; // invalid key mapping
            } catch (NoSuchMethodError e) {
                Logger2.log(0, true, TAG, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(0, true, TAG, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                Logger2.log(0, true, TAG, "NullPointerException");
                return -36;
            }
        } catch (NoClassDefFoundError e2) {
            Logger2.log(0, true, TAG, "Can't find KeyMapper class");
            // Reads the property through the hidden android.os.SystemProperties by reflection,
            // with default "0", so an unset property yields mode 0.
            if (Build.VERSION.SDK_INT >= 23) {
                Class<?> c;
                try {
                    c = Class.forName("android.os.SystemProperties");
                } catch (ClassNotFoundException e3) {
                    e3.printStackTrace();
                    return -36;
                }
                Method get;
                try {
                    get = c.getMethod("get", String.class,
                            String.class);
                } catch (NoSuchMethodException e4) {
                    e4.printStackTrace();
                    return -36;
                }
                String strProperty = null;
                try {
                    strProperty = (String) get.invoke(c,
                            "persist.bluebird.key_custom", "0");
                } catch (IllegalAccessException e6) {
                    e6.printStackTrace();
                    return -36;
                } catch (IllegalArgumentException e6) {
                    e6.printStackTrace();
                    return -36;
                } catch (InvocationTargetException e6) {
                    e6.printStackTrace();
                    return -36;
                }
                if (strProperty == null)
                    return -36;
                mode = Integer.parseInt(strProperty);
            } else {
                // Below SDK 23, a RemoteException or an empty or null property returns 0, not an
                // error. A null service leaves mode at 0.
                try {
                    ICustomService aCustomService = ICustomService.Stub
                            .asInterface(ServiceManager.getService("customservice"));
                    if (aCustomService != null) {
                        String strProperty = null;
                        try {
                            strProperty = aCustomService.getBBProperty("persist.bluebird.key_custom");
                        } catch (RemoteException e3) {
                            return 0;
                        }
                        if(strProperty == null || strProperty.equals(""))
                            return 0;

                        mode = Integer.parseInt(strProperty);
                    }
                } catch (Exception ex) {
                    Logger2.log(0, true, TAG, "This API is not supported in this device.");
                    return -36;
                } catch (NoClassDefFoundError ex) {
                    Logger2.log(0, true, TAG, "This API is not supported in this device.");
                    return -36;
                }
            }
        }
        return mode;
    }

    /**
     * 바코드의 트리거 모드를 설정한다.
     * @return
     * 0  - 성공
     * -3 - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeTriggerMode(int enable) {
        Logger2.log(3, true, TAG, "BC_SetBarcodeTriggerMode");

        // The range check runs before the battery check, so bad arguments return -3 without
        // pausing the listener.
        if(enable > 3 || enable < 0) {
            Logger2.log(0, true, TAG, "BCBarcodeTriggerMode range = SDConsts.BCBarcodeTriggerMode.LEVEL ~ SDConsts.BCBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()) {
            return -4;
        }

        if(isOtherCommandProcessing()) {
            return -4;
        }

        if(isBTConnected()) {
            if(checkHotswapState()) {
                return -37;
            }
        }

        // enable is an index into TRIGGER_MODE_VALUES, and the getter returns the index of the
        // matching string. The array order is therefore the public encoding, and it needs at least
        // 4 entries.
        int ret = protocol.barcodeSetParamStr(503, "value", TRIGGER_MODE_VALUES[enable]);
        return ret;
    }

    /**
     * 바코드의 트리거 모드를 리턴한다.
     * @return 트리거 모드 값, 음수일때는 에러 상태이다.
     * @see SDConsts.Errors
     */
    @Override
    public int BC_GetBarcodeTriggerMode() {
        Logger2.log(3, true, TAG, "BC_GetBarcodeTriggerMode");
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if(isBTConnected() && checkHotswapState()){
            return -37;
        }

        String readValue = protocol.barcodeGetParamStr(503, "value");
        for(int i = 0; i < TRIGGER_MODE_VALUES.length; ++i) {
            // A read value that matches no entry passes through as -36 or -35 when it is that
            // string; anything else becomes -1.
            if(TRIGGER_MODE_VALUES[i].equals(readValue)) return i;
        }

        if("-36".equals(readValue)) return -36;
        else if("-35".equals(readValue)) return -35;
        else return -1;
    }

    /**
     * 바코드에 MulitScan 기능을 설정한다.
     * @param enable
     * MultiScan 기능 설정값(0 : disable, 1 : enable)
     * @return
     * 0          - 성공
     * -3       - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeMultiScan(int enable) {
        Logger2.log(3, true, TAG, "BC_SetBarcodeMultiScan");

        if(enable != 0 && enable != 1) {
            Logger2.log(0, true, TAG, "BCMultiScanState range = SDConsts.BCMultiScanState.DISABLE or SDConsts.BCMultiScanState.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // Parameter 572 holds 0 or 1 as a decimal string and is read back by
        // BC_GetBarcodeMultiScanState.
        int ret = protocol.barcodeSetParamStr(572, "value", Integer.toString(enable));
        return ret;
    }

    @Override
    public int BC_GetBarcodeMultiScanState() {
        Logger2.log(3, true, TAG, "BC_GetBarcodeMultiScanState");

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeGetParamInt(572,
                "value");
    }

    /**
     * 바코드 MultiScan 기능의 동작 횟수를 설정한다.
     * @param mode
     * MultiScan 기능의 동작 횟수
     * @see SDConsts.BCBarcodeMultiNumber
     * @return
     * 0       - 성공
     * -3      - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeMultiScanNumber(int mode) {
        Logger2.log(3, true, TAG, "BC_SetBarcodeMultiScanNumber");
        // Accepts 1 to 10 inclusive; the value is written to parameter 573 as a decimal string.
        if(mode > 10 || mode < 1) {
            Logger2.log(0, true, TAG, "BCBarcodeMultiNumber range = SDConsts.BCBarcodeMultiNumber.MIN ~ SDConsts.BCBarcodeMultiNumber.MAX");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        int ret = protocol.barcodeSetParamStr(573,
                "value", Integer.toString(mode));
        return ret;
    }

    /**
     * 현재 MultiScan 기능 동작 횟수 설정값을 리턴한다.
     * @return
     * 동작 횟수, 음수일때는 에러 상태이다.
     * @see SDConsts.Errors
     */
    @Override
    public int BC_GetBarcodeMultiScanNumber() {
        Logger2.log(3, true, TAG, "BC_SetBarcodeMultiScanNumber");
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if(isBTConnected() && checkHotswapState()){
            return -37;
        }

        String readValue = protocol.barcodeGetParamStr(573, "value");
        // A null read gives -1, and the strings "-36" and "-35" pass through as codes. Other
        // values are parsed as the count.
        if(readValue == null) return -1;

        if("-36".equals(readValue)) return -36;
        else if("-35".equals(readValue)) return -35;
        else return Integer.parseInt(readValue);
    }

    /**
     * 바코드의 Multi Scan 타입을 설정한다.
     * @param enable
     * Multi Scan type 설정값(0 또는 1)
     * @return
     * 0          - 성공
     * -3       - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeMultiScanType(int enable) {
        Logger2.log(3, true, TAG, "BC_SetBarcodeMultiScanType");

        if(enable != 0 && enable != 1) {
            Logger2.log(0, true, TAG, "BCMultiScanType range = SDConsts.BCMultiScanType.DISABLE or SDConsts.BCMultiScanType.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // Parameter 574 holds 0 or 1 and is read back by BC_GetBarcodeMultiScanType.
        int ret = protocol.barcodeSetParamStr(574, "value", Integer.toString(enable));
        return ret;
    }

    @Override
    public int BC_GetBarcodeMultiScanType() {
        Logger2.log(3, true, TAG, "BC_GetBarcodeMultiScanType");

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeGetParamInt(574, "value");
    }

    /**
     * 스캐너 파라미터를 설정한다.
     * @param barcodeParamId 바코드 파라미터 ID
     * @param value 바코드 파라미터 값
     * @return
     * 0 - 성공, 나머지는 에러 상태
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeParam(int barcodeParamId, String value){
        // Raw passthrough: neither the id nor the value is checked, and unlike the named setters
        // there is no hotswap check.
        Logger2.log(3, true, TAG, "BC_SetBarcodeParamStr");

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if (isCommandBlocked()) {
            return -4;
        }

        if (isOtherCommandProcessing()) {
            return -4;
        }

        int ret = protocol.barcodeSetParameter(barcodeParamId, value);
        return ret;
    }

    @Override
    public String BC_GetBarcodeParam(int barcodeParamId){
        // Errors come back as decimal strings in the same channel as parameter values.
        Logger2.log(3, true, TAG, "BC_GetBarcodeParam");

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return Integer.toString(-12);
        }

        if (!checkCondition()) {
            return Integer.toString(-7);
        }

        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }

        if (isOtherCommandProcessing()) {
            return Integer.toString(-4);
        }

        return protocol.barcodeGetParameter(barcodeParamId);
    }

    /**
     * Reader 를 다시 초기화한다.<br>
     * 통신 객체가 사용 가능하면 새 context 와 handler 로 다시 연다.
     * @param context 시스템 context 를 넘긴다.
     */
    private void reInit(Context context, Handler handler) {
        // A null context or handler clears initialized and keeps the old fields, so every call
        // gated by checkCondition then returns -7. ReaderState is created only once. The protocol
        // is reopened only when it reports itself available.
        Logger2.log(3, true, TAG, "reInit");

        if (context == null || handler == null) {
            Logger2.log(0, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
            return;
        }

        this.context = context;
        this.handler = handler;
        initialized = true;
        // Cleared so the id is not served from a previous session.
        cachedId = null;
        if (helper == null) helper = new ReaderState();
        if (protocol != null && protocol.isAvailable()) protocol.open(this.context, this.handler);
    }

    /**
     *
     * @return 리턴 값이 true 이면 Bluetooth 연결 중이며, false 이면 연결이 끊어진 상태이다.
     */
    private boolean isBTConnected() {
        Logger2.log(3, true, TAG, "isBTConnected");
        // 2 is the connected value of BT_GetConnectState.
        return (BT_GetConnectState() == 2);
    }

    /**
     * 
     * @return true - Reader 가 정상이다.
     */
    private boolean isReaderAvailable() {
        Logger2.log(3, true, TAG, "isReaderAvailable");
        if (!initialized) {
            Logger2.log(0, true, TAG, "Reader is not available. Retry GetReader.");
        }
        return initialized;
    }

    /**
     * Bluetooth 통신 객체가 존재하는지 확인한다.
     */
    private boolean isBTObjectAvailable() {
        Logger2.log(3, true, TAG, "isBTObjectAvailable");
        if (protocol == null) {
            Logger2.log(0, true, TAG, "Bluetooth object is not exist");
            return false;
        }
        return true;
    }

    /**
     * 현재 SLED 가 RFID 모드인지 아닌지 여부를 확인하여 반환한다.
     * @return
     * true - RFID 모드
     * false - RFID 모드가 아닌 상태
     */
    private boolean isRFIDMode() {
        Logger2.log(3, true, TAG, "isRFIDMode");
        // Trigger mode 0 is treated as RFID mode.
        return SD_GetTriggerMode() == 0;
    }

    /**
     * 지원되는 버전이면 보드 타입을 읽고, 아니면 0 을 반환한다.
     */
    private int getBoardType() {
        Logger2.log(3, true, TAG, "getBoardType");
        // Below version 20161104 the command is not sent and 0 is returned.
        if (isVersionAtLeast(20161104)) return processSdCmd((byte) 25);
        else return 0;
    }

    /**
     * Hotswap 조건 확인
     * @return
     * true - Hotswap 상태(진행 불가능)
     * false - 진행 가능 상태
     */
    private boolean checkHotswapState() {
        Logger2.log(3, true, TAG, "checkHotswapState");
        // Dereferences protocol; callers run checkCondition first, so protocol is non-null here.
        return protocol.isHotswapState();
    }

    /**
     * 사용 가능한 상태 처리를 위한 메소드
     * @return true - 진행 가능
     * false - 진행불가능(리더 오류)
     */
    private boolean checkCondition() {
        Logger2.log(3, true, TAG, "checkCondition");
        // initialized is checked first, so an uninitialized reader logs only that message.
        return isReaderAvailable() && isBTObjectAvailable();
    }

    /**
     * 다른 명령이 처리 중이거나 통신 객체가 없으면 true 를 반환한다.
     */
    private boolean isOtherCommandProcessing() {
        // A null protocol counts as busy, so callers return -4. Any state other than 0 means
        // another command is in progress.
        if (protocol != null) {
            if (protocol.getState() != 0) {
                Logger2.log(0, true, TAG, "Can't process command. Other command is processing." + protocol.getState());
                Logger2.log(0, true, TAG, "Current state = " + protocol.getState());
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * 명령 처리가 막혀 있으면 true 를 반환한다.
     */
    private boolean isCommandBlocked() {
        // A null protocol is not treated as blocked here; isOtherCommandProcessing covers that
        // case.
        if (protocol != null && protocol.isBlocked()) {
            Logger2.log(0, true, TAG, "Can't process command. blocked. Other command is processing.");
            Logger2.log(0, true, TAG, "Current state = " + protocol.getState());
            return true;
        }
        return false;
    }

    /**
     * Kill password 의 길이를 확인한다.
     * @param password
     * @return 0 - 정상, -3 - 길이 오류
     */
    private int checkKillPassword(String password) {
        Logger2.log(3, true, TAG, "checkKillPassword");

        // Exactly 8 characters are required; null is rejected with -3.
        if (password == null || password.length() != 8) {
            Logger2.log(0, true, TAG, "killPassword length error. Correct length = SDConsts.KILL_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    /**
     * Access password 의 길이를 확인한다.
     * @param password
     * @return 0 - 정상, -3 - 길이 오류
     */
    private int checkAccessPassword(String password) {
        Logger2.log(3, true, TAG, "checkAccessPassword");

        // Exactly 8 characters are required; null is rejected with -3.
        if (password == null || password.length() != 8) {
            Logger2.log(0, true, TAG, "accessPassword length error. Correct length = SDConsts.ACCESS_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }
}
