package co.kr.veldazo.sled;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Public calls return 0 on success and a negative code otherwise: -7 when the reader is not ready,
 * -4 when a command is blocked or processing, -5 when SD is not connected, -3 for an argument out
 * of range, -1 for an unknown protocol mode.
 */
public class Reader extends AbstractReader implements ISerialManager {
    private static final String logTag;
    private static final String[] stringTable;
    private static Reader instance;
    private static final Object objLock;
    private SerProtocol protocol;
    private int state;
    /**
     * Holds the settings saved by syncSettings(true). It is created on the first save and cleared
     * on restore.
     */
    private InventoryBuffer connection;
    private boolean initialized = false;
    private Context context;
    private Handler handler;
    /**
     * Filled by isVersionAtLeast and reset to null when the reply is too short.
     */
    private String cachedVersion;
    private ReaderSession session;

    /**
     * The type from mapCmdToTypeB is also passed as the region code to checkRfr901Region. A null
     * serial skips the region check, and a failing check returns -1 before any power is set.
     * Otherwise the cap depends on the type, and for types 0 and 1 also on the command. The result
     * is setPowerLimit's code.
     */
    private int chooseCommand(int command) {
        int type = protocol.mapCmdToTypeB(command);
        String serial = processSDCmdStringE710((byte) 9);
        if (serial != null && !checkRfr901Region(type, serial)) {
            return -1;
        }

        if (type == 7) {
            return this.setPowerLimit(26);
        } else if (type == 0) {
            switch (command) {
                case 35:
                    return this.setPowerLimit(14);
                case 33:
                    return this.setPowerLimit(20);
                case 28:
                case 22:
                case 10:
                    return this.setPowerLimit(26);
                case 34:
                    return this.setPowerLimit(27);
                case 19:
                    return this.setPowerLimit(22);
                default:
                    return this.setPowerLimit(30);
            }
        } else if (type == 1) {
            switch (command) {
                case 36:
                case 37:
                    return this.setPowerLimit(26);
                default:
                    return this.setPowerLimit(30);
            }
        } else if (type == 3) {
            return this.setPowerLimit(24);
        } else if (type == 6) {
            return this.setPowerLimit(17);
        } else if (type == 8) {
            return this.setPowerLimit(27);
        } else {
            return this.setPowerLimit(30);
        }
    }

    private int readStatus() {
        int statusWord = this.processSDCmd((byte) 8);
        // For -32 and -1, the protocol's op status is also logged. The status word is returned
        // unchanged either way.
        if (statusWord == -32 || statusWord == -1) {
            boolean b = protocol.getOpStatus();
            LogUtil.log(1, true, logTag, "ret = " + statusWord + ", op status = " + b);
        }
        return statusWord;
    }

    private boolean isRfr901Used() {
        // The display id must have at least 8 characters. substring runs before the SDK test, so a
        // shorter id throws even on SDK 26 and up.
        String buildVersionStr = SystemProperties.get("ro.build.display.id").substring(0, 8);
        if (Build.VERSION.SDK_INT >= 26) {
            return true;
        }

        // For SDK 22, 23 and 25, the first 8 characters must parse as an int and exceed the
        // threshold. A non-numeric prefix throws NumberFormatException. Every other SDK level
        // below 26 returns false.
        if (Build.VERSION.SDK_INT == 22) {
            if (Integer.parseInt(buildVersionStr) > 20180129) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == 23) {
            if (Integer.parseInt(buildVersionStr) > 20180130) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == 25) {
            if (Integer.parseInt(buildVersionStr) > 20180208) {
                return true;
            }
        }

        LogUtil.log(0, true, logTag, "RFR901 is not available with current image version. Please update the version to use RFR901.");
        return false;
    }

    private boolean isVersionAtLeast(int minVersion) {
        if (cachedVersion == null) {
            cachedVersion = this.SD_GetVersion();
        }
        // A reply shorter than 15 characters clears the cache, so the next call asks the reader
        // again.
        if (cachedVersion == null || cachedVersion.length() < 15) {
            cachedVersion = null;
            return false;
        }

        String checkVersion = cachedVersion.substring(0, 15);

        try {
            // Characters 7 to 14 are parsed as one number; if they read "00000123", the result is
            // 123. A parse failure returns false but keeps the cached reply, so later calls reuse
            // it.
            return Integer.parseInt(checkVersion.substring(7, checkVersion.length())) >= minVersion;
        } catch (NumberFormatException exception) {
            LogUtil.log(0, true, logTag, "NumberFormatException");
        }
        return false;

    }

    private int getBatteryLevel() {
        Intent batteryIntent;
        if (Build.VERSION.SDK_INT >= 26) {
            LogUtil.log(3, true, logTag, "A14::Serial::checkBatteryLevel");
            // With a null receiver, registerReceiver only returns the current sticky battery
            // intent and registers nothing. SDK 26 and up use the overload that takes a flags
            // argument.
            batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"), 2);
        } else {
            batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }

        // A missing level extra reads as 0.
        return batteryIntent.getIntExtra("level", 0);
    }

    private boolean isRfrFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            // The length is cast to int, and the whole file is read into memory before the tail is
            // checked.
            int length = (int) file.length();
            byte[] data = new byte[length];

            try {
                InputStream stream = new FileInputStream(file);
                stream.read(data);
                stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }

            // Only files longer than 15 bytes can match. The last 15 bytes, mapped to characters,
            // must contain "RFR900" or "RFR901".
            if (length > 15) {
                byte[] tail = new byte[15];
                System.arraycopy(data, length - 15, tail, 0, 15);
                String tailText = this.bytesToHex(tail);
                if (tailText != null && (tailText.contains("RFR900") || tailText.contains("RFR901"))) {
                    return true;
                }
            }

            return false;
        }
    }

    private boolean isRfrUri(Uri uri) {
        InputStream stream;

        try {
            stream = this.context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            stream = null;
        }

        if (stream == null) {
            return false;
        } else {
            int length;
            byte[] data;
            try {
                // The size comes from available(), so the tail checked is the last 15 of the bytes
                // that call reported.
                length = stream.available();
                data = new byte[length];
                stream.read(data);
                stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }

            if (length > 15) {
                byte[] tail = new byte[15];
                System.arraycopy(data, length - 15, tail, 0, 15);
                String tailText = this.bytesToHex(tail);
                if (tailText != null && (tailText.contains("RFR900") || tailText.contains("RFR901"))) {
                    return true;
                }
            }

            return false;
        }
    }

    // Turns every byte into the character with that code.
    private String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < bytes.length; ++index) {
            // %02X on a Byte prints its unsigned value, so byte -1 becomes "FF" rather than "-1",
            // keeping codes in 0 to 255.
            String hex = String.format("%02X", Byte.valueOf(bytes[index]));
            builder.append((char) Converter2.parseIntRadix(hex, 16));
        }

        return builder.toString();
    }

    /**
     * region follows the log texts: 0 FCC, 1 EU, 2 JAPAN_1, 3 JAPAN_2, 4 CHINA, 5 EGYPT, 6
     * ALGERIA, 7 MOROCCO, 8 CHILE, 9 IL. Any other value returns false. Serial fragments match
     * anywhere in the string.
     */
    private boolean checkHf550xRegion(int region, String serial) {
        switch (region) {
            case 0:
                // This serial passes FCC without the HF550XRN check.
                if (serial.contains("HF550XANLHNR")) {
                    return true;
                }
                if (!serial.contains("HF550XRN")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to FCC");
                    return false;
                }
                break;
            case 1:
                // Serials containing HF550XANLHWR or HF550XANLCR return true without the HF550XRW
                // check.
                if (!serial.contains("HF550XANLHWR") && !serial.contains("HF550XANLCR")) {
                    if (!serial.contains("HF550XRW")) {
                        LogUtil.log(0, true, logTag, "This HF550X can't change to EU");
                        return false;
                    }
                    break;
                }

                LogUtil.log(0, true, logTag, "This HF550X can't change to EU");
                return true;
            case 2:
                if (!serial.contains("HF550XRJ1")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to JAPAN_1");
                    return false;
                }
                break;
            case 3:
                if (serial.contains("HF550XANLBJ2R")) {
                    return true;
                }

                if (!serial.contains("HF550XRJ2")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to JAPAN_2");
                    return false;
                }
                break;
            case 4:
                if (!serial.contains("HF550XRC")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to CHINA");
                    return false;
                }
                break;
            case 5:
                if (!serial.contains("HF550XREG")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to EGYPT");
                    return false;
                }
                break;
            case 6:
                if (!serial.contains("HF550XRDZ")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to ALGERIA");
                    return false;
                }
                break;
            case 7:
                if (!serial.contains("HF550XRMA")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to MOROCCO");
                    return false;
                }
                break;
            case 8:
                if (!serial.contains("HF550XRCL")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to CHILE");
                    return false;
                }
                break;
            case 9:
                if (!serial.contains("HF550XRIL")) {
                    LogUtil.log(0, true, logTag, "This HF550X can't change to other region except IL.");
                    return false;
                }
                break;
            default:
                LogUtil.log(0, true, logTag, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    private boolean checkRfr900Region(int region, String serial) {
        // Serials without "RFR900" pass every region, as do any containing "RFR900-". The RFR901
        // and RFR971 alternatives below therefore only count for serials that also contain
        // "RFR900".
        if (!serial.contains("RFR900")) {
            return true;
        }
        if (serial.contains("RFR900-")) {
            return true;
        }
        switch (region) {
            case 0:
                if (!serial.contains("RFR900N") && !serial.contains("RFR900SN") && !serial.contains("RFR901N") && !serial.contains("RFR901SN") && !serial.contains("RFR971N") && !serial.contains("RFR971SN")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to FCC");
                    return false;
                }
                break;
            case 1:
                if (!serial.contains("RFR900W") && !serial.contains("RFR900SW") && !serial.contains("RFR901W") && !serial.contains("RFR901SW") && !serial.contains("RFR971W") && !serial.contains("RFR971SW")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to EU");
                    return false;
                }
                break;
            case 2:
                if (!serial.contains("RFR900J1") && !serial.contains("RFR900SJ1") && !serial.contains("RFR901J1") && !serial.contains("RFR901SJ1") && !serial.contains("RFR971J1") && !serial.contains("RFR971SJ1")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to JAPAN_1");
                    return false;
                }
                break;
            case 3:
                if (!serial.contains("RFR900J2") && !serial.contains("RFR900SJ2") && !serial.contains("RFR901J2") && !serial.contains("RFR901SJ2") && !serial.contains("RFR971J2") && !serial.contains("RFR971SJ2")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to JAPAN_2");
                    return false;
                }
                break;
            case 4:
                // "RFR900C" is also a prefix of the Chile code, so serials with "RFR900CL" are
                // refused for China.
                if ((serial.contains("RFR900C") || serial.contains("RFR900SC") || serial.contains("RFR901C") || serial.contains("RFR901SC") || serial.contains("RFR971C") || serial.contains("RFR971SC")) && !serial.contains("RFR900CL")) {
                    break;
                }

                LogUtil.log(0, true, logTag, "This RFR900 can't change to CHINA");
                return false;
            case 5:
                if (!serial.contains("RFR900EG") && !serial.contains("RFR900SEG") && !serial.contains("RFR901EG") && !serial.contains("RFR901SEG") && !serial.contains("RFR971EG") && !serial.contains("RFR971SEG")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to EGYPT");
                    return false;
                }
                break;
            case 6:
                if (!serial.contains("RFR900DZ") && !serial.contains("RFR900SDZ") && !serial.contains("RFR901DZ") && !serial.contains("RFR901SDZ") && !serial.contains("RFR971DZ") && !serial.contains("RFR971SDZ")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to ALGERIA");
                    return false;
                }
                break;
            case 7:
                if (!serial.contains("RFR900MA") && !serial.contains("RFR900SMA") && !serial.contains("RFR901MA") && !serial.contains("RFR901SMA") && !serial.contains("RFR971MA") && !serial.contains("RFR971SMA")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to MOROCCO");
                    return false;
                }
                break;
            case 8:
                if (!serial.contains("RFR900CL") && !serial.contains("RFR900SCL") && !serial.contains("RFR901CL") && !serial.contains("RFR901SCL") && !serial.contains("RFR971CL") && !serial.contains("RFR971SCL")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to CHILE");
                    return false;
                }
                break;
            case 9:
                if (!serial.contains("RFR900IL") && !serial.contains("RFR900SIL") && !serial.contains("RFR901IL") && !serial.contains("RFR901SIL") && !serial.contains("RFR971IL") && !serial.contains("RFR971SIL")) {
                    LogUtil.log(0, true, logTag, "This RFR900 can't change to other region except IL.");
                    return false;
                }
                break;
            default:
                LogUtil.log(0, true, logTag, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    private boolean checkRfr901Region(int region, String serial) {
        // Unlike checkRfr900Region, every serial is checked here, with no prefix gate. Region
        // codes are the same as in checkHf550xRegion.
        LogUtil.log(0, true, logTag, "isAvailableRegionE710::devType = " + region + " ,serialStr = " + serial);
        switch (region) {
            case 0:
                // RFR901WLAUNBA011 is accepted for FCC here and refused for EU below, even though
                // it contains "RFR901W".
                if (!serial.contains("RFR901N") && !serial.contains("RFR901SN") && !serial.contains("RFR900N") && !serial.contains("RFR900SN") && !serial.contains("RFR901WLAUNBA011") && !serial.contains("RFR971N") && !serial.contains("RFR971SN")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to FCC");
                    return false;
                }
                break;
            case 1:
                if ((serial.contains("RFR901W") || serial.contains("RFR901SW") || serial.contains("RFR900W") || serial.contains("RFR900SW") || serial.contains("RFR971W") || serial.contains("RFR971SW")) && !serial.contains("RFR901WLAUNBA011")) {
                    break;
                }

                LogUtil.log(0, true, logTag, "This RFR901 can't change to EU");
                return false;
            case 2:
                if (!serial.contains("RFR901J1") && !serial.contains("RFR901SJ1") && !serial.contains("RFR900J1") && !serial.contains("RFR900SJ1") && !serial.contains("RFR971J1") && !serial.contains("RFR971SJ1")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to JAPAN_1");
                    return false;
                }
                break;
            case 3:
                if (!serial.contains("RFR901J2") && !serial.contains("RFR901SJ2") && !serial.contains("RFR900J2") && !serial.contains("RFR900SJ2") && !serial.contains("RFR971J2") && !serial.contains("RFR971SJ2")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to JAPAN_2");
                    return false;
                }
                break;
            case 4:
                // "RFR901C" also matches Chile serials, so "RFR901CL" is excluded from China.
                if ((serial.contains("RFR901C") || serial.contains("RFR901SC") || serial.contains("RFR900C") || serial.contains("RFR900SC") || serial.contains("RFR971C") || serial.contains("RFR971SC")) && !serial.contains("RFR901CL")) {
                    break;
                }

                LogUtil.log(0, true, logTag, "This RFR901 can't change to CHINA");
                return false;
            case 5:
                if (!serial.contains("RFR901EG") && !serial.contains("RFR901SEG") && !serial.contains("RFR900EG") && !serial.contains("RFR900SEG") && !serial.contains("RFR971EG") && !serial.contains("RFR971SEG")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to EGYPT");
                    return false;
                }
                break;
            case 6:
                if (!serial.contains("RFR901DZ") && !serial.contains("RFR901SDZ") && !serial.contains("RFR900DZ") && !serial.contains("RFR900SDZ") && !serial.contains("RFR971DZ") && !serial.contains("RFR971SDZ")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to ALGERIA");
                    return false;
                }
                break;
            case 7:
                if (!serial.contains("RFR901MA") && !serial.contains("RFR901SMA") && !serial.contains("RFR900MA") && !serial.contains("RFR900SMA") && !serial.contains("RFR971MA") && !serial.contains("RFR971SMA")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to MOROCCO");
                    return false;
                }
                break;
            case 8:
                if (!serial.contains("RFR901CL") && !serial.contains("RFR901SCL") && !serial.contains("RFR900CL") && !serial.contains("RFR900SCL") && !serial.contains("RFR971CL") && !serial.contains("RFR971SCL")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to CHILE");
                    return false;
                }
                break;
            case 9:
                if (!serial.contains("RFR901IL") && !serial.contains("RFR901SIL") && !serial.contains("RFR900IL") && !serial.contains("RFR900SIL") && !serial.contains("RFR971IL") && !serial.contains("RFR971SIL")) {
                    LogUtil.log(0, true, logTag, "This RFR901 can't change to ISRAEL");
                    return false;
                }
                break;
            default:
                LogUtil.log(0, true, logTag, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    // true: saves the current settings and applies fixed ones; false: restores the saved settings.
    private int syncSettings(boolean save) {
        // Save reads each old value before overwriting it. It stops at the first negative read or
        // nonzero write and returns that code. Registers written before the failure then stay
        // changed, and setSaved(true) is not reached. On success the last write returned 0, so 0
        // is returned.
        int result;
        if (save) {
            if (this.connection == null) {
                this.connection = new InventoryBuffer();
            }

            int reg33 = this.protocol.getRegSetting2(33);
            if (reg33 < 0) {
                return reg33;
            }

            this.connection.setSavedReg33(reg33);
            int reg26 = this.protocol.getRegSetting2(26);
            if (reg26 < 0) {
                return reg26;
            }

            this.connection.setSavedReg26(reg26);
            int reg28 = this.protocol.getRegSetting2(28);
            if (reg28 < 0) {
                return reg28;
            }

            this.connection.setSavedReg28(reg28);
            int ret = this.protocol.setIndyRegSetting(33, Integer.toString(1), Integer.toString(0), Integer.toString(15), "0");
            if (ret != 0) {
                return ret;
            }

            String setting52 = this.protocol.getIndySetting(52);
            int value = -1;
            int parsed52;
            // An empty reply counts as -1, so it fails the negative check below.
            if ("".equals(setting52)) {
                parsed52 = -1;
            } else {
                parsed52 = Converter2.parseInt(setting52);
            }

            if (parsed52 < 0) {
                return parsed52;
            }

            this.connection.setSavedSetting52(parsed52);
            ret = this.protocol.setSetting(52, Integer.toString(0));
            if (ret != 0) {
                return ret;
            }

            int reg = this.protocol.getRegSetting2(19);
            if (reg < 0) {
                return reg;
            }

            this.connection.setSavedReg19(reg);
            ret = this.protocol.setIndyRegSetting(19, Integer.toString(50), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            reg = this.protocol.getRegSetting2(31);
            if (reg < 0) {
                return reg;
            }

            this.connection.setSavedReg31(reg);
            ret = this.protocol.setIndyRegSetting(31, Integer.toString(300), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            reg = this.protocol.getRegSetting2(40);
            if (reg < 0) {
                return reg;
            }

            this.connection.setSavedReg40(reg);
            ret = this.protocol.setIndyRegSetting(40, Integer.toString(1), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            String setting39 = this.protocol.getIndySetting(39);
            if (!"".equals(setting39)) {
                value = Converter2.parseInt(setting39);
            }

            // value is still -1 when setting 39 came back empty, so that case also returns -1.
            if (value < 0) {
                return value;
            }

            this.connection.setSavedSetting39(value);
            result = this.protocol.setSetting(39, Integer.toString(3));
            if (result != 0) {
                return result;
            }

            this.connection.setSaved(true);
        } else {
            // With no buffer yet, restore does nothing and returns 0. Otherwise it writes back
            // whatever the buffer holds, without checking whether the save finished.
            if (this.connection == null) {
                return 0;
            }

            // One call restores registers 33, 26 and 28 together. This mirrors the single write of
            // 1, 0 and 15 in the save branch.
            int ret = this.protocol.setIndyRegSetting(33, Integer.toString(this.connection.getSavedReg33()), Integer.toString(this.connection.getSavedReg26()), Integer.toString(this.connection.getSavedReg28()), "0");
            if (ret != 0) {
                return ret;
            }

            ret = this.protocol.setSetting(52, Integer.toString(this.connection.getSavedSetting52()));
            if (ret != 0) {
                return ret;
            }

            ret = this.protocol.setIndyRegSetting(19, Integer.toString(this.connection.getSavedReg19()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // The saved reg 31 reading is written back multiplied by ten. For example, a saved 30
            // goes back as "300", the same figure the save branch writes.
            ret = this.protocol.setIndyRegSetting(31, Integer.toString(this.connection.getSavedReg31() * 10), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = this.protocol.setIndyRegSetting(40, Integer.toString(this.connection.getSavedReg40()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            result = this.protocol.setSetting(39, Integer.toString(this.connection.getSavedSetting39()));
            if (result != 0) {
                return result;
            }

            this.connection.setSaved(false);
            this.connection.clear();
        }

        return result;
    }

    /**
     * Only 0 to 30 is accepted; anything else returns -3 before any reader check. The write is
     * skipped when setting 44 already equals the requested power. Mode 1 sends power*10 to setting
     * 43 and mode 2 sends power*100, so 26 becomes "260" or "2600".
     */
    private int setPowerLimit(int power) {
        LogUtil.log(3, true, logTag, "RF_SetPowerLimitation");
        if (power <= 30 && power >= 0) {
            if (!isReaderReady()) {
                return -7;
            } else if (isCommandBlocked()) {
                return -4;
            } else if (isCommandProcessing()) {
                return -4;
            } else if (!isSDConnected()) {
                return -5;
            } else {
                switch (this.protocol.getProtocolMode()) {
                    case 1:
                        if (this.protocol.getIndyOemSetting(44) == power) {
                            return 0;
                        }
                        return this.protocol.setOemSetting2(43, Integer.toString(power * 10));
                    case 2:
                        if (this.protocol.getOemSetting(44) == power) {
                            return 0;
                        }
                        return this.protocol.setOemSetting(43, Integer.toString(power * 100));
                    default:
                        return -1;
                }
            }
        } else {
            LogUtil.log(0, true, logTag, "RFPower range = 0 ~ SDConsts.RFPower.MAX_POWER");
            return -3;
        }
    }

    /**
     * Mode 1 returns -36 for this call, and only mode 2 forwards the string. Unlike setPowerLimit,
     * this path does not check isCommandBlocked.
     */
    public int RF_IMPJ_M775_Authenticate(String authString) {
        LogUtil.log(3, true, logTag, "RF_IMPJ_M775_Authenticate");
        if (!this.isReaderReady()) {
            return -7;
        } else if (this.isCommandProcessing()) {
            return -4;
        } else if (!this.isSDConnected()) {
            return -5;
        } else {
            switch (this.protocol.getProtocolMode()) {
                case 1:
                    return -36;
                case 2:
                    return this.protocol.indyImjAuthenticate(authString);
                default:
                    return -1;
            }
        }
    }

    private int checkNdTamType(int tamType) {
        LogUtil.log(3, true, logTag, "check_ND_TamType");
        // Only 1 and 2 pass; other values log the range and return -3.
        if (tamType <= 2 && tamType >= 1) {
            return 0;
        } else {
            LogUtil.log(0, true, logTag, "RFTamType range = SDConsts.RFTamType.TAM1 ~ SDConsts.RFTamType.TAM2");
            return -3;
        }
    }

    private int checkNdKeyData(String keyData) {
        LogUtil.log(3, true, logTag, "check_ND_KeyData");
        int length = keyData.length();
        // Only a key of exactly 32 characters passes.
        if (length % 8 == 0 && length == 32) {
            LogUtil.log(3, true, logTag, "RFkeyData length = " + length);
            return 0;
        } else {
            return -3;
        }
    }

    private int checkNdMemType(int memType) {
        LogUtil.log(3, true, logTag, "check_ND_MemType");
        if (memType <= 3 && memType >= 1) {
            return 0;
        } else {
            LogUtil.log(0, true, logTag, "RFNDMemType range = SDConsts.RFNDMemType.EPC ~ SDConsts.RFMemType.USER");
            return -3;
        }
    }

    private int checkNdPtrPos(int ptrPos) {
        LogUtil.log(3, true, logTag, "check_ND_PtrPos");
        // Only 0 and 1 pass.
        if (ptrPos <= 1 && ptrPos >= 0) {
            return 0;
        } else {
            LogUtil.log(0, true, logTag, "RFBlockStartPos range = SDConsts.RFTamBlockPtr.PTR_0WORD ~ SDConsts.RFTamBlockPtr.PTR_4WORD");
            return -3;
        }
    }

    private int checkNdPtrLen(int ptrLen) {
        LogUtil.log(3, true, logTag, "check_ND_PtrLen");
        // Only 0 and 1 pass.
        if (ptrLen <= 1 && ptrLen >= 0) {
            return 0;
        } else {
            LogUtil.log(0, true, logTag, "RFNDMemLen range = SDConsts.RFTamBlockLen.BLOCK_4WORD ~ SDConsts.RFTamBlockLen.BLOCK_8WORD");
            return -3;
        }
    }

    public String getModuleName() {
        // Errors come back as numeric strings such as "-7". In mode 1, two known module ids map to
        // names. Any other id, and mode 2, give "Not Supported API", and other modes give "Error".
        int modemID;
        LogUtil.log(3, true, logTag, "getModuleName");
        if (!isReaderReady()) {
            return Integer.toString(-7);
        } else if (isCommandBlocked()) {
            return Integer.toString(-4);
        } else if (isCommandProcessing()) {
            return Integer.toString(-4);
        } else if (!isSDConnected()) {
            return Integer.toString(-5);
        } else {

            switch (this.protocol.getProtocolMode()) {
                case 1:
                    modemID = this.protocol.getIndyOemSetting(77);
                    if (modemID == 4326160) {
                        return "BURM900";
                    }
                    if (modemID == 5374732) {
                        return "IDRO900";
                    }
                    break;
                case 2:
                    break;
                default:
                    return "Error";
            }
        }

        return "Not Supported API";
    }
}
