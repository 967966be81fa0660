// Stand-in for the host SDK core (not rebuilt here): its log helpers, through android.util.Log.
package com.netease.ntunisdk.base;

import android.util.Log;

public class UniSdkUtils {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
