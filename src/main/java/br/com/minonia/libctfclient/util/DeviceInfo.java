/*
 * Static helpers that produce the device identifiers sent at registration: the Android ID, the
 * hardware serial, and a hash of build properties for devices with no serial. getAndroidID,
 * getDeviceId and getAlternativeId only delegate to the other three.
 */
package br.com.minonia.libctfclient.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/** Identificacao do aparelho enviada no registro. */
public final class DeviceInfo {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidID(Context context) {
        return getAndroidId(context);
    }

    /** Numero de serie do aparelho, ou null quando o sistema nao o informa. */
    public static String getDeviceSerial(Context context) {
        String serial = Build.SERIAL;
        // Empty and Build.UNKNOWN serials are treated as absent, so callers only need to check for
        // null.
        return serial == null || serial.length() == 0 || Build.UNKNOWN.equals(serial) ? null : serial;
    }

    public static String getDeviceId(Context context) {
        return getDeviceSerial(context);
    }

    /** Identificador fixo derivado do modelo do aparelho, para quando nao ha serie. */
    public static String generateFallbackId() {
        // nameUUIDFromBytes is deterministic, so the same build properties always give the same
        // id, and two phones of the same model share it.
        return UUID.nameUUIDFromBytes((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT).getBytes()).toString();
    }

    public static String getAlternativeId() {
        return generateFallbackId();
    }
}
