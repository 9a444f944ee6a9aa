/*
 * Reads the android.os.Build fields, uppercases them and tests them for fixed substrings, to sort
 * the running device into a payment terminal (SmartPOS), a totem or mobile model with a USB
 * pinpad, or a plain phone. getJSONTerminalInfo combines these results into one JSON string: an
 * architecture id from the os.arch property, the install type, a brand id and a six-digit model
 * code. The brand id and model code come from two lookup tables that the static block fills once.
 * The only changeable state is the ToneGenerator that beep creates on first use and guards with
 * the class lock. Every other method reads Build afresh, so calls can come in any order.
 */
package com.belrelia.dtefmobile.smartpos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;

import com.belrelia.dtefmobile.model.FlavorType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides static methods to detect the Android environment: the device brand, model,
 * architecture and install type of the terminal.
 */
public class SmartUtil {
    // Identifiers sent in the terminal info JSON

    // Android
    private static final int ID_OS_ANDROID = 8;

    // Devices
    private static final int ID_TYPE_SMART_POS = 7;
    private static final int ID_TYPE_TOTEM_MOBILE = 5;
    private static final int ID_TYPE_SMART_PHONE = 8;

    // Architectures
    private static final int ID_ARCH_x64 = 0;
    private static final int ID_ARCH_x86 = 1;
    private static final int ID_ARCH_ARM = 2;
    private static final int ID_ARCH_UNKNOWN = 3;

    /**
     * These are substrings looked for in os.arch. getArch tests the ARM string first, without
     * regard to case, then the 64 and 86 digit strings in that order.
     */
    private static final String ARCH_x64 = "64";
    private static final String ARCH_x86 = "86";
    private static final String ARCH_ARM = "ARM";

    /**
     * getDeviceBrand returns this id when no brand key matches, and getJSONTerminalInfo then adds
     * an OtherBrand field. It is 0, the same as ID_ARCH_x64, but the two ids go to different JSON
     * keys.
     */
    private static final int ID_UNKNOWN = 0;

    // Brands
    private static final String BRAND_SUNMI = "SUNMI";
    /**
     * Brand values are matched as substrings of the uppercased Build.MANUFACTURER, so each value
     * must be written in uppercase to match at all. The constant's name plays no part in matching;
     * only its value does.
     */
    private static final String BRAND_ALVONIA = "ALVONIA";
    private static final String BRAND_INGENICO = "INGENICO";
    private static final String BRAND_SOLRALIO = "SOLRALIO";
    private static final String BRAND_POSITIVO = "POSITIVO";
    private static final String BRAND_ELGIN = "K-TOUCH";
    private static final String BRAND_SAMSUNG = "KHADAS"; // because of VIM3L
    private static final String BRAND_ADYEN = "CASTLES"; // because of Saturn

    // Models
    private static final String MODEL_UNKNOWN = "";
    private static final String MODEL_SUNMI_P2 = "P2-B";
    private static final String MODEL_SUNMI_D2 = "D2";
    private static final String MODEL_SUNMI_K2 = "K2";
    private static final String MODEL_SUNMI_T2 = "T2";
    private static final String MODEL_ALVONIA_GPOS700 = "GPOS700";
    private static final String MODEL_ALVONIA_GPOS720 = "GPOS720";
    private static final String MODEL_ALVONIA_GPOS760 = "GPOS760";
    private static final String MODEL_ALVONIA_GPOS780 = "GPOS780";
    private static final String MODEL_ALVONIA_GS300 = "GS300";
    private static final String MODEL_ALVONIA_G_BOT = "G-BOT";
    private static final String MODEL_ALVONIA_SK_210 = "SK-210";
    private static final String MODEL_INGENICO_APOSA8 = "APOS";
    private static final String MODEL_INGENICO_DX4000 = "DX4000";
    private static final String MODEL_INGENICO_DX8000 = "DX8000";
    private static final String MODEL_SOLRALIO_X990 = "X990";
    private static final String MODEL_POSITIVO_L300 = "L300";
    private static final String MODEL_POSITIVO_L400 = "L400";
    private static final String MODEL_ELGIN_M10 = "M10";
    private static final String MODEL_SAMSUNG_VIM3L = "VIM3L"; // because of Khadas
    private static final String MODEL_ADYEN_S1F2 = "SATURN";

    /**
     * DEVICE_BRANDS maps brand substrings to the ids 1 to 8. DEVICE_MODELS maps model substrings
     * to six-digit codes. Both are HashMaps, so the lookups below iterate their keys in no set
     * order.
     */
    private static final Map<String, Integer> DEVICE_BRANDS;
    private static final Map<String, String> DEVICE_MODELS;

    static {
        Map<String, Integer> deviceBrands = new HashMap<>();
        deviceBrands.put(BRAND_SUNMI, 1);
        deviceBrands.put(BRAND_ALVONIA, 2);
        deviceBrands.put(BRAND_INGENICO, 3);
        deviceBrands.put(BRAND_SOLRALIO, 4);
        deviceBrands.put(BRAND_POSITIVO, 5);
        deviceBrands.put(BRAND_ELGIN, 6);
        deviceBrands.put(BRAND_SAMSUNG, 7);
        deviceBrands.put(BRAND_ADYEN, 8);

        // After wrapping, any put on the map throws UnsupportedOperationException, so this block
        // is the only place the table can be changed.
        DEVICE_BRANDS = Collections.unmodifiableMap(deviceBrands);

        // Each code is the install type id, then the DEVICE_BRANDS id, then a running number. For
        // example, GPOS720 gives "07" (ID_TYPE_SMART_POS), "02" (Alvonia) and "02". Keep new
        // entries in line with both tables.
        Map<String, String> deviceModels = new HashMap<>();
        //SmartPOS Sunmi
        deviceModels.put(MODEL_SUNMI_P2, "070101");
        //Totem Sunmi
        deviceModels.put(MODEL_SUNMI_D2, "050102");
        deviceModels.put(MODEL_SUNMI_K2, "050103");
        deviceModels.put(MODEL_SUNMI_T2, "050104");
        //SmartPOS Alvonia
        deviceModels.put(MODEL_ALVONIA_GPOS700, "070201");
        deviceModels.put(MODEL_ALVONIA_GPOS720, "070202");
        deviceModels.put(MODEL_ALVONIA_GPOS760, "070203");
        deviceModels.put(MODEL_ALVONIA_GPOS780, "070204");
        //Totem Alvonia
        deviceModels.put(MODEL_ALVONIA_GS300, "050205");
        deviceModels.put(MODEL_ALVONIA_G_BOT, "050206");
        deviceModels.put(MODEL_ALVONIA_SK_210, "050207");
        //SmartPOS Ingenico
        deviceModels.put(MODEL_INGENICO_APOSA8, "070301");
        deviceModels.put(MODEL_INGENICO_DX4000, "070302");
        deviceModels.put(MODEL_INGENICO_DX8000, "070303");
        //SmartPOS Solralio
        deviceModels.put(MODEL_SOLRALIO_X990, "070401");
        //SmartPOS Positivo
        deviceModels.put(MODEL_POSITIVO_L300, "070501");
        deviceModels.put(MODEL_POSITIVO_L400, "070502");
        //Totem elgin
        deviceModels.put(MODEL_ELGIN_M10, "050601");
        //Totem Samsung
        deviceModels.put(MODEL_SAMSUNG_VIM3L, "050701");
        //SmartPOS Adyen
        deviceModels.put(MODEL_ADYEN_S1F2, "070801");

        // As with DEVICE_BRANDS, a new model code can only be added inside this block.
        DEVICE_MODELS = Collections.unmodifiableMap(deviceModels);
    }

    /**
     * True when any one of the seven family checks matches. getInstallType tests this before the
     * USB pinpad check, so a device that matches both is reported as ID_TYPE_SMART_POS.
     */
    public static boolean isSmartPOS() {
        return isPOSIngenico() || isPOSAlvonia() || isPOSSolralioX990() || isPOSCieloLio() || isPOSSunmi() || isPOSAdyen() || isPOSPositivo();
    }

    /**
     * Uses the same checks as isSmartPOS except isPOSAdyen, so a device found only by that check
     * counts as a SmartPOS without print support.
     */
    public static boolean isPrintSupported() {
        return isPOSIngenico() || isPOSAlvonia() || isPOSSolralioX990() || isPOSCieloLio() || isPOSSunmi() || isPOSPositivo();
    }

    public static boolean isPOSIngenico() {
        // The brand must match together with one of the two DX model strings. The APOS string,
        // however, matches on its own in either MODEL or PRODUCT, whatever the brand is.
        return (Build.BRAND.toUpperCase().contains(BRAND_INGENICO) && (Build.MODEL.toUpperCase().contains(MODEL_INGENICO_DX8000) || Build.MODEL.toUpperCase().contains(MODEL_INGENICO_DX4000))) || Build.MODEL.toUpperCase().contains(MODEL_INGENICO_APOSA8) || Build.PRODUCT.toUpperCase().contains(MODEL_INGENICO_APOSA8);
    }

    /**
     * Detects the device by an installed package instead of Build fields. The result is true only
     * when that service package exists and is not this app itself.
     */
    public static boolean isPOSRenvaFen(final Context context) {
        PackageInfo proframa = null;
        try {
            proframa = context.getPackageManager().getPackageInfo("br.com.renvafen.smartpos.service", 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // A missing package is the normal negative case: the trace is printed and proframa
            // stays null, so the method returns false.
            e.printStackTrace();
        }

        return proframa != null && !proframa.packageName.equalsIgnoreCase(context.getPackageName());
    }

    public static boolean isPOSAlvonia() {
        // Any "GPOS" name matches, so GPOS700, 720, 760 and 780 all count as Alvonia.
        return Build.MODEL.toUpperCase().contains("WPOS") || Build.MODEL.toUpperCase().contains("GPOS") || Build.PRODUCT.toUpperCase().contains("WPOS") || Build.PRODUCT.toUpperCase().contains("GPOS");
    }

    /**
     * Narrower than isPOSAlvonia. CheckCompatibleBuildInUse uses this check and the one below to
     * turn down particular models.
     */
    public static boolean isPOSAlvoniaModelGPOS760() {
        return Build.MODEL.toUpperCase().contains(MODEL_ALVONIA_GPOS760) || Build.PRODUCT.toUpperCase().contains(MODEL_ALVONIA_GPOS760);
    }

    public static boolean isPOSAlvoniaModelGPOS780() {
        return Build.MODEL.toUpperCase().contains(MODEL_ALVONIA_GPOS780) || Build.PRODUCT.toUpperCase().contains(MODEL_ALVONIA_GPOS780);
    }

    public static boolean isPOSSolralioX990() {
        return Build.MODEL.toUpperCase().contains("SOLRALIO") || Build.MODEL.toUpperCase().contains(MODEL_SOLRALIO_X990) || Build.PRODUCT.toUpperCase().contains("SOLRALIO") || Build.PRODUCT.toUpperCase().contains(MODEL_SOLRALIO_X990);
    }

    /**
     * Matches the three letters LIO anywhere in MODEL or PRODUCT. A model named FOLIO, for
     * example, also makes this return true.
     */
    public static boolean isPOSCieloLio() {
        return Build.MODEL.toUpperCase().contains("LIO") || Build.PRODUCT.toUpperCase().contains("LIO");
    }

    /**
     * No brand field is read here; MODEL and PRODUCT alone decide the result.
     */
    public static boolean isPOSSunmi() {
        return Build.MODEL.toUpperCase().contains("SUNMI") || Build.MODEL.toUpperCase().contains("P2-B") || Build.PRODUCT.toUpperCase().contains("SUNMI") || Build.PRODUCT.toUpperCase().contains("SUNMI");
    }

    /**
     * All three conditions must hold. A device whose model is in DEVICE_MODELS under the other
     * code of this brand therefore still returns false here.
     */
    public static boolean isPOSPositivo() {
        return Build.BRAND.toUpperCase().contains("POSITIVO") && Build.MODEL.toUpperCase().contains("L400") && Build.PRODUCT.toUpperCase().contains("L400");
    }

    /**
     * This result is unboxed in getInstallType, which asks it only once isSmartPOS has returned
     * false.
     */
    public static Boolean isModelWithUsbPinpad() {
        return (isAlvoniaGS300() || isSunmiK2() || isSunmiT2() || isSunmiD2() || isAlvoniaGBOT() || isElginM10() || isSamsungKhadas() || isPOSAlvoniaModelSK210());
    }

    public static boolean isPOSAlvoniaModelSK210() {
        return Build.MODEL.toUpperCase().contains(MODEL_ALVONIA_SK_210) || Build.PRODUCT.toUpperCase().contains(MODEL_ALVONIA_SK_210);
    }

    /** Made on the first beep and kept, so that beeps do not each hold a native audio player. */
    private static ToneGenerator toneGenerator;

    /**
     * The method is synchronized so two threads cannot both see a null field and each create a
     * generator. The field is only read and written under the class lock.
     */
    public static synchronized void beep() {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
            }
            // The volume is 100 on ToneGenerator's 0–100 scale and the tone lasts 200 ms. Any
            // failure, including the constructor throwing when audio is unavailable, is only
            // logged, and the next beep tries again.
            toneGenerator.startTone(93, 200);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPOSAdyen() {
        return Build.MODEL.toUpperCase().contains(MODEL_ADYEN_S1F2) || Build.PRODUCT.toUpperCase().contains(MODEL_ADYEN_S1F2);
    }


    private static boolean isAlvoniaGBOT() {
        return Build.MODEL.toUpperCase().contains(MODEL_ALVONIA_G_BOT) || Build.MODEL.toUpperCase().contains(MODEL_ALVONIA_G_BOT) || Build.PRODUCT.toUpperCase().contains(MODEL_ALVONIA_G_BOT) || Build.PRODUCT.toUpperCase().contains(MODEL_ALVONIA_G_BOT);
    }

    /**
     * Each helper of this shape needs the manufacturer to contain the brand and the model key to
     * appear in MODEL or PRODUCT. The brand test stops an unrelated model that merely contains a
     * two-character key from matching.
     */
    private static Boolean isSunmiK2() {
        final String mfg = Build.MANUFACTURER.toUpperCase();
        final String model = Build.MODEL.toUpperCase();
        final String product = Build.PRODUCT.toUpperCase();
        return (mfg.contains(BRAND_SUNMI.toUpperCase()) &&
                (model.contains(MODEL_SUNMI_K2) || product.contains(MODEL_SUNMI_K2)));
    }

    private static Boolean isSunmiT2() {
        final String mfg = Build.MANUFACTURER.toUpperCase();
        final String model = Build.MODEL.toUpperCase();
        final String product = Build.PRODUCT.toUpperCase();
        return (mfg.contains(BRAND_SUNMI) &&
                (model.contains(MODEL_SUNMI_T2) || product.contains(MODEL_SUNMI_T2)));
    }

    private static Boolean isSunmiD2() {
        final String mfg = Build.MANUFACTURER.toUpperCase();
        final String model = Build.MODEL.toUpperCase();
        final String product = Build.PRODUCT.toUpperCase();
        return (mfg.contains(BRAND_SUNMI) &&
                (model.contains(MODEL_SUNMI_D2) || product.contains(MODEL_SUNMI_D2)));
    }

    private static Boolean isElginM10() {
        final String mfg = Build.MANUFACTURER.toUpperCase();
        final String model = Build.MODEL.toUpperCase();
        final String product = Build.PRODUCT.toUpperCase();
        return (mfg.contains(BRAND_ELGIN) &&
                (model.contains(MODEL_ELGIN_M10) || product.contains(MODEL_ELGIN_M10)));
    }

    /**
     * Unlike the helpers above, only Build.MODEL is tested here, not PRODUCT.
     */
    private static Boolean isAlvoniaGS300() {
        final String mfg = Build.MANUFACTURER.toUpperCase();
        final String model = Build.MODEL.toUpperCase();
        return (mfg.contains(BRAND_ALVONIA) && model.contains(MODEL_ALVONIA_GS300));
    }

    private static Boolean isSamsungKhadas() {
        final String mfg = Build.MANUFACTURER.toUpperCase();
        final String model = Build.MODEL.toUpperCase();
        return (mfg.contains(BRAND_SAMSUNG) && model.contains(MODEL_SAMSUNG_VIM3L));
    }

    /**
     * Example: an os.arch of armv7l uppercases to ARMV7L, which contains ARM, so the result is 2.
     * A value of x86_64 has no ARM but contains 64, so the result is ID_ARCH_x64 (0), because the
     * 64 test runs before the 86 test.
     */
    private static int getArch() {
        try {
            // System.getProperty can throw, for example with SecurityException. The catch below
            // then falls through and returns ID_ARCH_UNKNOWN.
            final String prop = System.getProperty("os.arch");
            if (prop == null) {
                return ID_ARCH_UNKNOWN;
            }

            if (prop.toUpperCase().contains(ARCH_ARM)) {
                return ID_ARCH_ARM;
            } else if(prop.contains(ARCH_x64)) {
                return ID_ARCH_x64;
            } else if(prop.contains(ARCH_x86)) {
                return ID_ARCH_x86;
            }
        } catch (Exception ignore) {}
        return ID_ARCH_UNKNOWN;
    }

    /**
     * The checks are tried in priority order, and ID_TYPE_SMART_PHONE is the fallback when neither
     * family matches.
     */
    private static int getInstallType() {
        if (isSmartPOS()) {
            return ID_TYPE_SMART_POS;
        }

        if (isModelWithUsbPinpad()) {
            return ID_TYPE_TOTEM_MOBILE;
        }

        return ID_TYPE_SMART_PHONE;
    }

    /**
     * Returns the id of the first brand key found inside the manufacturer string. Because HashMap
     * order is not defined, a manufacturer that held two keys would get whichever key came first.
     */
    private static int getDeviceBrand() {
        final String manufacturer = Build.MANUFACTURER.toUpperCase();
        String found = null;
        for (final String brand : DEVICE_BRANDS.keySet()) {
            if (manufacturer.contains(brand)) {
                found = brand;
                break;
            }
        }

        // When found is null the method returns ID_UNKNOWN, which makes getJSONTerminalInfo add
        // the raw manufacturer.
        final Integer id = found == null ? null : DEVICE_BRANDS.get(found);
        return id == null ? ID_UNKNOWN : id;
    }

    /**
     * A key matches if it appears in MODEL or PRODUCT, and no manufacturer is checked here.
     * Several keys are only two characters long, so any name that happens to contain one gets that
     * code. When several keys match, the winner depends on HashMap order.
     */
    private static String getDeviceModel() {
        final String model = Build.MODEL.toUpperCase();
        final String product = Build.PRODUCT.toUpperCase();
        String found = null;
        for (final String m : DEVICE_MODELS.keySet()) {
            if (model.contains(m) || product.contains(m)) {
                found = m;
                break;
            }
        }

        // With no match, the MODEL_UNKNOWN constant is returned, and getJSONTerminalInfo compares
        // against it to decide whether to add OtherModel.
        final String modelResult = found == null ? null : DEVICE_MODELS.get(found);
        return  modelResult == null ? MODEL_UNKNOWN : modelResult;
    }

    /**
     * Example: on SDK 30, with os.arch armv7l, a SmartPOS match and no brand or model key found,
     * the JSON holds OS 8, OSVersion "Android SDK 30", Arch 2, InstallType 7 and DeviceBrand 0. It
     * also holds DeviceModel set to the unknown constant, plus OtherBrand and OtherModel with the
     * raw Build strings.
     */
    public static String getJSONTerminalInfo() {
        try {
            final JSONObject posClientInfo = new JSONObject();

            posClientInfo.put("OS", ID_OS_ANDROID);
            posClientInfo.put("OSVersion", "Android SDK " + Build.VERSION.SDK_INT);
            posClientInfo.put("Arch", getArch());
            posClientInfo.put("InstallType", getInstallType());

            int deviceBrand = getDeviceBrand();
            posClientInfo.put("DeviceBrand", deviceBrand);

            String deviceModel = getDeviceModel();
            posClientInfo.put("DeviceModel", deviceModel);

            // The raw values are added only as fallbacks, so a recognised device sends just its
            // ids.
            if (deviceBrand == ID_UNKNOWN) {
                posClientInfo.put("OtherBrand", Build.MANUFACTURER);
            }

            if (deviceModel.equals(MODEL_UNKNOWN)) {
                posClientInfo.put("OtherModel", Build.MODEL);
            }

            return posClientInfo.toString();
        } catch (JSONException ignore) {}
        return "";
    }
    /**
     * Each rule pairs a FlavorType value with a model check: when the value is not "linx"
     * (ignoring case) and the model is detected, the method returns false at once. Both the 760
     * and 780 rules read FlavorType.GPOS760. Otherwise the result is true.
     */
    public static boolean CheckCompatibleBuildInUse(){

        if(!"linx".equalsIgnoreCase(FlavorType.ADYEN.getValue()) && SmartUtil.isPOSAdyen())
            return false;

        if(!"linx".equalsIgnoreCase(FlavorType.GPOS760.getValue()) && SmartUtil.isPOSAlvoniaModelGPOS760())
            return false;

        if(!"linx".equalsIgnoreCase(FlavorType.GPOS760.getValue()) && SmartUtil.isPOSAlvoniaModelGPOS780())
            return false;

        return true;

    }
    /**
     * Returns a constant false and reads no device state.
     */
    public static boolean isPOSDebug(){

        return false;

    }

}
