// Stand-in for the Newland SDK logger (called members only).
package com.newland.pos.sdk.util;

import android.util.Log;

public class LoggerUtils {
    public static void d(String msg) {
        Log.d("newland", msg);
    }
}
