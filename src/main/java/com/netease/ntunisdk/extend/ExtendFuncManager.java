/*
 * Dispatches the extend channel's JSON requests by methodId to functions held in one process-wide
 * map. init must run first to fill the map, and until then every request takes the unknown-method
 * path. Each function writes its result fields into the request object and sends it through
 * extendFuncCall itself. Resume and activity-result events go to every stored function, and the
 * default hooks do nothing.
 */
package com.netease.ntunisdk.extend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.ntunisdk.ExtendCode;
import com.netease.ntunisdk.ExtendStartupRecord;
import com.netease.ntunisdk.SdkExtend;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the extend channel's functions by methodId and hands each request to its function. The
 * answer is the request JSON with respCode/respMsg and the function's result fields, sent through
 * the channel's extendFuncCall.
 */
public class ExtendFuncManager {
    private static final String TAG = "ExtendFuncManager";

    /**
     * Eagerly created singleton. The map outlives any one channel, so a second init puts the same
     * three keys again and replaces the earlier lambdas.
     */
    private static final ExtendFuncManager INSTANCE = new ExtendFuncManager();

    /**
     * One function of the channel. It answers the request itself. A function that waits for the
     * activity to come back (resume, activity result) overrides the two lifecycle hooks.
     */
    interface Func {
        void call(JSONObject json, SdkExtend sdk, Context ctx, Object... args) throws JSONException;

        default void onResume(SdkExtend sdk, Context ctx) {
        }

        default void onActivityResult(int requestCode, int resultCode, Intent data, SdkExtend sdk,
                Context ctx) {
        }
    }

    /**
     * A concurrent map, so lookups and the fan-out loops can run while init is putting entries.
     * Iteration is weakly consistent.
     */
    private final Map<String, Func> funcs = new ConcurrentHashMap<String, Func>();

    private ExtendFuncManager() {
    }

    public static ExtendFuncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up one function per helper: the hotspot state, the network cards and the startup
     * record. A request that comes before init finds no function.
     */
    public void init(SdkExtend sdk) {
        UniSdkUtils.d(TAG, "init for channel " + sdk.getChannel());
        // The lambdas ignore ctx and args. The hotspot and startup functions answer through the
        // channel passed in, but getNetworkCardInfo answers through the channel given to
        // NetworkCardInfo.setSdkExtend.
        funcs.put("getHotspotInfo", (json, s, ctx, args) -> HotspotInfo.getInstance().answer(json, s));
        funcs.put("getNetworkCardInfo", (json, s, ctx, args) -> NetworkCardInfo.getInstance().answer(json));
        funcs.put("getStartupRecord", (json, s, ctx, args) -> ExtendStartupRecord.answer(json, s));
    }

    public void extendFunc(String methodId, JSONObject json, SdkExtend sdk, Context ctx)
            throws JSONException {
        // An empty array is passed rather than null, so functions can read args.length without a
        // null check.
        extendFunc(methodId, json, sdk, ctx, new Object[0]);
    }

    /**
     * An unknown methodId is answered with NO_EXIST_METHOD only when the request named the
     * channel; without a channel it is ignored.
     */
    public void extendFunc(String methodId, JSONObject json, SdkExtend sdk, Context ctx,
            Object... args) throws JSONException {
        Func func = funcs.get(methodId);
        if (func == null) {
            UniSdkUtils.w(TAG, "extendFunc: no method " + methodId);
            // {"methodId":"x"} is dropped after the warning, while
            // {"channel":"extend","methodId":"x"} is answered with respCode 1 and its message.
            if (!TextUtils.isEmpty(json.optString("channel"))) {
                ExtendCode.formatResult(json, ExtendCode.NO_EXIST_METHOD);
                sdk.extendFuncCall(json.toString());
            }
            return;
        }
        // A JSONException from the function reaches the caller, and no answer is sent for it here.
        func.call(json, sdk, ctx, args);
    }

    /** Hands the resume to every function; the ones that wait for it act on it. */
    public void onResume(SdkExtend sdk, Context ctx) {
        // Functions are visited in the map's iteration order, which does not follow the order of
        // insertion.
        for (Func func : funcs.values()) {
            func.onResume(sdk, ctx);
        }
    }

    /** Hands the activity result to every function; the ones that wait for it act on it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, SdkExtend sdk,
            Context ctx) {
        for (Func func : funcs.values()) {
            func.onActivityResult(requestCode, resultCode, data, sdk, ctx);
        }
    }
}
