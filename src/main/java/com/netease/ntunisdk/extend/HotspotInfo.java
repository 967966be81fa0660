/*
 * Tracks whether the Wi-Fi hotspot is on by listening to the system's hotspot state broadcast, and
 * answers getHotspotInfo with that flag. The flag changes only after registerReceiver has been
 * called. Before that, or before the first broadcast, the answer is false. One process-wide
 * instance holds both the flag and the receiver.
 */
package com.netease.ntunisdk.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.ntunisdk.ExtendCode;
import com.netease.ntunisdk.SdkExtend;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the device's Wi-Fi hotspot is on, as the hotspot state broadcast last told it.
 */
public class HotspotInfo {
    private static final String TAG = "HotspotInfo";

    /** The system's hotspot state broadcast and its int state extra. */
    public static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    /** WIFI_AP_STATE_ENABLED. */
    public static final int WIFI_AP_STATE_ENABLED = 13;

    private static final HotspotInfo INSTANCE = new HotspotInfo();

    /**
     * Volatile, so a read on any thread sees the receiver's last write.
     */
    private volatile boolean hotspotOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields -1. That turns the flag off, as every state
            // other than enabled does.
            int state = intent.getIntExtra(EXTRA_WIFI_AP_STATE, -1);
            UniSdkUtils.d(TAG, "hotspot state " + state);
            hotspotOn = state == WIFI_AP_STATE_ENABLED;
        }
    };

    private HotspotInfo() {
    }

    public static HotspotInfo getInstance() {
        return INSTANCE;
    }

    public void registerReceiver(Context ctx) {
        // Without a handler argument, onReceive runs on the main thread of ctx's process.
        ctx.registerReceiver(receiver, new IntentFilter(ACTION_WIFI_AP_STATE_CHANGED));
    }

    /** getHotspotInfo: answers with hotspotOn. */
    void answer(JSONObject json, SdkExtend sdk) throws JSONException {
        // No state is queried here, so the value is whatever the last broadcast set.
        json.put("hotspotOn", hotspotOn);
        ExtendCode.formatResult(json, ExtendCode.SUCCESS);
        sdk.extendFuncCall(json.toString());
    }
}
