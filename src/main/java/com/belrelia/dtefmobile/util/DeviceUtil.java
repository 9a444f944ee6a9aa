/*
 * Reads the device's identity from the platform, namely the secure-settings id and the build
 * serial, and checks a key serial read as text from bytes.
 */
package com.belrelia.dtefmobile.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The device's identity: its id, its serial and the pinpad key serial check. */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerialAdyen() {
        return Build.SERIAL;
    }

    /** A key serial is valid when it holds hex digits that are not all zeros or all Fs. */
    public static boolean isValidKSN(byte[] ksn, String model) {
        String s = new String(ksn).trim().replace("\0", "");
        // Empty text fails the first pattern, "0000" and "ffff" fail the second, and "00A1"
        // passes.
        return s.matches("[0-9A-Fa-f]+") && !s.matches("0+|[Ff]+");
    }
}
