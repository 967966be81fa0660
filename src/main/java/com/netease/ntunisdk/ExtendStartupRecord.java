/*
 * Process-wide startup record in static fields. rewrite stores the current time, onRestart counts
 * restarts, and answer copies both into the request and sends it through the extend channel.
 */
package com.netease.ntunisdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extend channel's startup record: when the game last resumed and how often it restarted,
 * kept for the life of the process.
 */
public class ExtendStartupRecord {
    private static volatile long lastResumeTime;
    /**
     * Volatile lets any thread read the latest value, while the non-atomic increment is guarded by
     * the synchronized onRestart.
     */
    private static volatile int restartCount;

    /** Rewrites the record with this resume's time (ms since the epoch). */
    public static void rewrite() {
        lastResumeTime = System.currentTimeMillis();
    }

    /** Counts one restart. */
    public static synchronized void onRestart() {
        restartCount++;
    }

    /** getStartupRecord: answers with lastResumeTime and restartCount. */
    public static void answer(JSONObject json, SdkExtend sdk) throws JSONException {
        // Before the first rewrite the time is 0, and the count starts at 0 in every process.
        json.put("lastResumeTime", lastResumeTime);
        json.put("restartCount", restartCount);
        ExtendCode.formatResult(json, ExtendCode.SUCCESS);
        sdk.extendFuncCall(json.toString());
    }
}
