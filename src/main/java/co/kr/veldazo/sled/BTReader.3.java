package co.kr.veldazo.sled;
import android.net.Uri;
import android.os.Handler;

/**
 * Almost every command follows the same pattern. It validates its arguments, then checks the link
 * in a fixed order: Bluetooth off (-15), not connected (-5), checkCondition failed (-7), command
 * blocked or processing (-4) and hotswap (-37). It then dispatches on protocol version 1 or 2. Any
 * other version returns -1. Because argument checks mostly come first, a bad argument yields -3
 * even when the reader is disconnected.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {
    private static final String TAG;
    private InventoryBuffer inventoryBuffer;
    private BTProtocol protocol;
    private Handler handler;
    private int state;
    private static BTReader instance;
    private static final String[] ERROR_MESSAGES;
    private DeviceStatus helper;

    @Override
    public int RF_SetSession(int session) {
        Logger2.log(3, true, TAG, "RF_SetSession");

        // Accepts sessions 0 to 3 inclusive. Anything else is logged and returns -3 before the
        // reader is contacted.
        if ((session > 3) || (session < 0)) {
            Logger2.log(0, true, TAG, "RFSession range = SDConsts.RFSession.SESSION_S0 ~ SDConsts.RFSession.SESSION_S3");
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.setSetting2(38, Integer.toString(session));
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(38, Integer.toString(session), null, null, null);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetToggle() {
        Logger2.log(3, true, TAG, "RF_GetToggle");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // A setting read shares its return channel with the error codes, so a negative
                // result means the call failed rather than the setting's value.
                int result = protocol.getRegSetting2(40);
                return result;
            }
            case 2: {
                int result = protocol.getRegSetting(40);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetToggle(int toggle) {
        Logger2.log(3, true, TAG, "RF_SetToggle");

        // Accepts only 0 or 1.
        if ((toggle > 1) || (toggle < 0)) {
            Logger2.log(0, true, TAG, "RFToggle range = SDConsts.RFToggle.ON or SDConsts.RFToggle.OFF");
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.setIndySetting(40, Integer.toString(toggle), null, null, "0");
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(40, Integer.toString(toggle), null, null, "0");
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_RemoveSelection() {
        Logger2.log(3, true, TAG, "RF_RemoveSelection");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Version 1 writes through setIndySetting while version 2 uses setRegSetting. Both
                // send the same key and values.
                int result = protocol.setIndySetting(27, "0", null, "0", "0");
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(27, "0", null, "0", "0");
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetSelection(SelectionCriterias selectionCriteria) {
        Logger2.log(3, true, TAG, "RF_SetSelection");

        // Requires 1 to 8 criteria inclusive. A null object is rejected first, so getCriteria() is
        // never called on null.
        if (selectionCriteria == null || selectionCriteria.getCriteria().size() < 1 || selectionCriteria.getCriteria().size() > 8) {
            Logger2.log(0, true, TAG, "selectionCriteria is null or selectionCriteria's size < SelectionCriterias.CRITERIA_MIN_COUNT or size > SelectionCriterias.CRITERIA_MAX_COUNT");
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.setIndySelectCriteria(37, selectionCriteria);
                return result;
            }
            case 2: {
                int result = protocol.setRegSelSetting(37, selectionCriteria);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public SelectionCriterias RF_GetSelection() {
        Logger2.log(3, true, TAG, "RF_GetSelection");

        if (!BT_IsEnabled()) {
            return null;
        } else if (!isBTConnected()) {
            return null;
        } else if (!checkCondition()) {
            return null;
        } else if (isCommandBlocked()) {
            return null;
        } else if (isCommandProcessing()) {
            return null;
        }
        if (checkHotswapState()) {
            return null;
        }

        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.getRegSelectionSetting(30);
            case 2:
                return protocol.getRegSelSetting(30);
            default:
                return null;
        }
    }

    @Override
    public int RF_ModuleReboot() {
        Logger2.log(3, true, TAG, "RF_ModuleReboot");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // This command is issued through the register read call with key 36 rather than a
                // set call.
                int result = protocol.getRegSetting2(36);
                return result;
            }
            case 2: {
                int result = protocol.getRegSetting(36);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetDwelltime() {
        Logger2.log(3, true, TAG, "RF_GetDwelltime");

        if (!BT_IsEnabled()) {
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        }else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.getRegSetting2(19);
                return result;
            }
            case 2: {
                int result = protocol.getRegSetting(19);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetDwelltime(int dwell) {
        Logger2.log(3, true, TAG, "RF_GetDwelltime");

        // Accepts dwell values from 50 to 400 inclusive.
        if ((dwell > 400) || (dwell < 50)) {
            Logger2.log(0, true, TAG, "RFDwell range = SDConsts.RFDwell.MIN_DWELL ~ SDConsts.RFDwell.MAX_DWELL");
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.setIndySetting(19, Integer.toString(dwell), null, null, "0");
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(19, Integer.toString(dwell), null, null, "0");
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public String RF_GetRFIDVersion() {
        Logger2.log(3, true, TAG, "RF_GetRFIDVersion");

        if (!BT_IsEnabled()) {
            return Integer.toString(-15);
        } else if (!isBTConnected()) {
            return "Error";
        } else if (!checkCondition()) {
            return Integer.toString(-7);
        } else if(isCommandBlocked()) {
            return Integer.toString(-4);
        } else if(isCommandProcessing()) {
            return Integer.toString(-4);
        }
        if(checkHotswapState()) {
            return Integer.toString(-37);
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.getRegSetting2(22);
                return Integer.toString(result);
            }
            case 2: {
                int result = protocol.getRegSetting(22);
                return Integer.toString(result);
            }
            default:
                return "Error";
        }
    }

    @Override
    public int RF_UpdateRFIDFirmware(String path) {
        Logger2.log(3, true, TAG, "RF_UpdateRFIDFirmware");

        if (!BT_IsEnabled()) {
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (path == null) {
            // Here the null-path check runs after the Bluetooth checks, so a null path on a
            // disconnected reader returns -5 rather than -3.
            return -3;
        }

        // Firmware update skips the hotswap check that the other commands make.
        if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }

        // Firmware update requires the charge state to report 1
        if (SD_GetChargeState() != 1)
            return -14;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.updateFwE710File(path);
                return result;
            }
            case 2: {
                int result = protocol.upgradeFwFile(path);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_UpdateRFIDFirmware(Uri uri) {
        Logger2.log(3, true, TAG, "RF_UpdateRFIDFirmware");

        if (!BT_IsEnabled()) {
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (uri == null || uri.toString() == null) {
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }

        // Firmware update requires the charge state to report 1
        if (SD_GetChargeState() != 1)
            return -14;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.updateFwE710Uri(uri);
                return result;
            }
            case 2: {
                int result = protocol.upgradeFwUri(uri);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetInventorySessionTarget() {
        Logger2.log(3, true, TAG, "RF_GetInventorySessionTarget");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                String result = protocol.getSetting2(25);
                // An empty reply is mapped to -1 before parsing, so an empty setting reads as a
                // failure rather than a value. The same rule applies to RF_GetSelectionFlag.
                if ("".equals(result))
                    return -1;
                return DataUtils.parseInt(result);
            }
            case 2: {
                int result = protocol.getRegSetting(25);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetInventorySessionTarget(int session) {
        Logger2.log(3, true, TAG, "RF_SetInventorySessionTarget");

        // Accepts only 0 or 1.
        if ((session > 1) || (session < 0)) {
            Logger2.log(0, true, TAG, "RFInvSessionTarget range = SDConsts.RFInvSessionTarget.TARGET_A ~ SDConsts.RFInvSessionTarget.TARGET_B");
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.setSetting2(25, Integer.toString(session));
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(25, Integer.toString(session), null, null, null);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetSelectionFlag() {
        Logger2.log(3, true, TAG, "RF_GetSelectionFlag");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                String result = protocol.getSetting2(39);
                if ("".equals(result))
                    return -1;
                return DataUtils.parseInt(result);
            }
            case 2: {
                int result = protocol.getRegSetting(39);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetSelectionFlag(int selectionType) {
        Logger2.log(3, true, TAG, "RF_SetSelectionFlag");

        // Accepts 1 to 3 inclusive. Unlike the session and toggle setters, 0 is rejected.
        if ((selectionType > 3) || (selectionType < 1)) {
            Logger2.log(0, true, TAG, "RFSelectionType range = SDConsts.RFSelectionFlag.ALL ~ SDConsts.RFSelectionFlag.ASSERTED");
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.setSetting2(39, Integer.toString(selectionType));
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(39, Integer.toString(selectionType), null, null, null);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventory(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC) {
        Logger2.log(3, true, TAG, "RF_PerformInventory");
        // Delegates with setDecoderEPC false, so this overload also clears protocol.epcDecoder.
        return RF_PerformInventory(setInventoryControl, enableSelection, appendTIDToEPC, false);
    }

    @Override
    public int RF_PerformInventory(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC, boolean setDecoderEPC) {
        Logger2.log(3, true, TAG, "RF_PerformInventoryWithEPCDecoder");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        // The decoder flag is set on the shared protocol object before the version switch. It
        // therefore stays set even when this call returns -12 or -1, and it persists until the
        // next inventory call overwrites it. The other inventory entry points always force it to
        // false.
        protocol.epcDecoder = setDecoderEPC;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // The SD command result must be greater than 0x07 before an inventory can start.
                // Any lower value returns -12 and leaves the buffer and the reader settings
                // untouched.
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    // The buffer is created on first use and cleared on every later start.
                    // Clearing before the start call means a new run never begins with entries
                    // left over from the previous one.
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    // Version 1 enables selection with enableSelectionForInventory and then turns
                    // post-match off. Version 2 uses enableSelection and then
                    // enableFastMode(false). Either failing step returns -1 before the inventory
                    // starts.
                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        protocol.applyPostMatch(false);
                        // This plain inventory passes false for the last four start flags. The
                        // phase/frequency variant sets the last two to true, the locating variant
                        // sets the fourth, and RF_PerformInventoryForLocating sets the third.
                        // These positions are the only difference between those entry points, so
                        // reorder them with care.
                        return protocol.startInventoryFlags2(setInventoryControl, appendTIDToEPC, false, false, false, false);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        if (protocol.enableFastMode(false)) {
                            return protocol.startInventoryFlags(setInventoryControl, appendTIDToEPC, false, false, false, false);
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventoryWithRssiLimitation(boolean setInventoryControl, boolean enableSelection, boolean enablePostMatch, int rssiLimitation) {
        Logger2.log(3, true, TAG, "RF_PerformInventoryWithRssiLimitation");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        // Forced off so a decoder flag left by an earlier RF_PerformInventory call does not carry
        // into this mode.
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        // Version 1 passes enablePostMatch straight to the RSSI start call instead
                        // of calling applyPostMatch. rssiLimitation is forwarded without a range
                        // check in both versions.
                        return protocol.startInventoryRssi(setInventoryControl, enablePostMatch, rssiLimitation);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        return protocol.startInventory(setInventoryControl, enablePostMatch, rssiLimitation);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                    return -1;
        }

    }

    @Override
    public int RF_PerformInventoryWithPhaseFreq(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC) {
        Logger2.log(3, true, TAG, "RF_PerformInventoryWithPhaseFreq");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        protocol.applyPostMatch(false);
                        return protocol.startInventoryFlags2(setInventoryControl, appendTIDToEPC, false, false, true, true);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        if (protocol.enableFastMode(false)) {
                            return protocol.startInventoryFlags(setInventoryControl, appendTIDToEPC, false, false, true, true);
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventoryWithLocating(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC) {
        Logger2.log(3, true, TAG, "RF_PerformInventoryWithLocating");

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        protocol.applyPostMatch(false);
                        return protocol.startInventoryFlags2(setInventoryControl, appendTIDToEPC, false, true, false, false);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        if (protocol.enableFastMode(false)) {
                            return protocol.startInventoryFlags(setInventoryControl, appendTIDToEPC, false, true, false, false);
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventoryForLocating(String epc) {
        Logger2.log(3, true, TAG, "RF_PerformInventoryForLocating");

        // The EPC must be non-empty, of even length and at most 64 characters, or the call returns
        // -3 before any Bluetooth check. The length bound also bounds the value passed as
        // epc.length() * 4 below: 24 characters give 96 and the 64-character limit gives at most
        // 256.
        if (epc == null || epc.length() == 0 || epc.length() % 2 != 0 || epc.length() > 64) {
            return -3;
        }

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    // Only version 1 calls syncRfSettings(true) before replacing the selection.
                    // RF_StopInventory calls syncRfSettings(false) on version 1 when the inventory
                    // buffer reports needsSettingsRestore(). Version 2 has neither call, so any
                    // change to one side of this pair must keep the two versions' behaviour in
                    // mind.
                    result = syncRfSettings(true);
                    if (result == 0) {
                        SelectionCriterias selectionCriteria = new SelectionCriterias();
                        if ((result = selectionCriteria.makeCriteria(1, epc, 0x04, epc.length() * 4, 0)) == 0) {
                            // RF_SetSelection runs its own argument, connection, busy and hotswap
                            // checks again. Any nonzero result from it is logged and turned into
                            // -1, so its specific error code does not reach the caller.
                            if ((result = RF_SetSelection(selectionCriteria)) == 0) {
                                if (protocol.enableSelectionForInventory(true, 18)) {
                                    protocol.applyPostMatch(false);
                                    // Starts with inventory control off and appendTIDToEPC on,
                                    // regardless of caller input, because this method takes only
                                    // the EPC.
                                    return protocol.startInventoryFlags2(false, true, true, false, false, false);
                                } else {
                                    return -1;
                                }
                            } else {
                                Logger2.log(0, true, TAG, "Error reason 3 = " + result);
                                return -1;
                            }
                        } else {
                            Logger2.log(0, true, TAG, "Error reason 2 = " + result);
                            return -1;
                        }
                    } else {
                        Logger2.log(0, true, TAG, "Error reason 1 = " + result);
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    // Version 2 builds the single-EPC criterion directly without the
                    // syncRfSettings step that version 1 performs first.
                    SelectionCriterias selectionCriteria = new SelectionCriterias();
                    if ((result = selectionCriteria.makeCriteria(1, epc, 0x04, epc.length() * 4, 0)) == 0) {
                        if ((result = RF_SetSelection(selectionCriteria)) == 0) {
                            if (protocol.enableSelection(true, 18)) {
                                if (protocol.enableFastMode(false)) {
                                    return protocol.startInventoryFlags(false, true, true, false, false, false);
                                } else {
                                    return -1;
                                }
                            } else {
                                return -1;
                            }
                        } else {
                            Logger2.log(0, true, TAG, "Error reason 3 = " + result);
                            return -1;
                        }
                    } else {
                        Logger2.log(0, true, TAG, "Error reason 2 = " + result);
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_StopInventory() {
        Logger2.log(3, true, TAG, "RF_StopInventory");

        // Stop uses a looser gate than every other command. It skips checkCondition, the blocked
        // and processing checks, the hotswap check and the RFID-mode check, so a stop can still be
        // sent while another command is in progress. Every failed gate returns -1 instead of the
        // specific codes the other methods use.
        if (!BT_IsEnabled() || !isReaderAvailable() || !isBTObjectAvailable() || !isBTConnected()) {
            return -1;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.indyStop();
                // The settings restore runs only when the version 1 stop returned 0 and an
                // inventory buffer exists. A failed stop leaves the settings as the last inventory
                // set them.
                if (result == 0 && (inventoryBuffer != null)) {
                    if (inventoryBuffer.needsSettingsRestore()) {
                        syncRfSettings(false);
                    }
                }
                return result;
            }
            case 2: {
                int result = protocol.stopInventory();
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_BlockWrite(int memBank, int offset, String data, String accessPassword) {
        Logger2.log(3, true, TAG, "RF_BlockWrite");

        // Only the memory bank and access password are validated here, before any connection
        // check. Offset and data are passed to the protocol as given.
        int result = checkMemType(memBank);
        if (result == -3)
            return -3;

        result = checkAccessPassword(accessPassword);
        if (result == -3)
            return -3;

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int res = protocol.indyBlockWrite(memBank, offset, data, accessPassword);
                return res;
            }
            case 2: {
                int res = protocol.indyBlockWrite2(memBank, offset, data, accessPassword);
                return res;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_BlockPermalock(int memBank, int blockOffset, int blockCount, String accessPassword) {
        Logger2.log(3, true, TAG, "RF_BlockPermalock");

        // Only the access password is validated here. The memory bank, block offset and block
        // count are forwarded unchecked.
        int result = checkAccessPassword(accessPassword);
        if (result == -3)
            return -3;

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
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Both versions pass the same leading argument 3. Only the protocol method
                // differs.
                int res = protocol.indyBlockPermaLock(3, memBank, blockOffset, blockCount, accessPassword);
                return res;
            }
            case 2: {
                int res = protocol.indyBlockPermaLock2(3, memBank, blockOffset, blockCount, accessPassword);
                return res;
            }
            default:
                return -1;
        }
    }
}
