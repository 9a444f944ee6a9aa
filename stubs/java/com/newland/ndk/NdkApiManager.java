// Stand-in for the Newland NDK entry point (called members only).
package com.newland.ndk;

public class NdkApiManager {
    private static final NdkApiManager INSTANCE = new NdkApiManager();
    private final SecN secN = new SecN();

    public static NdkApiManager getNdkApiManager() {
        return INSTANCE;
    }

    public SecN getSecN() {
        return secN;
    }
}
