// Stand-in for the PAX GL communication helper's debug switch.
package com.pax.gl.commhelper.impl;

public final class GLCommDebug {
    public enum EDebugLevel { DEBUG_LEVEL_NONE, DEBUG_LEVEL_ALL }

    private static EDebugLevel level = EDebugLevel.DEBUG_LEVEL_NONE;

    private GLCommDebug() {
    }

    public static void setDebugLevel(EDebugLevel debugLevel) {
        level = debugLevel;
    }
}
