/*
 * Single-method callback that receives one client log entry as a JSON object.
 */
package com.netease.ntunisdk;

import org.json.JSONObject;

/**
 * Receives a client log entry ({"step":..., "raw_info":...}) from the consent screens.
 */
public interface ClientLogCallback {
    void onFinish(JSONObject data);
}
