// Stand-in for the host SDK core (not rebuilt here): string helpers.
package com.netease.ntunisdk.base.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StrUtil {
    /** A JSON object with the map's entries in the map's own order. */
    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }
}
