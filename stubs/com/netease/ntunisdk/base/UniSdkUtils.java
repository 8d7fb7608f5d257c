// Stand-in for the UniSDK base library's log helper: the SDK base is loaded by the host game and
// can't be had here. Logs through android.util.Log.
package com.netease.ntunisdk.base;

import android.util.Log;

public class UniSdkUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
