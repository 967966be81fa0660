/*
 * Declares a single-method callback that receives a JSONObject.
 */
package com.netease.ntunisdk.mediasaver.core;

import org.json.JSONObject;

public interface JsonCallback {
    void onCallback(JSONObject jsonObject);
}
