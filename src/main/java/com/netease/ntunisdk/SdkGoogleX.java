/*
 * Binds the "google" channel to an Api object chosen by ApiManager and forwards login, logout,
 * leaderboards, achievements, events, friend queries and account queries to it. init must run
 * first: it reads client ids from string resources, initialises ApiManager with the context as an
 * Activity, and stores the Api named by the google_api_key property in mApi. Every later Api call
 * is skipped while mApi is null. Results come back through CallBack objects and are reported with
 * the base class's Done or Finished methods, or, for extendFunc requests, as JSON through
 * extendFuncCall. Orders are handed to another registered SDK.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.google.Api;
import com.netease.ntunisdk.google.ApiManager;
import com.netease.ntunisdk.google.CallBack;
import com.netease.ntunisdk.google.OnQueryFriendListCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkGoogleX extends SdkBase {

    private static final String TAG = "SdkGoogleX";

    private static final String CHANNEL_ID = "google";

    private static final String SDK_VERSION = "7.0";

    /**
     * Time of the last leaderboard or achievement display that passed the cool-down. Both display
     * methods share it, so either one blocks the other for 1200 ms.
     */
    private long preExeTime = 0;

    private Api mApi;
    /**
     * Set from mApi.hasFriends() during init and published as FEATURE_HAS_FRIEND; it stays false
     * when no Api was found.
     */
    private boolean mHasFriends = false;

    interface SignOutCallback {
        void onCallback(Task<Void> task);
    }

    interface CheckAccountCallback {
        void onCallback(GoogleSignInAccount objAccount);
    }

    public SdkGoogleX(final Context context) {
        super(context);
    }

    /**
     * Looks up a string resource by name at runtime. getIdentifier returns 0 when no such resource
     * exists, and getString(0) then throws Resources.NotFoundException, so init needs both Google
     * strings to be packaged.
     */
    private String getString(String name) {
        int id = myCtx.getResources().getIdentifier(name, "string", myCtx.getPackageName());
        return myCtx.getString(id);
    }

    @Override
    public void sdkOnActivityResult(final int requestCode, final int resultCode, final Intent data) {
        UniSdkUtils.i(TAG, "sdkOnActivityResult");
        UniSdkUtils.i(TAG, "requestCode=" + requestCode);
        UniSdkUtils.i(TAG, "resultCode=" + resultCode);
        if(mApi != null){
            // The cast assumes myCtx is an Activity, as does every Api call in this class.
            mApi.onActivityResult((Activity) myCtx, requestCode, resultCode, data);
        }
    }

    @Override
    public void init(final OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");

        // 支持退出登录
        setFeature("FEATURE_HAS_LOGOUT", true);
        setFeature("FEATURE_HAS_GOOGLEGAMESERVICE", true);
        // 排行
        setFeature("FEATURE_HAS_RANK", true);
        // 成就
        setFeature("FEATURE_HAS_ACHIEVEMENT", true);
        String channel = getChannel();
        String serverClientId = getString("google_web_app_client_id");
        String appId = getString("google_sc_app_id");
        UniSdkUtils.i(TAG, "google_sc_app_id=" + appId);
        // The parsed value is only checked, never used. A missing, non-numeric or zero id logs an
        // error and shows a long toast, yet init continues and passes the original string appId to
        // ApiManager.
        long app_id = 0;
        try {
            app_id = Long.parseLong(appId);
        } catch (Exception e) {
        }
        if(0 == app_id) {
            UniSdkUtils.e(TAG, "google_app_id must be a long integer, please do modify Unipack settings");
            Toast.makeText(myCtx, "ERROR: google_app_id must be a long integer", Toast.LENGTH_LONG).show();
        }
        ApiManager.getInstance().init((Activity) myCtx, appId, serverClientId, channel);
        // The Api is chosen by name from the google_api_key property, with "google_credential"
        // passed as the fallback name.
        String apiKey = SdkMgr.getInst().getPropStr("google_api_key", "google_credential");
        ApiManager.getInstance().setCurrentApiName(apiKey);
        mApi = ApiManager.getInstance().getApi();
        if(mApi!=null) {
            mHasFriends = mApi.hasFriends();
        }
        // 好友
        setFeature("FEATURE_HAS_FRIEND", mHasFriends);
        // finishInit(0) is reported even when mApi is null or the app id check failed.
        listener.finishInit(0);
    }

    @Override
    public void login() {
        UniSdkUtils.i(TAG, " start login");
        if (mApi != null) {
            mApi.login((Activity) myCtx, new CallBack<Boolean>() {
                @Override
                public void onFinish(Boolean obj) {
                    // On success only the login state is set here. On failure the common
                    // properties are cleared and loginDone reports code 10.
                    if (obj) {
                        setLoginStat(1);
                        loginDone(0);
                    } else {
                        resetCommonProp();
                        loginDone(10);
                    }
                }
            });
        }
    }

    @Override
    public String getLoginSession() {
        if (hasLogin()) {
            return getPropStr("SESSION");
        } else {
            return "not_login";
        }
    }

    @Override
    public String getLoginUid() {
        if (hasLogin()) {
            return getPropStr("UIN");
        } else {
            return "";
        }
    }

    @Override
    public void checkOrder(OrderInfo order) {
        UniSdkUtils.i(TAG, "checkOrder");
        // With no other SDK registered, the order fails at once with status 3 and the reason text,
        // reported through checkOrderDone.
        if((sdkInstMap == null || sdkInstMap.size() < 1)) {
            UniSdkUtils.e(TAG, "sdkInstMap为空或size()小于1");
            order.setOrderStatus(3);
            order.setOrderErrReason("sdkInstMap为空或size()小于1");
            checkOrderDone(order);
            return;
        }

        // The order goes to whichever channel the map's key iterator yields first, and this method
        // reports nothing further itself.
        String channel = sdkInstMap.keySet().iterator().next();
        SdkBase sdkInstance = sdkInstMap.get(channel);
        sdkInstance.checkOrder(order);
    }

    @Override
    public void logout() {
        UniSdkUtils.i(TAG, "logout");
        if(mApi != null) {
            mApi.logout((Activity)myCtx, new CallBack<Task<Void>>() {
                @Override
                public void onFinish(Task<Void> obj) {
                    // Properties are cleared and logoutDone(0) is sent whatever the sign-out
                    // Task's outcome.
                    resetCommonProp();
                    logoutDone(0);
                }
            });
        }
    }

    @Override
    public String getUniSDKVersion(){
        return getSDKVersion();
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public void updateRank(String leaderboardId, double value) {
        UniSdkUtils.i(TAG, "updateRank");
        UniSdkUtils.i(TAG, "id=" + leaderboardId);
        UniSdkUtils.i(TAG, "score=" + value);
        if(mApi != null) {
            mApi.updateRank((Activity) myCtx, leaderboardId, value, new CallBack<Boolean>() {
                @Override
                public void onFinish(Boolean obj) {
                    updateRankFinished(obj);
                }
            });
        }
    }

    @Override
    public void displayLeaderboard(String leaderboardId) {
        UniSdkUtils.i(TAG, "displayLeaderboard, leaderboardId:" + leaderboardId);
        // Starting from preExeTime 0, the first call always passes. A later call 1000 ms after the
        // last accepted one is dropped with a warning. preExeTime is updated before the Api call,
        // even when mApi is null.
        if (1200 > System.currentTimeMillis() - preExeTime) {
            UniSdkUtils.w(TAG, "cool down.");
            return;
        }
        preExeTime = System.currentTimeMillis();
        if(mApi != null) {
            mApi.displayLeaderboard((Activity) myCtx, leaderboardId, new CallBack<Boolean>() {
                @Override
                public void onFinish(Boolean obj) {
                    UniSdkUtils.w(TAG, "displayLeaderboard finish.");
                }
            });
        }
    }

    @Override
    public void updateAchievement(String achievementId, int step) {
        UniSdkUtils.i(TAG, "updateAchievement");
        UniSdkUtils.i(TAG, "achievenmentId=" + achievementId);
        UniSdkUtils.i(TAG, "step=" + step);
        if(mApi!=null) {
            mApi.updateAchievement((Activity) myCtx, achievementId, step, new CallBack<Boolean>() {
                @Override
                public void onFinish(Boolean obj) {
                    updateAchievementFinished(obj);
                }
            });
        }
    }

    @Override
    public void displayAchievement() {
        UniSdkUtils.i(TAG, "displayAchievement");
        // Because this shares preExeTime with displayLeaderboard, opening achievements within 1200
        // ms of a leaderboard is also refused.
        if (1200 > System.currentTimeMillis() - preExeTime) {
            UniSdkUtils.w(TAG, "cool down.");
            return;
        }
        preExeTime = System.currentTimeMillis();
        if(mApi!=null) {
            mApi.displayAchievement((Activity) myCtx);
        }
    }

    @Override
    public void updateEvent(String eventId, int incrementAmount) {
        UniSdkUtils.i(TAG, "updateEvent");
        UniSdkUtils.i(TAG, "eventId=" + eventId);
        UniSdkUtils.i(TAG, "incrementAmount=" + incrementAmount);
        if(mApi!=null) {
            mApi.updateEvent((Activity) myCtx, eventId, incrementAmount);
        }
    }

    @Override
    public void queryFriendList() {
        // The three public friend queries differ only in callType 0, 1 or 2. That value comes back
        // to queryFriendListCallback, which picks the matching finished method.
        queryFriendList(0, true);
    }

    @Override
    public void queryFriendListInGame() {
        queryFriendList(1, true);
    }

    @Override
    public void queryAvailablesInvitees() {
        queryFriendList(2, true);
    }

    /**
     * callType is passed to the Api and handed back in onFinish, which is how one callback serves
     * all four request kinds. startCollectSelf is true at every call site here.
     */
    private void queryFriendList(final int callType, final boolean startCollectSelf) {
        UniSdkUtils.i(TAG, "queryFriendList");
        if(mApi!=null) {
            mApi.queryFriendList((Activity) myCtx, callType, startCollectSelf, new OnQueryFriendListCallBack() {
                @Override
                public void onFinish(List<AccountInfo> data, int callType) {
                    queryFriendListCallback(data, callType);
                }
            });
        }
    }

    // callType: 0 friends, 1 friends in game, 2 available invitees, 3 extendFunc query
    private void queryFriendListCallback(List<AccountInfo> data, int callType){
        // Unknown callTypes are ignored. For type 3, any exception, including from null data
        // (signed out), is answered with an "error" field instead of "results".
        switch (callType) {
            case 0:
                queryFriendListFinished(data);
                break;
            case 1:
                queryFriendListInGameFinished(data);
                break;
            case 2:
                queryAvailablesInviteesFinished(data);
                break;
            case 3:
                try{
                    JSONObject res = new JSONObject();
                    res.putOpt("methodId", "queryFriendList");
                    JSONArray jsonArray = new JSONArray();
                    // Each AccountInfo becomes one array element via obj2Json, keeping the list
                    // order.
                    for (AccountInfo info : data) {
                        JSONObject obj = AccountInfo.obj2Json(info);
                        jsonArray.put(obj);
                    }
                    res.putOpt("results", jsonArray);
                    this.extendFuncCall(res.toString());
                } catch(Exception e){
                    this.extendFuncCall("{\"methodId\":\"queryFriendList\",\"error\":\"query friend list failed\"}");
                }
                break;
        }
    }

    @Override
    public void queryMyAccount() {
        UniSdkUtils.i(TAG, "queryMyAccount");
        if(mApi!=null) {
            mApi.queryMyAccount((Activity) myCtx, new CallBack<AccountInfo>() {
                @Override
                public void onFinish(AccountInfo obj) {
                    queryMyAccountFinished(obj);
                }
            });
        }
    }

    public void upLoadUserInfo() {
    }

    public void openManager() {
    }

    public void share(ShareInfo shareInfo) {
    }

    private void showProfile(final String playerId){
        if(mApi!=null) {
            // The profile result is not used, so extendFunc sends no reply for showProfile.
            mApi.showProfile((Activity) myCtx, playerId, new CallBack<Boolean>() {
                @Override
                public void onFinish(Boolean obj) {
                    //NOOP
                }
            });
        }
    }

    /**
     * methodId matching ignores case. queryFriendList uses callType 3, so its answer comes back as
     * JSON through extendFuncCall instead of queryFriendListFinished. Unknown methodIds are
     * ignored, and unparseable input is only printed.
     */
    @Override
    public void extendFunc(String paramStr) {
        UniSdkUtils.i(TAG, "extendFunc: "+paramStr);
        try {
            JSONObject jsonObj = new JSONObject(paramStr);
            String methodId = jsonObj.optString("methodId");
            if ("requestEmailFromGoogleAccount".equalsIgnoreCase(methodId)) {
                requestEmailFromGoogleAccount();
            } else if ("signOutGoogleAccount".equalsIgnoreCase(methodId)) {
                signOut();
            } else if("queryFriendList".equalsIgnoreCase(methodId)) {
                queryFriendList(3, true);
            } else if("showProfile".equalsIgnoreCase(methodId)) {
                String playerId = jsonObj.optString("playerId");
                if (!TextUtils.isEmpty(playerId)) {
                    showProfile(playerId);
                } else {
                    UniSdkUtils.e(TAG, "playerId invalid.");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestEmailFromGoogleAccount() {
        UniSdkUtils.i(TAG, "requestEmailFromGoogleAccount");
        if(mApi!=null) {
            mApi.requestEmailFromGoogleAccount((Activity) myCtx, new CallBack<String>() {
                @Override
                public void onFinish(String obj) {
                    requestEmailFromGoogleAccountCallback(obj);
                }
            });
        }
    }

    private void requestEmailFromGoogleAccountCallback(String accountEmail){
        UniSdkUtils.i(TAG, "requestEmailFromGoogleAccountCallback, " + accountEmail);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.putOpt("methodId", "requestEmailFromGoogleAccount");
            // A null email yields an "error" field with this text in place of "email".
            if (accountEmail != null) {
                jsonObj.putOpt("email", accountEmail);
            } else {
                jsonObj.putOpt("error", "invalid sign-in account");
            }
            this.extendFuncCall(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void signOut() {
        if(mApi!=null) {
            // Uses the same Api logout as logout() but reports the Task's complete, successful and
            // canceled flags as JSON. It does not clear properties or call logoutDone.
            mApi.logout((Activity) myCtx, new CallBack<Task<Void>>() {
                @Override
                public void onFinish(Task<Void> obj) {
                    try {
                        JSONObject callBackJsonObj = new JSONObject();
                        callBackJsonObj.putOpt("methodId", "signOutGoogleAccount");
                        callBackJsonObj.putOpt("complete", obj.isComplete());
                        callBackJsonObj.putOpt("successful", obj.isSuccessful());
                        callBackJsonObj.putOpt("canceled", obj.isCanceled());
                        SdkGoogleX.this.extendFuncCall(callBackJsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL_ID;
    }
}
