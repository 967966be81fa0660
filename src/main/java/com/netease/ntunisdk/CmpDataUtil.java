/*
 * Keeps the consent screens' shared state in statics that live as long as the process: a log
 * callback and the last button event. handleCallback turns the page's consent message into
 * comma-joined id lists and an idMap wrapper, stores them through NgConsentManagerSPUtil and
 * records the event. A later report overwrites the keys of the earlier one.
 */
package com.netease.ntunisdk;

import android.app.Activity;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared state of the consent screens: the client log callback the channel sets, and the
 * consent the web page reports. The page's cmpOnUpdateConsent message carries the id lists
 * allPurposes, enabledPurposes, allVendors and enabledVendors (arrays of ids), the idMap of its
 * choices and the button event (1 accept all, 2 reject all, 3 saved choices).
 */
public class CmpDataUtil {
    private static final String TAG = "CmpDataUtil";
    /**
     * Static with no locking. It is null until setCallback runs, so readers check before calling
     * it.
     */
    private static ClientLogCallback sCallback;

    /** The page's last button event; 0 until a page has reported one. */
    public static int mEvent = 0;

    public static void setCallback(ClientLogCallback callback) {
        sCallback = callback;
    }

    public static ClientLogCallback getCallback() {
        return sCallback;
    }

    /**
     * Stores the page's consent under the keys the local dialog writes, so both paths leave the
     * same state: comma-joined id lists, and {"idMap":{...}} as last_cmp_open_callback ("" when the
     * page sent no choices).
     */
    public static void handleCallback(Activity activity, JSONObject json) {
        try {
            // A missing array is stored as empty text, not left unset. For example, ["1","2"]
            // becomes "1,2".
            NgConsentManagerSPUtil.setParam(activity, "cmp_all_purposes", join(json.optJSONArray("allPurposes")));
            NgConsentManagerSPUtil.setParam(activity, "cmp_enabled_purposes", join(json.optJSONArray("enabledPurposes")));
            NgConsentManagerSPUtil.setParam(activity, "cmp_all_vendors", join(json.optJSONArray("allVendors")));
            NgConsentManagerSPUtil.setParam(activity, "cmp_enabled_vendors", join(json.optJSONArray("enabledVendors")));
            JSONObject idMap = json.optJSONObject("idMap");
            String callback = "";
            // An empty idMap is treated like a missing one, so {"idMap":{}} is never stored.
            if (idMap != null && idMap.length() > 0) {
                callback = new JSONObject().put("idMap", idMap).toString();
            }
            NgConsentManagerSPUtil.setParam(activity, "last_cmp_open_callback", callback);
            // The event is set last. If a step above throws, mEvent keeps its old value while the
            // lists already written stay stored.
            mEvent = json.optInt("event", 0);
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no sign of them.
            UniSdkUtils.d(TAG, "handleCallback: " + e.getMessage());
        }
    }

    private static String join(JSONArray array) {
        StringBuilder sb = new StringBuilder();
        // The null check sits in the loop condition, so a null array yields an empty string.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // optString turns non-string elements into text, so the number 3 becomes "3".
            sb.append(array.optString(i));
        }
        return sb.toString();
    }
}
