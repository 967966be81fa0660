/*
 * Posts work onto the main looper from any thread, so background callers can reach the UI thread.
 */
package com.netease.ntunisdk.external.protocol.utils;

import android.os.Handler;
import android.os.Looper;

public class SysHelper {

    /** Posts the work to the main (UI) looper after the delay; a zero delay still posts. */
    public static void postDelayedOnUIThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
