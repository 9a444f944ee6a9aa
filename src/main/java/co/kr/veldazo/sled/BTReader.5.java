package co.kr.veldazo.sled;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Bluetooth reader front end. Every command method runs the same guard chain in the same order:
 * Bluetooth enabled (-15), link connected (-5), checkCondition (-7), command blocked or already
 * processing (both -4), and hot-swap state (-37). The first failing check decides the code, so the
 * caller sees only one cause even when several apply. After the guards, the call is routed by
 * protocol version 1 or 2. Any other version gives -1 in the int methods.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {

    private static final String TAG;
    private static final String[] ERROR_MESSAGES;

    private static BTReader instance;
    private BTProtocol protocol;
    private int state;


    private Context context;
    private boolean initialized = false;
    private DeviceStatus helper;

    @Override
    public int SD_SetAutoSleepTimeout(int timeout) {
        Logger2.log(3, true, TAG, "SD_SetAutoSleepTimeout int");

        // The accepted range is 0 to 6, matching NO_SLEEP to MIN_10 in the log text. The range is
        // checked before any Bluetooth check, so a bad value returns -3 even when Bluetooth is off
        // or the link is down.
        if (timeout > 6 || timeout < 0) {
            Logger2.log(0, true, TAG, "SDSleepTimeout range = SDConsts.SDSleepTimeout.NO_SLEEP ~ SDConsts.SDSleepTimeout.MIN_10");
            return -3;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            // Blocked and processing both map to -4, so the caller cannot tell which of the two
            // stopped the command.
            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                // For version 1, this setter and the mode key and trigger key setters go through
                // processSbCmdBytes, and for version 2 through processSdCmdBytes. The other
                // setters use the Pair helpers instead, so keep each command on the path it
                // already uses.
                case 1:
                    // (byte) -122 is the unsigned byte 0x86, and command codes here are written as
                    // signed Java bytes.
                    return processSbCmdBytes((byte) -122, DataUtils.intToByte(timeout));

                case 2:
                    return processSdCmdBytes((byte) -122, DataUtils.intToByte(timeout));

                default:
                    return -1;
            }
        }
    }

    @Override
    public int SD_GetAutoSleepTimeout() {

        Logger2.log(3, true, TAG, "SD_GetAutoSleepTimeout");

        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSdCmd((byte) 18);

            case 2:
                return processSdCmdE710((byte) 18);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetTagBuzzerSound() {
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSdCmd((byte) 29);

            case 2:
                return processSdCmdE710((byte) 29);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetTagBuzzerEnable(int state) {
        Logger2.log(3, true, TAG, "SD_SetTagBuzzerEnable");

        // Only 0 and 1 pass. The (byte) cast below depends on this, since a larger int would be
        // truncated to its low byte.
        if (state < 0 || state > 1) {

            Logger2.log(0, true, TAG, "SD_SetTagBuzzerEnable range = SDConsts.SD_SetTagBuzzerEnable.DISABLE or SDConsts.SD_SetTagBuzzerEnable.ENABLE");

            return -3;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    return processSdCmdPair((byte) -106, (byte) state);

                case 2:
                    return processSdCmdE710Pair((byte) -106, (byte) state);

                default: {
                    return -1;
                }
            }
        }
    }

    @Override
    public int SD_GetTagBuzzerState() {
        Logger2.log(3, true, TAG, "SD_GetTagBuzzerState");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSdCmd((byte) 28);

            case 2:
                return processSdCmdE710((byte) 28);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetBuzzerEnable(int state) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SetBuzzerEnable");

        // Only 0 and 1 pass. Other values skip every Bluetooth check and fall through to the -3
        // branch at the end.
        if (state >= 0 && state <= 1) {
            if (!this.BT_IsEnabled()) {

                return -15;
            } else if (!this.isBTConnected()) {

                return -5;
            } else if (!this.checkCondition()) {

                return -7;
            } else if (this.isCommandBlocked()) {

                return -4;
            } else if (this.isCommandProcessing()) {

                return -4;
            } else if (this.checkHotswapState()) {

                return -37;
            } else {
                switch (this.protocol.getProtocolVersion()) {
                    case 1:
                        return this.processSdCmdPair((byte) -119, (byte) state);

                    case 2:
                        return this.processSdCmdE710Pair((byte) -119, (byte) state);

                    default:
                        return -1;
                }
            }
        } else {
            Logger2.log(0, true, tag, "SDBuzzerState range = SDConsts.SDBuzzerState.MUTE or SDConsts.SDBuzzerState.NOISY");

            return -3;
        }
    }


    @Override
    public int SD_GetBuzzerState() {

        Logger2.log(3, true, TAG, "SD_GetBuzzerState");

        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSdCmd((byte) 19);

            case 2:
                return processSdCmdE710((byte) 19);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetLEDEnable(int led) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SetLEDEnable");

        // Only 0 and 1 pass, and anything else returns -3 before any Bluetooth check.
        if (led < 0 || led > 1) {
            Logger2.log(0, true, tag, "SD_SetLEDEnable range = SDConsts.SDLEDState.DISABLE or SDConsts.SDLEDState.ENABLE");

            return -3;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    return processSdCmdPair((byte) -117, (byte) led);

                case 2:
                    return processSdCmdE710Pair((byte) -117, (byte) led);

                default:
                    return -1;
            }
        }
    }

    @Override
    public int SD_GetLEDEnableState() {

        Logger2.log(3, true, TAG, "SD_GetTagBuzzerState");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSdCmd((byte) 31);

            case 2:
                return processSdCmdE710((byte) 31);

            default:
                return -1;
        }
    }

    @Override
    public int SD_GetChargeState() {
        Logger2.log(3, true, TAG, "SD_GetChargeState");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSdCmd((byte) 20);

            case 2:
                return processSdCmdE710((byte) 20);

            default:
                return -1;
        }
    }

    @Override
    public String SD_GetSerialNumber() {
        Logger2.log(3, true, TAG, "SD_GetSerialNumber");

        if (!this.BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!this.isBTConnected()) {

            // String getters return most error codes as their decimal text, such as "-15" or "-7".
            // A lost connection returns the literal "Error" instead of "-5". Callers parsing the
            // result must tell apart numeric text, "Error" and a real serial.
            return "Error";
        } else if (!this.checkCondition()) {

            return Integer.toString(-7);
        } else if (this.isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (this.isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (this.checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSdCmdString((byte) 9);

                case 2:
                    return this.processSdCmdStringE710((byte) 9);

                default:
                    return "Error";
            }
        }
    }

    @Override
    public String SD_GetHostSerialNumber(){
        String tag = TAG;
        Logger2.log(3, true, tag,"SD_GetHostSerialNumber");

        // Build.SERIAL is no longer usable from Android P on
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            String sn1 = Build.SERIAL;
            Logger2.log(3, true, tag, "sn1 = " + sn1);

            return sn1;
        } else {

            // From Android P on, the serial comes from HostSerialReader built on the stored
            // context, so that field must be set before this call.
            HostSerialReader reader = new HostSerialReader(context);
            return reader.getHostSerial();
        }

    }

    @Override
    public int SD_UpdateSLEDFirmware(String filePath){
        Logger2.log(3, true, TAG, "SD_UpdateSLEDFirmware");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        // The null path check comes after the Bluetooth checks, so with Bluetooth off a null path
        // returns -15, not -3.
        if (filePath == null) {

            return -3;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        // Battery gate: refuse with -14 only when the level is below 30 and the sled is not
        // charging (charge state 1). For example, level 25 while not charging gives -14, but level
        // 25 while charging proceeds, and so does level 80 in any charge state. Because &&
        // short-circuits, the charge state is queried only when the level is below 30.
        // SD_GetChargeState runs the whole guard chain again after this method's own checks have
        // passed. Any negative return from SD_GetBatteryStatus also counts as below 30.
        int batState = this.SD_GetBatteryStatus();
        if(batState < 30 && this.SD_GetChargeState() != 1) {

            return -14;

        } else {
            // The three file update entry points differ only in the two flags. The plain update
            // passes false, false, the smart update passes true, false and the bootloader update
            // passes false, true.
            return this.protocol.updateFwFile(filePath, false, false);
        }
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(String filePath) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_UpdateSLEDFirmwareAndDYN");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(filePath == null) {
            return -3;
        }
        // The file is checked with checkRfr900File before the condition, lock and hot-swap checks.
        // A file that fails returns -3, the same code as a null path.
        if (!this.checkRfr900File(filePath)) {
            Logger2.log(0, true, tag, "File is not available");
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        // Unlike the plain update, the DYN update requires charging (state 1) at any battery
        // level. A full battery that is not charging still gives -14.
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }

        switch(this.protocol.getProtocolVersion()) {
            case 1:
               return this.protocol.updateFwWithDynFile(filePath, false, false);
            case 2:

                // -36 is the code this class returns where a protocol version lacks a command, as
                // SD_GetSmartBatteryStatus does for version 1. Version 2 reaches this only after
                // the file, guard and charge checks have all passed.
                return -36;
            default:

                return -1;
        }
    }

    @Override
    public int SD_UpdateSLEDFirmware(Uri uri) {
        Logger2.log(3, true, TAG, "SD_UpdateSLEDFirmware");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (uri.toString() == null) {

            return -3;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        // This is the same battery gate as the path-based update: a level below 30 without
        // charging gives -14.
        int batState = this.SD_GetBatteryStatus();

        if(batState < 30 && this.SD_GetChargeState() != 1) {

            return -14;

        } else {
            return this.protocol.updateFwUri(uri, false, false);
        }
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(Uri uri) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_UpdateSLEDFirmwareAndDYN");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(uri.toString() == null) {
            return -3;
        }
        if(!this.checkRfr900Uri(uri)) {
            Logger2.log(0, true, tag, "File is not available");
            return -3;
        } else if(!this.checkCondition()) {
            return -7;
        } else if(this.isCommandBlocked()) {
            return -4;
        } else if(this.isCommandProcessing()) {
            return -4;
        } else if(this.checkHotswapState()) {
            return -37;
        } else {
            // This is the same rule as the path-based DYN update: charging is required whatever
            // the battery level.
            int chargeState = this.SD_GetChargeState();
            if(chargeState != 1) {
                return -14;
            } else {
                switch(this.protocol.getProtocolVersion()) {
                    case 1:
                        return this.protocol.updateFwWithDynUri(uri, false, false);
                    case 2:
                        return -36;
                    default:
                        return -1;
                }
            }
        }
    }

    /**
     * The bootloader update requires charging at any battery level and runs only on protocol
     * version 1. Version 2 returns -36 after the charge check.
     */
    @Deprecated
    public int SD_UpdateSLEDBootloader(String filePath) {
        Logger2.log(3, true, TAG, "SD_UpdateSLEDBootloader");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(filePath == null) {
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }
        switch (this.protocol.getProtocolVersion()){
            case 1:{
                return this.protocol.updateFwFile(filePath, false, true);
            }
            case 2:{
                return -36;
            }
            default:{
                return -1;
            }
        }
    }

    @Deprecated
    public int SD_UpdateSLEDBootloader(Uri uri) {
        Logger2.log(3, true, TAG, "SD_UpdateSLEDBootloader");

        if (!this.BT_IsEnabled()) {

            return -15;
        }

        if (!this.isBTConnected()) {

            return -5;
        }

        if (uri.toString() == null) {

            return -3;
        }

        if (!this.checkCondition()) {

            return -7;
        }

        if (this.isCommandBlocked()) {

            return -4;
        } else if (this.isCommandProcessing()) {

            return -4;
        } else if (this.checkHotswapState()) {

            return -37;
        } else {
            int chargeState = this.SD_GetChargeState();
            if (chargeState != 1) {

                return -14;
            } else {
                switch (this.protocol.getProtocolVersion()) {
                    case 1: {
                        return this.protocol.updateFwUri(uri, false, true);
                    }
                    case 2: {
                        return -36;
                    }
                    default: {
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * The smart update requires a file that passes checkRfr900File and a charging reader, and it
     * runs only on protocol version 1.
     */
    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(String filePath){
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SmartUpdateSLEDFirmware");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(filePath == null) {
            return -3;
        }
        if(!this.checkRfr900File(filePath)) {
            Logger2.log(0, true, tag, "File is not available");
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }
        switch(this.protocol.getProtocolVersion()) {
            case 1:{
                return this.protocol.updateFwFile(filePath, true, false);
            }
            case 2:{
                return -36;
            }
            default:
                return -1;
        }
    }


    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(Uri uri){
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SmartUpdateSLEDFirmware");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(uri.toString() == null) {
            return -3;
        }
        if(!this.checkRfr900Uri(uri)) {
            Logger2.log(0, true, tag, "File is not available");
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }

        switch(this.protocol.getProtocolVersion()) {
            case 1:{
                return this.protocol.updateFwUri(uri, true, false);
            }
            case 2:{
                return -36;
            }
            default:{
                return -1;
            }
        }
    }

    @Override
    public int SD_SetModeKeyEnable(int state) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SetModeKeyEnable");
        // Only 0 and 1 pass, and the value is converted with DataUtils.intToByte like the sleep
        // timeout. Out-of-range values return -3 before any Bluetooth check.
        if (state <= 1 && state >= 0) {
            if(!this.BT_IsEnabled()) {
                return -15;
            }
            if(!this.isBTConnected()) {
                return -5;
            }
            if(!this.checkCondition()) {
                return -7;
            }
            if(this.isCommandBlocked()) {
                return -4;
            }
            if(this.isCommandProcessing()) {
                return -4;
            }
            if(this.checkHotswapState()) {
                return -37;
            }
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSbCmdBytes((byte) -109, DataUtils.intToByte(state));
                case 2:
                    return this.processSdCmdBytes((byte) -109, DataUtils.intToByte(state));
                default:
                    return -1;
            }
        } else {
            Logger2.log(0, true, tag, "SDModeKeyState range = SDConsts.SDModeKeyState.DISABLE ~ SDConsts.SDModeKeyState.ENABLE");
            return -3;
        }
    }

    @Override
    public int SD_GetModeKeyEnableState(){
        Logger2.log(3, true, TAG, "SD_GetModeKeyEnableState");
        if(!this.BT_IsEnabled()) {
            return -15;
        } else if(!this.isBTConnected()) {
            return -5;
        } else if(!this.checkCondition()) {
            return -7;
        } else if(this.isCommandBlocked()) {
            return -4;
        } else if(this.isCommandProcessing()) {
            return -4;
        } else if(this.checkHotswapState()) {
            return -37;
        } else {
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSdCmd((byte) 21);
                case 2:
                    return this.processSdCmdE710((byte) 21);
                default:
                    return -1;
            }
        }
    }

    @Override
    public int SD_SetTriggerKeyEnable(int state) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SetTriggerKeyEnable");
        // Only 0 and 1 pass. Out-of-range values return -3 before any Bluetooth check.
        if(state <= 1 && state >= 0) {
            if(!this.BT_IsEnabled()) {
                return -15;
            }
            if(!this.isBTConnected()) {
                return -5;
            }
            if(!this.checkCondition()) {
                return -7;
            }
            if(this.isCommandBlocked()) {
                return -4;
            }
            if(this.isCommandProcessing()) {
                return -4;
            }
            if(this.checkHotswapState()) {
                return -37;
            }
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSbCmdBytes((byte) -108, DataUtils.intToByte(state));
                case 2:
                    return this.processSdCmdBytes((byte) -108, DataUtils.intToByte(state));
                default:
                    return -1;
            }
        } else {
            Logger2.log(0, true, tag, "SDTriggerKeyState range = SDConsts.SDTriggerKeyState.DISABLE ~ SDConsts.SDTriggerKeyState.ENABLE");
            return -3;
        }
    }

    @Override
    public int SD_GetTriggerKeyEnableState() {
        Logger2.log(3, true, TAG, "SD_GetTriggerKeyEnableState");
        if(!this.BT_IsEnabled()) {
            return -15;
        } else if(!this.isBTConnected()) {
            return -5;
        } else if(!this.checkCondition()) {
            return -7;
        } else if(this.isCommandBlocked()) {
            return -4;
        } else if(this.isCommandProcessing()) {
            return -4;
        } else if(this.checkHotswapState()) {
            return -37;
        } else {
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSdCmd((byte) 22);
                case 2:
                    return this.processSdCmdE710((byte) 22);
                default:
                    return -1;
            }
        }
    }


    @Override
    public int SD_SetBTName(String btName) {
        String tag = TAG;
        Logger2.log(3, true, tag, "SD_SetBTName");

        // The name must be 1 to 9 characters long, and null is logged as length 0. Invalid names
        // return -19 rather than -3 and are rejected before any Bluetooth check. The limit counts
        // chars, while getBytes() encodes with the platform default charset, so the bytes sent can
        // outnumber the characters for non-ASCII names.
        if (btName == null || btName.length() <= 0 || btName.length() > 9) {
            Logger2.log(0, true, tag, "SD_SetBTName::SledBluetoothDeviceName.length() = " + (btName == null ? 0 : btName.length()));
            Logger2.log(0, true, tag, "SledBluetoothDeviceName length range = 1 ~ SDConsts.BT_NAME_MAX_LENGTH");

            return -19;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Version 1 uses processSdCmdBytes here, the helper that version 2 uses for
                    // the timeout and key setters.
                    return processSdCmdBytes((byte) -125, btName.getBytes());

                case 2:
                    return processSdCmdE710Bytes((byte) -125, btName.getBytes());

                default:
                    return -1;
            }
        }
    }


    @Override
    public String SD_GetBTName() {
        Logger2.log(3, true, TAG, "SD_GetBTName");
        if (!BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!isBTConnected()) {

            return "Error";
        } else if (!checkCondition()) {

            return Integer.toString(-7);
        } else if (isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSdCmdString((byte) 6);

                case 2:
                    return this.processSdCmdStringE710((byte) 6);

                default:
                    // An unknown protocol version returns null here, while SD_GetSerialNumber
                    // returns "Error" in the same case.
                    return null;
            }
        }
    }


    @Override
    public String SD_GetBTVersion() {
        Logger2.log(3, true, TAG, "SD_GetBTVersion");
        if (!BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!this.isBTConnected()) {

            return "Error";
        } else if (!this.checkCondition()) {

            return Integer.toString(-7);
        } else if (this.isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (this.isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (this.checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    return this.processSdCmdString((byte) 23);

                case 2:
                    return this.processSdCmdStringE710((byte) 23);

                default:
                    return null;
            }
        }
    }

    // configuration command
    @Override
    public int SD_ResetConfiguration() {
        Logger2.log(3, true, TAG, "SD_ResetConfiguration");
        if (!BT_IsEnabled()) {

            return -15;
        } else if (!isBTConnected()) {

            return -5;
        } else if (!checkCondition()) {

            return -7;
        } else if (isCommandBlocked()) {

            return -4;
        } else if (isCommandProcessing()) {

            return -4;
        } else if (checkHotswapState()) {

            return -37;
        } else {
            switch (protocol.getProtocolVersion()) {
                case 1:
                    return processSdCmd((byte) -96);

                case 2:
                    return processSdCmdE710((byte) -96);

                default:
                    return -1;
            }
        }
    }

    // smart battery command
    @Override
    public String SD_GetSmartBatterySerial() {
        Logger2.log(3, true, TAG, "SD_GetSmartBatterySerial");

        if (!BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!isBTConnected()) {

            return "Error";
        } else if (!checkCondition()) {

            return Integer.toString(-7);
        } else if (isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Version 1 returns this fixed text instead of a serial or an error code, so
                    // callers have to compare against it. The serial is read only on version 2.
                    return "Not Supported API";
                case 2:
                    return this.processSdCmdStringE710((byte) 75);

                default:
                    return "Error";
            }
        }
    }

    @Override
    public int SD_GetSmartBatteryStatus() {
        Logger2.log(3, true, TAG, "SD_GetSmartBatteryStatus");
        if (!BT_IsEnabled()) {

            return -15;
        } else if (!isBTConnected()) {

            return -5;
        } else if (!checkCondition()) {

            return -7;
        } else if (isCommandBlocked()) {

            return -4;
        } else if (isCommandProcessing()) {

            return -4;
        } else if (checkHotswapState()) {

            return -37;
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Smart battery status is read only on version 2, and version 1 gets -36.
                    return -36;

                case 2:
                    return this.processSdCmdE710((byte) 64);

                default:
                    return -1;
            }
        }
    }

}
