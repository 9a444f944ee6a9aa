/*
 * Declares configuration and status calls for the sled device. They cover model and type, firmware
 * updates, buzzer, tag buzzer, LED, mode and trigger keys, trigger mode, auto-sleep timeout,
 * Bluetooth name and version, serial numbers, configuration reset and battery readings. Most
 * methods exchange plain ints, and names, versions and serials come back as Strings.
 */
package co.kr.veldazo.sled;

import android.net.Uri;

public interface ISledConfig {

    int SD_GetModel();

    int SD_GetType();

    /**
     * Each firmware update form, whether plain, AndDYN or Smart, has one overload taking a file
     * path string and one taking an android Uri.
     */
    int SD_UpdateSLEDFirmware(String strFilePath);

    int SD_UpdateSLEDFirmware(Uri uri);

    int SD_UpdateSLEDFirmwareAndDYN(String strFilePath);

    int SD_UpdateSLEDFirmwareAndDYN(Uri uri);

    String SD_GetVersion();

    int SD_SetBuzzerLevel(int level);

    int SD_SetBuzzerEnable(int enable);

    int SD_SetTagBuzzerEnable(int enable);

    int SD_GetTagBuzzerState();

    int SD_GetAutoSleepTimeout();

    int SD_SetAutoSleepTimeout(int timeout);

    int SD_GetLEDEnableState();

    int SD_SetLEDEnable(int enable);

    int SD_SetModeKeyEnable(int enable);

    int SD_GetModeKeyEnableState();

    int SD_GetTriggerKeyEnableState();

    int SD_SetTriggerKeyEnable(int enable);

    int SD_GetTriggerMode();

    int SD_SetTriggerMode(int mode);

    /**
     * SD_GetBatteryStatus and SD_GetChargeState are separate calls from the SD_GetSmartBattery
     * getters below.
     */
    int SD_GetBatteryStatus();

    int SD_GetChargeState();

    String SD_GetSerialNumber();

    int SD_GetBuzzerState();

    int SD_GetBuzzerLevel();

    int SD_SetBTName(String name);

    String SD_GetBTName();

    String SD_GetBTVersion();

    int SD_SetTagBuzzerSound();

    String SD_GetHostSerialNumber();

    int SD_ResetConfiguration();

    String SD_GetBootLoaderVersion();

    int SD_SmartUpdateSLEDFirmware(String strFilePath);

    int SD_SmartUpdateSLEDFirmware(Uri uri);

    /**
     * Smart battery data is split into separate calls for status, cycle count, capacity, level,
     * voltage, temperature, health, serial, presence and lifetime.
     */
    int SD_GetSmartBatteryStatus();

    int SD_GetSmartBatteryCycleCnt();

    int SD_GetSmartBatteryCapacity();

    int SD_GetSmartBatteryLevel();

    int SD_GetSmartBatteryVoltage();

    int SD_GetSmartBatteryTemperature();

    int SD_GetSmartBatteryHealth();

    String SD_GetSmartBatterySerial();

    int SD_GetSmartBatteryPresentStatus();

    int SD_GetSmartBatteryLifeTime();
}
