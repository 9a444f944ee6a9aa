package co.kr.veldazo.sled;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Bluetooth type sled SDK
 */
public class BTReader extends AbstractReader implements IBluetoothManager {

    private static final String TAG;

    private static final String[] ERROR_MESSAGES;

    private static BTReader instance;
    private DeviceStatus helper;
    private BTProtocol protocol;

    private Context context;
    private Handler handler;

    private int state;

    /**
     * Holds the version string from SD_GetVersion. isVersionAtLeast fills it lazily and clears it
     * when it is shorter than 15 characters.
     */
    private String cachedId;

    private boolean initialized = false;

    private InventoryBuffer inventoryBuffer;

    private int checkMemType(int memType) {
        int result = 0;

        String func = "checkMemType";
        Logger2.log(Log.DEBUG, true, TAG, func);

        // Only 0..3 are accepted; anything else returns -3.
        if (!(memType <= 3 && memType >= 0)) {
            result = -3;

            Logger2.log(0, true, TAG, "RFMemType range = SDConsts.RFMemType.RESERVED ~ SDConsts.RFMemType.USER");
        }

        return result;
    }

    private String processSbCmdString(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSBCmdString b");
        return protocol.sendSbCmdString(ib);
    }

    private int processSbCmd(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSBCmd b");
        return protocol.sendSbCmd(ib);
    }

    private int processSbCmdBytes(byte ib, byte[] data) {
        Logger2.log(Log.DEBUG, true, TAG, "processSBCmd b b[]");
        return protocol.sendSbCmdWithData(ib, data);
    }

    private int processSdCmd(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmd b");
        return protocol.sendSdCmd(ib);
    }

    private int processSdCmdPair(byte b0, byte b1) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmd b b");
        return protocol.sendSdCmdWithParam(b0, b1);
    }

    private int processSdCmdBytes(byte ib, byte[] data) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmd b b[]");
        return protocol.sendSdCmdWithData(ib, data);
    }

    private String processSdCmdString(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmdString b");
        String result = protocol.sendSdCmdString(ib);

        // Only the -1 and -32 codes are turned into text. Every other reply, including other
        // negative codes, is returned unchanged.
        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }

    private String processSbCmdText(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSBCmdString b");
        return protocol.sendSbCmdText(ib);
    }

    private int processSbCmdE710(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSBCmdE710 b");
        return protocol.sendSbCmdE710(ib);
    }

    private int processSbCmdE710Bytes(byte ib0, byte[] data) {
        Logger2.log(Log.DEBUG, true, TAG, "processSBCmdE710 b[]");
        return protocol.sendSbCmdE710WithData(ib0, data);
    }

    private int processSdCmdE710(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmdE710 b");
        return protocol.sendSdCmdE710(ib);
    }

    private int processSdCmdE710Pair(byte b0, byte b1) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmdE710 b b");
        return protocol.sendSdCmdE710WithParam(b0, b1);
    }

    private int processSdCmdE710Bytes(byte ib, byte[] data) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmdE710 b b[]");
        return protocol.sendSdCmdE710WithData(ib, data);
    }

    private String processSdCmdStringE710(byte ib) {
        Logger2.log(Log.DEBUG, true, TAG, "processSDCmdStringE710 b");
        String result = protocol.sendSdCmdStringE710(ib);

        // This applies the same -1 and -32 mapping as processSdCmdString, for the E710 path.
        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }

    /**
     * RFR900: applies the band, checks the serial number against the resulting region
     * and sets the band's power limitation.
     */
    private int getRfr900RegionCode(int type) {
        // The region code is the return value of applying the band, so the band is set before the
        // serial is checked and before any power limit is written.
        int regionCode = protocol.setRfr900Band(type);

        String serialNumber = processSdCmdString((byte) 0x09);

        // A null serial skips the region check. A rejected region returns -1 and writes no power
        // limit.
        if (serialNumber != null && !canChangeRfr900Region(regionCode, serialNumber)) {
            return -1;
        }

        // The power limit depends on the region code and, for codes 0 and 1, also on the band
        // type. Codes 0, 1, 3, 6, 7 and 8 are labelled FCC, EU, JAPAN_2, ALGERIA, MOROCCO and
        // CHILE in canChangeRfr900Region. Any other code gets 30, the highest value
        // setRfPowerLimit accepts. getRfr901RegionCode holds the same table, so change both
        // together.
        int result;
        if (regionCode == 7) {
            result = setRfPowerLimit(26);
        } else if (regionCode == 0) {
            if (type == 35) {
                result = setRfPowerLimit(14);
            } else if (type == 33) {
                result = setRfPowerLimit(20);
            } else if (type == 28 || type == 22 || type == 10) {
                result = setRfPowerLimit(26);
            } else if (type == 34) {
                result = setRfPowerLimit(27);
            } else if (type == 19) {
                result = setRfPowerLimit(22);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 1) {
            if (type == 36 || type == 37) {
                result = setRfPowerLimit(26);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 3) {
            result = setRfPowerLimit(24);
        } else if (regionCode == 6) {
            result = setRfPowerLimit(17);
        } else if (regionCode == 8) {
            result = setRfPowerLimit(27);
        } else {
            result = setRfPowerLimit(30);
        }

        return result;
    }

    /**
     * RFR901: applies the band, checks the serial number against the resulting region
     * and sets the band's power limitation.
     */
    private int getRfr901RegionCode(int type) {
        int regionCode = protocol.setRfr901Band(type);

        // The RFR901 serial is read through the E710 command path.
        String serialNumber = processSdCmdStringE710((byte) 0x09);

        if (serialNumber != null && !canChangeRfr901Region(regionCode, serialNumber)) {
            return -1;
        }

        // This is the same table as in getRfr900RegionCode; keep the two identical.
        int result;
        if (regionCode == 7) {
            result = setRfPowerLimit(26);
        } else if (regionCode == 0) {
            if (type == 35) {
                result = setRfPowerLimit(14);
            } else if (type == 33) {
                result = setRfPowerLimit(20);
            } else if (type == 28 || type == 22 || type == 10) {
                result = setRfPowerLimit(26);
            } else if (type == 34) {
                result = setRfPowerLimit(27);
            } else if (type == 19) {
                result = setRfPowerLimit(22);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 1) {
            if (type == 36 || type == 37) {
                result = setRfPowerLimit(26);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 3) {
            result = setRfPowerLimit(24);
        } else if (regionCode == 6) {
            result = setRfPowerLimit(17);
        } else if (regionCode == 8) {
            result = setRfPowerLimit(27);
        } else {
            result = setRfPowerLimit(30);
        }

        return result;
    }

    /**
     * Returns true only when the version string has at least 15 characters and characters 7..14
     * parse as an int of at least fv. For example "ABCDEFG00001234" yields 1234, which passes for
     * fv 1200. A string shorter than 15 characters is dropped from the cache, so the next call
     * asks the reader again. A non-numeric one stays cached and keeps returning false.
     */
    private boolean isVersionAtLeast(final int fv) {
        if (this.cachedId == null) {
            this.cachedId = this.SD_GetVersion();
        }
        if (this.cachedId != null) {
            if (cachedId.length() >= 15) {
                final String t = cachedId.substring(0, 15);
                try {
                    // The parsed text is t.substring(7, 15), exactly eight characters.
                    if (Integer.parseInt(t.substring(7, t.length())) >= fv) {
                        return true;
                    }
                } catch (final NumberFormatException e) {
                    Logger2.log(0, true, TAG, "NumberFormatException");
                }
            } else {
                this.cachedId = null;
            }
        }
        return false;
    }

    private int getBatteryLevel() {
        Intent batteryStatus;
        // A null receiver returns the current sticky battery intent without registering anything.
        // The flags overload is used from API 26 on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.log(Log.DEBUG, true, TAG, "A14::BT::checkBatteryLevel");
            batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // "level" falls back to 0 when the intent lacks it.
        return batteryStatus.getIntExtra("level", 0);
    }

    /**
     * check RFR900 in FW file
     */
    private boolean checkRfr900File(String filePath) {
        File file = new File(filePath);
        if (!file.exists())
            return false;

        int len = (int) file.length();
        byte[] buffer = new byte[len];

        try {
            InputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Only the last 15 bytes are inspected, read as one char per byte. A file of 15 bytes or
        // fewer is never reported as RFR900.
        int remSize = 15;

        if (len > remSize) {
            byte[] temp = new byte[remSize];
            System.arraycopy(buffer, len - remSize, temp, 0, remSize);
            String tempS = bytesToHex(temp);

            return tempS != null && tempS.contains("RFR900");
        }

        return false;
    }

    /**
     * check RFR900 in FW uri
     */
    private boolean checkRfr900Uri(Uri dataUri) {
        InputStream inputStream = null;

        try {
            inputStream = this.context.getContentResolver().openInputStream(dataUri);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inputStream == null) {
            return false;
        }

        int strLen = 0;
        byte[] rData;

        try {
            // The count from available() sizes the buffer and is treated as the data length.
            strLen = inputStream.available();
            rData = new byte[strLen];
            inputStream.read(rData);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Only the last 15 bytes are inspected, the same rule as checkRfr900File. Shorter data
        // returns false.
        int remSize = 15;

        if (strLen > remSize) {
            byte[] temp = new byte[remSize];
            System.arraycopy(rData, strLen - remSize, temp, 0, remSize);
            String tempS = bytesToHex(temp);

            return tempS != null && tempS.contains("RFR900");
        }

        return false;
    }

    /**
     * Converts the bytes to a string, one char per byte.
     */
    private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            // Each byte is first formatted as two hex digits, for example 0x52 as "52", before
            // becoming a char.
            String hex = String.format("%02X", data[i]);
            sb.append((char) DataUtils.parseIntRadix(hex, 16));
        }

        return sb.toString();
    }

    private boolean canChangeRfr900Region(int region, String serialNumber) {
        // Serials that do not contain "RFR900" are accepted for any region, and so are "RFR900-"
        // serials. Only the remaining RFR900 serials are matched against the requested region
        // below.
        if (!serialNumber.contains("RFR900")) {
            Logger2.log(0, true, TAG, "BT RFR900/RFR971 first check TRUE");
            return true;
        }

        if (serialNumber.contains("RFR900-")) {
            return true;
        }

        // Each case requires the serial to carry the requested region's code in one of the RFR900,
        // RFR901 or RFR971 forms, with or without S. Region codes other than 0..9 fall to default
        // and are rejected.
        switch (region) {
            case 9: { // IL
                if (!(serialNumber.contains("RFR900IL") || serialNumber.contains("RFR900SIL") ||
                        serialNumber.contains("RFR901IL") || serialNumber.contains("RFR901SIL") ||
                        serialNumber.contains("RFR971IL") || serialNumber.contains("RFR971SIL"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to other region except IL.");

                    return false;
                }
            }
            break;

            case 0: { // FCC
                if (!(serialNumber.contains("RFR900N") || serialNumber.contains("RFR900SN") ||

                        serialNumber.contains("RFR901N") || serialNumber.contains("RFR901SN") ||

                        serialNumber.contains("RFR971N") || serialNumber.contains("RFR971SN"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to FCC");

                    return false;
                }
            }
            break;

            case 1: { // EU
                if (!(serialNumber.contains("RFR900W") || serialNumber.contains("RFR900SW") ||

                        serialNumber.contains("RFR901W") || serialNumber.contains("RFR901SW") ||

                        serialNumber.contains("RFR971W") || serialNumber.contains("RFR971SW"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to EU");

                    return false;
                }
            }
            break;

            case 2: { // JAPAN_1
                if (!(serialNumber.contains("RFR900J1") || serialNumber.contains("RFR900SJ1") ||

                        serialNumber.contains("RFR901J1") || serialNumber.contains("RFR901SJ1") ||

                        serialNumber.contains("RFR971J1") || serialNumber.contains("RFR971SJ1"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to JAPAN_1");

                    return false;
                }
            }
            break;

            case 3: { // JAPAN_2
                if (!(serialNumber.contains("RFR900J2") || serialNumber.contains("RFR900SJ2") ||

                        serialNumber.contains("RFR901J2") || serialNumber.contains("RFR901SJ2") ||

                        serialNumber.contains("RFR971J2") || serialNumber.contains("RFR971SJ2"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to JAPAN_2");

                    return false;
                }
            }
            break;

            case 4: { // CHINA
                // "RFR900C" also matches every "RFR900CL" serial, so the RFR900CL form is excluded
                // explicitly here. Without that clause an RFR900CL serial, which passes the CHILE
                // case, would also pass CHINA.
                if ((!(serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") ||

                        serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") ||

                        serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC"))) ||
                        (serialNumber.contains("RFR900CL"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to CHINA");

                    return false;
                }
            }
            break;

            case 5: { // EGYPT
                if (!(serialNumber.contains("RFR900EG") || serialNumber.contains("RFR900SEG") ||

                        serialNumber.contains("RFR901EG") || serialNumber.contains("RFR901SEG") ||

                        serialNumber.contains("RFR971EG") || serialNumber.contains("RFR971SEG"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to EGYPT");

                    return false;
                }
            }
            break;

            case 6: { // ALGERIA
                if (!(serialNumber.contains("RFR900DZ") || serialNumber.contains("RFR900SDZ") ||

                        serialNumber.contains("RFR901DZ") || serialNumber.contains("RFR901SDZ") ||

                        serialNumber.contains("RFR971DZ") || serialNumber.contains("RFR971SDZ"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to ALGERIA");

                    return false;
                }
            }
            break;

            case 7: { // MOROCCO
                if (!(serialNumber.contains("RFR900MA") || serialNumber.contains("RFR900SMA") ||

                        serialNumber.contains("RFR901MA") || serialNumber.contains("RFR901SMA") ||

                        serialNumber.contains("RFR971MA") || serialNumber.contains("RFR971SMA"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to MOROCCO");

                    return false;
                }
            }
            break;

            case 8: { // CHILE
                if (!(serialNumber.contains("RFR900CL") || serialNumber.contains("RFR900SCL") ||

                        serialNumber.contains("RFR901CL") || serialNumber.contains("RFR901SCL") ||

                        serialNumber.contains("RFR971CL") || serialNumber.contains("RFR971SCL"))) {

                    Logger2.log(0, true, TAG, "This RFR900 can't change to CHILE");

                    return false;
                }
            }
            break;

            default:
                Logger2.log(0, true, TAG, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    /**
     * This check has no pass-through. Every serial must carry the requested region's code, and
     * region codes outside 0..9 are rejected.
     */
    private boolean canChangeRfr901Region(int region, String serialNumber) {
        switch (region) {
            case 9: { // IL
                if (!(serialNumber.contains("RFR901IL") || serialNumber.contains("RFR901SIL") ||

                        serialNumber.contains("RFR900IL") || serialNumber.contains("RFR900SIL") ||

                        serialNumber.contains("RFR971IL") || serialNumber.contains("RFR971SIL"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to other region except IL.");

                    return false;
                }
            }
            break;

            case 0: { // FCC
                if (!(serialNumber.contains("RFR901N") || serialNumber.contains("RFR901SN") ||

                        serialNumber.contains("RFR900N") || serialNumber.contains("RFR900SN") ||

                        serialNumber.contains("RFR901WLAUNBA011") ||

                        serialNumber.contains("RFR971N") || serialNumber.contains("RFR971SN"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to FCC");

                    return false;
                }
            }
            break;

            case 1: { // EU
                // "RFR901WLAUNBA011" contains "RFR901W", so it is excluded from EU explicitly. The
                // FCC case accepts that exact serial instead.
                if (!(serialNumber.contains("RFR901W") || serialNumber.contains("RFR901SW") ||

                        serialNumber.contains("RFR900W") || serialNumber.contains("RFR900SW") ||

                        serialNumber.contains("RFR971W") || serialNumber.contains("RFR971SW")) ||
                        serialNumber.contains("RFR901WLAUNBA011")) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to EU");

                    return false;
                }
            }
            break;

            case 2: { // JAPAN_1
                if (!(serialNumber.contains("RFR901J1") || serialNumber.contains("RFR901SJ1") ||

                        serialNumber.contains("RFR900J1") || serialNumber.contains("RFR900SJ1") ||

                        serialNumber.contains("RFR971J1") || serialNumber.contains("RFR971SJ1"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to JAPAN_1");

                    return false;
                }
            }
            break;

            case 3: { // JAPAN_2
                if (!(serialNumber.contains("RFR901J2") || serialNumber.contains("RFR901SJ2") ||

                        serialNumber.contains("RFR900J2") || serialNumber.contains("RFR900SJ2") ||

                        serialNumber.contains("RFR971J2") || serialNumber.contains("RFR971SJ2"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to JAPAN_2");

                    return false;
                }
            }
            break;

            case 4: { // CHINA
                // "RFR901C" also matches "RFR901CL", so that form is excluded explicitly. Without
                // it an RFR901CL serial would pass both CHINA and CHILE.
                if (!(serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") ||

                        serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") ||

                        serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC")) || serialNumber.contains("RFR901CL")) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to CHINA");

                    return false;
                }
            }
            break;

            case 5: { // EGYPT
                if (!(serialNumber.contains("RFR901EG") || serialNumber.contains("RFR901SEG") ||

                        serialNumber.contains("RFR900EG") || serialNumber.contains("RFR900SEG") ||

                        serialNumber.contains("RFR971EG") || serialNumber.contains("RFR971SEG"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to EGYPT");

                    return false;
                }
            }
            break;

            case 6: { // ALGERIA
                if (!(serialNumber.contains("RFR901DZ") || serialNumber.contains("RFR901SDZ") ||

                        serialNumber.contains("RFR900DZ") || serialNumber.contains("RFR900SDZ") ||

                        serialNumber.contains("RFR971DZ") || serialNumber.contains("RFR971SDZ"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to ALGERIA");

                    return false;
                }
            }
            break;

            case 7: { // MOROCCO
                if (!(serialNumber.contains("RFR901MA") || serialNumber.contains("RFR901SMA") ||

                        serialNumber.contains("RFR900MA") || serialNumber.contains("RFR900SMA") ||

                        serialNumber.contains("RFR971MA") || serialNumber.contains("RFR971SMA"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to MOROCCO");

                    return false;
                }
            }
            break;

            case 8: { // CHILE
                if (!(serialNumber.contains("RFR901CL") || serialNumber.contains("RFR901SCL") ||

                        serialNumber.contains("RFR900CL") || serialNumber.contains("RFR900SCL") ||

                        serialNumber.contains("RFR971CL") || serialNumber.contains("RFR971SCL"))) {

                    Logger2.log(0, true, TAG, "This RFR901 can't change to CHILE");

                    return false;
                }
            }
            break;

            default:
                Logger2.log(0, true, TAG, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    /**
     * Saves the reader registers and writes fixed values when active,
     * otherwise writes the saved values back.
     */
    private int syncRfSettings(boolean active) {
        // In the active branch each register is read and stored before it is overwritten, so the
        // restore branch can write the original back. Keep that read-before-write order when
        // adding registers. Any negative read or nonzero write returns at once. Registers changed
        // before that point stay changed, and the active flag is not set.
        int result = 0;
        if (active) {
            if (this.inventoryBuffer == null) {
                this.inventoryBuffer = new InventoryBuffer();
            }

            int reg33A = protocol.readRegister(33);
            if (reg33A < 0) {
                return reg33A;
            }
            this.inventoryBuffer.setReg33(reg33A);

            int reg26 = protocol.readRegister(26);
            if (reg26 < 0) {
                return reg26;
            }
            this.inventoryBuffer.setReg26(reg26);

            int reg28 = protocol.readRegister(28);
            if (reg28 < 0) {
                return reg28;
            }
            this.inventoryBuffer.setReg28(reg28);

            result = protocol.writeRegister(33, Integer.toString(1), Integer.toString(0), Integer.toString(15), Integer.toString(0));
            if (result != 0) {
                return result;
            }

            String tempResult = protocol.readRegisterString(52);
            // An empty reply counts as -1 and returns like a failed read.
            int tempInt = "".equals(tempResult) ? -1 : DataUtils.parseInt(tempResult);
            if (tempInt < 0) {
                return tempInt;
            }
            this.inventoryBuffer.setReg52(tempInt);

            result = protocol.writeRegisterValue(52, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            int reg19 = protocol.readRegister(19);
            if (reg19 < 0) {
                return reg19;
            }
            this.inventoryBuffer.setReg19(reg19);

            result = protocol.writeRegister(19, Integer.toString(50), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            int reg31 = protocol.readRegister(31);
            if (reg31 < 0) {
                return reg31;
            }
            this.inventoryBuffer.setReg31(reg31);

            result = protocol.writeRegister(31, Integer.toString(300), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            int reg40 = protocol.readRegister(40);
            if (reg40 < 0) {
                return reg40;
            }
            this.inventoryBuffer.setReg40(reg40);

            result = protocol.writeRegister(40, Integer.toString(1), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            tempResult = protocol.readRegisterString(39);
            // An empty reply counts as -1 here too.
            tempInt = "".equals(tempResult) ? -1 : DataUtils.parseInt(tempResult);
            if (tempInt < 0) {
                return tempInt;
            }
            this.inventoryBuffer.setReg39(tempInt);

            result = protocol.writeRegisterValue(39, Integer.toString(3));
            if (result != 0) {
                return result;
            }

            // The buffer is marked active only after every save and write above has succeeded.
            this.inventoryBuffer.setActive(true);
        } else {
            // Restoring when nothing was ever saved is a no-op that returns 0.
            if (this.inventoryBuffer == null) {
                return 0;
            }

            result = protocol.writeRegister(
                    33, Integer.toString(this.inventoryBuffer.getReg33A()), Integer.toString(this.inventoryBuffer.getReg33B()), Integer.toString(this.inventoryBuffer.getReg33C()), Integer.toString(0)
            );
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegisterValue(52, Integer.toString(this.inventoryBuffer.getReg52()));
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegister(19, Integer.toString(this.inventoryBuffer.getReg19()), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            // Register 31 is written back as ten times the stored value, so a stored 30 becomes
            // "300".
            result = protocol.writeRegister(31, Integer.toString(this.inventoryBuffer.getReg31() * 10), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegister(40, Integer.toString(this.inventoryBuffer.getReg40()), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegisterValue(39, Integer.toString(this.inventoryBuffer.getReg39()));
            if (result != 0) {
                return result;
            }

            // The flag is cleared and the buffer emptied only after every restore write has
            // succeeded. An earlier failure leaves the saved values in place.
            this.inventoryBuffer.setActive(false);
            this.inventoryBuffer.clear();
        }

        return result;
    }

    /**
     * Accepts 0..30 and returns -3 outside that range. The connection and command-state checks
     * then run in order: -15 when Bluetooth is off, -5 when not connected, -7 when checkCondition
     * fails, and -4 when commands are blocked or processing.
     */
    private int setRfPowerLimit(int powerLimitation) {
        String func = "RF_SetPowerLimitation";
        Logger2.log(Log.DEBUG, true, TAG, func);

        int result = 0;

        if (!(powerLimitation <= 30 && powerLimitation >= 0)) {
            result = -3;

            Logger2.log(0, true, TAG, "RFPower range = 0 ~ SDConsts.RFPower.MAX_POWER");
        } else {
            if (!this.BT_IsEnabled()) {
                result = -15;
            } else if (!isBTConnected()) {
                result = -5;
            } else if (!checkCondition()) {
                result = -7;
            } else if (isCommandBlocked()) {
                result = -4;
            } else if (isCommandProcessing()) {
                result = -4;
            } else {
                int module = protocol.getModuleType();

                switch (module) {
                    case 1: {
                        // The write is skipped when config 44 already returns the requested value.
                        if (protocol.readRfr900Config(44) == powerLimitation) {
                            result = 0;
                        } else {
                            // Module 1 takes the value multiplied by 10, so 26 is sent as "260".
                            result = protocol.writeRfr900Config(43, Integer.toString(powerLimitation * 10));
                        }
                    }
                    break;
                    case 2: {
                        if (protocol.sendSdCmdE710(44) == powerLimitation) {
                            result = 0;
                        } else {
                            // Module 2 takes the value multiplied by 100, so 26 is sent as "2600".
                            result = protocol.writeRfr901Config(43, Integer.toString(powerLimitation * 100));
                        }
                    }
                    break;
                    // Any other module type returns -1 without writing.
                    default: {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses the same precondition chain as setRfPowerLimit. It also returns -37 when
     * checkHotswapState() is true and -6 outside RFID mode. Module 1 returns -36, so only module 2
     * performs the authentication.
     */
    public int RF_IMPJ_M775_Authenticate(String licenseCode) {
        String func = "RF_IMPJ_M775_Authenticate";
        Logger2.log(Log.DEBUG, true, TAG, func);

        int result;

        if (!BT_IsEnabled()) {
            result = -15;
        } else if (!isBTConnected()) {
            result = -5;
        } else if (!checkCondition()) {
            result = -7;
        } else if (isCommandBlocked()) {
            result = -4;
        } else if (isCommandProcessing()) {
            result = -4;
        } else if (checkHotswapState()) {
            result = -37;
        } else if (!isRFIDMode()) {
            result = -6;
        } else {
            int module = protocol.getModuleType();

            switch (module) {
                case 1: {
                    result = -36;
                }
                break;
                case 2: {
                    result = protocol.authenticateImpjM775(licenseCode);
                }
                break;
                default: {
                    result = -1;
                }
            }
        }

        return result;
    }

    private int checkNdTamType(int tamType) {
        int result = 0;
        String func = "check_ND_TamType";

        Logger2.log(Log.DEBUG, true, TAG, func);

        // Only 1 and 2 are accepted; anything else returns -3.
        if (!(tamType <= 2 && tamType >= 1)) {
            result = -3;
            Logger2.log(0, true, TAG, "RFTamType range = SDConsts.RFTamType.TAM1 ~ SDConsts.RFTamType.TAM2");
        }

        return result;
    }

    /**
     * Only keys of exactly 32 characters pass; any other length returns -3. A null keyData throws
     * NullPointerException.
     */
    private int checkNdKeyData(String keyData) {
        int result = 0;
        String func = "check_ND_KeyData";
        Logger2.log(Log.DEBUG, true, TAG, func);

        int len = keyData.length();
        if ((len % 8) == 0) {
            if (len != 32) {
                result = -3;
            } else
                Logger2.log(Log.DEBUG, true, TAG, "RFkeyData length = " + len);
        } else {
            result = -3;
        }

        return result;
    }

    private int checkNdMemType(int memType) {
        int result = 0;
        String func = "check_ND_MemType";

        Logger2.log(Log.DEBUG, true, TAG, func);

        // Only 1..3 are accepted. Unlike checkMemType, 0 is rejected here.
        if (!(memType <= 3 && memType >= 1)) {
            result = -3;
            Logger2.log(0, true, TAG, "RFNDMemType range = SDConsts.RFNDMemType.EPC ~ SDConsts.RFMemType.USER");
        }

        return result;
    }

    private int checkNdPtrPos(int ptrPos) {
        int result = 0;
        String func = "check_ND_PtrPos";

        Logger2.log(Log.DEBUG, true, TAG, func);

        // Only 0 and 1 are accepted.
        if (!(ptrPos <= 1 && ptrPos >= 0)) {
            result = -3;

            Logger2.log(0, true, TAG, "RFBlockStartPos range = SDConsts.RFTamBlockPtr.PTR_0WORD ~ SDConsts.RFTamBlockPtr.PTR_4WORD");
        }

        return result;
    }

    private int checkNdPtrLen(int ptrLen) {
        int result = 0;
        String func = "check_ND_PtrLen";

        Logger2.log(Log.DEBUG, true, TAG, func);

        // Only 0 and 1 are accepted.
        if (!(ptrLen <= 1 && ptrLen >= 0)) {
            result = -3;
            Logger2.log(0, true, TAG, "RFNDMemLen range = SDConsts.RFTamBlockLen.BLOCK_4WORD ~ SDConsts.RFTamBlockLen.BLOCK_8WORD");
        }

        return result;
    }

    /**
     * Errors come back as their code in text, for example "-7". The connection check runs after
     * the command-state checks here, which differs from the other methods.
     */
    public String getModuleName() {
        String func = "getModuleName";
        Logger2.log(Log.DEBUG, true, TAG, func);

        String modleName = "";

        if (!checkCondition()) {
            modleName = Integer.toString(-7);
        } else if (isCommandBlocked()) {
            modleName = Integer.toString(-4);
        } else if (isCommandProcessing()) {
            modleName = Integer.toString(-4);
        } else if (!isBTConnected()) {
            modleName = Integer.toString(-5);
        } else {
            int module = protocol.getModuleType();

            switch (module) {
                case 1: {
                    // The name is chosen by the exact value of config 77. Any other value yields
                    // "Not Supported API".
                    int mfId = protocol.readRfr900Config(77);

                    if (mfId == 0x420310) {
                        modleName = "BURM900";
                    } else if (mfId == 0x52030C) {
                        modleName = "IDRO900";
                    } else {
                        modleName = "Not Supported API";
                    }
                }
                break;

                case 2: {
                    modleName = "Not Supported API";
                }
                break;

                // Any module type other than 1 or 2 yields "Error".
                default:
                    modleName = "Error";
            }
        }

        return modleName;
    }

    @Override
    public int SD_GetType() {
        return 0;
    }
}
