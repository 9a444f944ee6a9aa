/*
 * Declares the RFID reader's configuration surface. It covers region, channels, LBT, dwell time,
 * duty cycle, RF and DYN modes, Q and singulation control, sessions and selection criteria, plus
 * firmware update, radio power, version queries, factory reset and module reboot. Most settings
 * come as a setter and getter pair exchanging plain ints, with no ranges stated here.
 */
package co.kr.veldazo.sled;

import android.net.Uri;

public interface IRfidConfig {

    int RF_SetDwelltime(int DwellTime);

    int RF_GetDwelltime();

    int RF_SetRegion(int region);

    int RF_GetRegion();

    int RF_SetToggle(int value);

    int RF_GetToggle();

    int RF_SetSelectionFlag(int value);

    int RF_GetSelectionFlag();

    /**
     * The parameter name gives this timeout in seconds, and RF_SetINVTimeout names its inventory
     * timeout the same way.
     */
    int RF_SetAccessTimeout(int second);

    int RF_GetAccessTimeout();

    int RF_SetINVTimeout(int second);

    int RF_GetINVTimeout();

    /**
     * Firmware can be supplied either as a file path string or, in the next overload, as an
     * android Uri.
     */
    int RF_UpdateRFIDFirmware(String strFilePath);

    int RF_UpdateRFIDFirmware(Uri uri);

    int RF_GetRadioPowerState();

    int RF_SetRadioPowerState(int level);

    String RF_GetLibVersion();

    String RF_GetRFIDVersion();

    String[] RF_GetEnableChannels();

    /**
     * The index of the channels to enable can be given as a String or as an int.
     */
    int RF_SetEnableChannels(String index, String[] channels);

    int RF_SetEnableChannels(int index, String[] channels);

    int RF_SetRegionISO(String strRegion);

    /**
     * Unlike RF_SetRegionISO, which returns an int, this check answers with a boolean for a given
     * region string.
     */
    boolean RF_checkRegionISO(String strRegion);

    String RF_GetAvailableRegionAtThisDevice();

    String[] RF_GetDefaultChannels();

    int RF_SetLBTValue(int lvl);

    int RF_GetLBTSValue();

    int RF_GetRFMode();

    int RF_SetRFMode(int rfmode);

    int RF_SetDYNStartQ(int value);

    int RF_GetDYNStartQ();

    int RF_SetDYNModeMinMaxMode(int value);

    int RF_GetDYNModeMinMaxMode();

    int RF_SetDYNModeSquence(int value);

    int RF_GetDYNModeSquence();

    int RF_SetDYNRFMode(int value);

    int RF_GetDYNRFMode();

    int RF_SetDutyCycle(int percent);

    int RF_GetDutyCycle();

    int RF_SetRssiTrackingState(int state);

    int RF_GetRssiTrackingState();

    SelectionCriterias RF_GetSelection();

    /**
     * Selection is passed and returned as a SelectionCriterias object, and RF_RemoveSelection
     * clears it without arguments.
     */
    int RF_SetSelection(SelectionCriterias criteria);

    int RF_RemoveSelection();

    int RF_WriteOemReg(int value);

    /**
     * One call sets q, QRangeMin and QRangeMax together. The minimum and maximum are read back
     * through separate getters.
     */
    int RF_SetSingulationControl(int q, int QRangeMin, int QRangeMax);

    int RF_GetSingulationControl();

    int RF_GetMinSingulationControl();

    int RF_GetMaxSingulationControl();

    int RF_UpdateDYNProfile();

    /**
     * The DYN profile update comes in a form with no arguments and a form taking a String value.
     */
    int RF_UpdateDYNProfile(String value);

    int RF_SetInventorySessionTarget(int session);

    int RF_GetInventorySessionTarget();

    int RF_GetSession();

    /**
     * Session has its own pair of methods, separate from RF_SetInventorySessionTarget and
     * RF_GetInventorySessionTarget above.
     */
    int RF_SetSession(int session);

    int RF_ResetConfigToFactoryDefaults();

    int RF_ModuleReboot();
}
