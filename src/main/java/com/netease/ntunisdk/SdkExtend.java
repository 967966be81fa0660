/*
 * Registers a secondary, non-paying channel named "extend" that routes JSON requests to the
 * ExtendFuncManager singleton. init wires that manager, HotspotInfo and NetworkCardInfo to this
 * instance and its context. The resume, restart, activity-result and create hooks are forwarded to
 * the manager, ExtendStartupRecord or ModulesManager. Both extendFunc overloads parse the request
 * and drop it when its channel names another SDK; otherwise they pass the methodId, the parsed
 * object, this instance and the context on. login stores a fixed uid and session, so the
 * hasLogin-based getters return those values afterwards.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.extend.ExtendFuncManager;
import com.netease.ntunisdk.extend.HotspotInfo;
import com.netease.ntunisdk.extend.NetworkCardInfo;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.ntunisdk.modules.base.utils.LogModule;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk拓展功能
 *
 */
public class SdkExtend extends SdkBase {
    private static final String TAG = "SdkExtend";

    private static final String SDK_VERSION = "1.2.4";

    private static final String CHANNEL = "extend";

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return SDK_VERSION;
    }

    public SdkExtend(Context context) {
        super(context);
        setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
        setPropInt("INNER_MODE_NO_PAY", 1);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        // The share feature is switched on in init rather than in the constructor.
        // specialShareChannel below decides which share channel maps to this channel's name.
        setFeature("FEATURE_HAS_SHARE", true);
        UniSdkUtils.d(TAG,"init...");
        ExtendFuncManager.getInstance().init(this);
        HotspotInfo.getInstance().registerReceiver(myCtx);
        NetworkCardInfo.getInstance().setSdkExtend(this);
        // Completion is reported only after the manager and both receivers have been set up, so
        // they are ready when callers continue.
        listener.finishInit(0);
    }

    @Override
    public void login() {
        // 默认虚构的登录态
        this.setPropStr("UIN", "SdkExtendUid");
        this.setPropStr("SESSION", "SdkExtendSession");
        // The uid, session and login state are written before loginDone(0), so they are already in
        // place when the result is reported.
        this.setPropInt("LOGIN_STAT", 1);
        this.loginDone(0);
    }

    @Override
    public void checkOrder(OrderInfo order){
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getLoginUid() {
        // Before login the uid is an empty string, while the session getter below returns the
        // literal "not_login".
        if (hasLogin()) {
            return getPropStr("UIN");
        }
        return "";
    }

    @Override
    public String getLoginSession() {
        if (hasLogin()) {
            return getPropStr("SESSION");
        }
        return "not_login";
    }

    @Override
    public void share(ShareInfo shareInfo) {
    }

    @Override
    protected String specialShareChannel(ShareInfo shareInfo){
        String name;
        // Only share channel 308 resolves to "extend"; every other channel gets an empty name.
        if (shareInfo.getShareChannel() == 308) {
            name = getChannel();
        } else {
            name = "";
        }
        return name;
    }

    @Override
    public void sdkOnResume(){
        // The startup record is rewritten before the manager's resume handler runs.
        ExtendStartupRecord.rewrite();
        ExtendFuncManager.getInstance().onResume(this, myCtx);
    }

    public void sdkOnRestart(){
        ExtendStartupRecord.onRestart();
    }

    @Override
    public void extendFunc(String jsonStr){
        UniSdkUtils.i(TAG,"extendFunc: "+jsonStr);
        // channel is declared outside the try so the catch can tell whether parsing got far enough
        // to read it.
        String channel = "";
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String methodId = jsonObj.optString("methodId");
            channel = jsonObj.optString("channel");
            // An absent or empty channel is accepted. A named channel must equal "extend" ignoring
            // case, so "EXTEND" passes and "google" returns silently.
            if(!TextUtils.isEmpty(channel) && !this.getChannel().equalsIgnoreCase(channel)){
                return;
            }
            ExtendFuncManager.getInstance().extendFunc(methodId, jsonObj, this, myCtx);
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
            // channel is non-empty only when jsonStr parsed, so an error reply goes out only for
            // failures after parsing, and a request without a channel gets none. The reply
            // reparses the same string and adds respCode and respMsg from
            // ExtendCode.UNKNOWN_ERROR.
            if (!TextUtils.isEmpty(channel)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    jsonObject.put("respCode", ExtendCode.UNKNOWN_ERROR.getCode());
                    jsonObject.put("respMsg", ExtendCode.UNKNOWN_ERROR.getDescribe());
                    this.extendFuncCall(jsonObject.toString());
                } catch (JSONException ex) {
                    UniSdkUtils.d(TAG, "Exception: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Same routing and error reply as the single-string overload, with args passed through to the
     * manager and included in the log line.
     */
    @Override
    public void extendFunc(String methodStr, Object... args) {
        UniSdkUtils.i(TAG,"extendFunc: "+methodStr+", "+ Arrays.toString(args));
        String channel = "";
        try {
            JSONObject jsonObj = new JSONObject(methodStr);
            String methodId = jsonObj.optString("methodId");
            channel = jsonObj.optString("channel");
            if(!TextUtils.isEmpty(channel) && !this.getChannel().equalsIgnoreCase(channel)){
                return;
            }
            ExtendFuncManager.getInstance().extendFunc(methodId, jsonObj, this, myCtx, args);
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
            if (!TextUtils.isEmpty(channel)) {
                try {
                    JSONObject jsonObject = new JSONObject(methodStr);
                    jsonObject.put("respCode", ExtendCode.UNKNOWN_ERROR.getCode());
                    jsonObject.put("respMsg", ExtendCode.UNKNOWN_ERROR.getDescribe());
                    this.extendFuncCall(jsonObject.toString());
                } catch (JSONException ex) {
                    UniSdkUtils.d(TAG, "Exception: " + ex.getMessage());
                }
            }
        }
    }

    @Override
    public void sdkOnActivityResult(final int requestCode, final int responseCode, final Intent data){
        ExtendFuncManager.getInstance().onActivityResult(requestCode, responseCode, data, this, myCtx);
    }

    @Override
    public void sdkOnCreate(Bundle savedInstanceState) {
        ModulesManager.getInst().init(myCtx);
        ModulesManager.getInst().onCreate(savedInstanceState);
        // Debug logging in LogModule is switched on after the modules have been initialised with
        // the context and given the saved state.
        LogModule.isDebug = true;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
