/*
 * Detects smart POS hardware by matching android.os.Build device and model strings; isSmartPOS is
 * true when either family check matches.
 */
package com.belrelia.dtefmobile;

public final class Platform {

    private Platform() {

    }

    public static boolean isSmartPOS() {
        return isAPOS() || isGPOS();
    }

    public static boolean isAPOS() {
        return android.os.Build.DEVICE.equals("A8") ||
                android.os.Build.MODEL.equals("APOS A8") ||
                android.os.Build.MODEL.contains("APOS");
    }

    public static boolean isGPOS() {
        return android.os.Build.MODEL.equals("GPOS700") ||
                android.os.Build.MODEL.contains("GPOS") ||
                android.os.Build.MODEL.contains("WPOS");
    }
}
