/*
 * Decides at startup whether the user should see a consent dialog, shows it as a web page inside a
 * dialog activity, and reports the outcome to the game through extendFuncCall, ntExtendFunc and
 * shared props. init and the initCmp method call autoCheckEEA, which looks up the country
 * asynchronously, moves to the UI thread and hands off to checkISOpenCmpView; that method either
 * uses the cached server config or calls requestCmpCfg to fetch a new one. Each branch ends in
 * cmpResultProcess plus a client log, or in openCmpView, whose dialog result comes back through
 * sdkOnActivityResult. State is shared through the static isChildren and isEEACountry flags, the
 * tool-view flag, and keys kept by NgConsentManagerSPUtil. These keys include the last open time,
 * the cached country map, the h5 url, the config fetch time and its lifetime, and the stored
 * consent lists.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.StrUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK channel whose only real work is consent handling; payment and second-channel modes are
 * flagged in the constructor, and the login and order hooks are empty.
 */
public class SdkNgConsentManager extends SdkBase {
    private static final String TAG = "SdkNgConsentManager";
    private static final String CHANNEL = "ngconsentmanager";
    private static final String VERSION = "1.0.5";
    /**
     * Default base for the config request; a non-empty NT_CMP_REQUEST_BASEURL prop replaces it in
     * requestCmpCfg.
     */
    public static final String CMP_HOST = "https://cmp-config.example";
    /**
     * Two-letter country codes, each followed by a comma and a newline except the last one.
     */
    private static final String EEA_COUNTRY = "SK,\n" +
            "MT,\n" +
            "PT,\n" +
            "PL,\n" +
            "HR,\n" +
            "DE,\n" +
            "RO,\n" +
            "ES,\n" +
            "CH,\n" +
            "CY,\n" +
            "SE,\n" +
            "FI,\n" +
            "CZ,\n" +
            "NL,\n" +
            "FR,\n" +
            "HU,\n" +
            "BE,\n" +
            "EE,\n" +
            "IS,\n" +
            "IT,\n" +
            "LT,\n" +
            "BG,\n" +
            "GR,\n" +
            "SI,\n" +
            "GB,\n" +
            "LU,\n" +
            "IE,\n" +
            "DK,\n" +
            "NO,\n" +
            "AT,\n" +
            "LV";
    /**
     * Request code for the normal consent dialog; sdkOnActivityResult matches on this value to
     * record the open time and report the button that was clicked.
     */
    private static final int REQUEST_CMP_DIALOG_ACTIVITY = 22223;
    /**
     * Request code used when isChildren is true, which makes openCmpView start the minor ban
     * dialog instead.
     */
    private static final int REQUEST_CMP_MINOR_BAN_DIALOG_ACTIVITY = 22224;
    /**
     * Created on the first network request and reused by both the geo lookup and the config fetch.
     */
    private OkHttpClient mClient;
    /**
     * Read in sdkOnActivityResult to report the dialog result as initCmp or as
     * openCmpConsentToolView, and read in openCmpView to set the isInit extra.
     */
    private boolean IsOpenCmpConsentToolView = false;
    /**
     * Last minor status, either restored from the store in autoCheckEEA or received in
     * childProtectionStatusUpdate.
     */
    private int minorStatus;
    /**
     * True when minorStatus is 101 or 105; while set, cmpResultProcess reports the in-region
     * result with no entrance, whatever the country.
     */
    private static boolean isChildren;
    /**
     * Set to true when the country is a key of the config's country map;
     * childProtectionStatusUpdate uses it to rebuild the result once a user is no longer a minor.
     */
    private static boolean isEEACountry;
    /**
     * Sent as the lang parameter of the dialog's h5 url; init fills it from the LANGUAGE_CODE
     * prop, with EN when the prop is absent.
     */
    public static String ntLanguage = "";
    /**
     * MODE_HAS_CMP is a compile-time constant, so using it here before its declaration line is
     * valid.
     */
    public SdkNgConsentManager(Context context) {
        super(context);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature(MODE_HAS_CMP, true);
    }

    public static final String MODE_HAS_CMP = "FEATURE_HAS_CMP";

    /**
     * Reports init as finished at once; the consent decision arrives later through the
     * asynchronous callbacks that autoCheckEEA starts.
     */
    public void init(OnFinishInitListener lsn) {

        ntLanguage = SdkMgr.getInst().getPropStr("LANGUAGE_CODE","EN");
        // 将 CmpDataUtil 的事件写入客户端日志
        CmpDataUtil.setCallback(new ClientLogCallback() {
            @Override
            public void onFinish(JSONObject data) {
                // Forwards each CmpDataUtil event to the client log, keeping only its step and
                // raw_info fields.
                SdkNgConsentManager.this.saveClientLog(null, "step", data.optString("step"), "raw_info", data.optString("raw_info"));
            }
        });

        try {
            // Builds the same message a game would send for initCmp, so the result of the startup
            // check is reported under that methodId.
            JSONObject msg = new JSONObject();
            msg.put("methodId","initCmp");
            msg.put("channel",CHANNEL);
            autoCheckEEA(msg);
        } catch (Exception e) {
            UniSdkUtils.d(TAG, e.getMessage());
        }

        // Called even when starting the check threw, so init never stalls on the network.
        lsn.finishInit(0);
    }

    @Override
    public void extendFunc(String msg) {

        UniSdkUtils.i(TAG, "extendFunc json = " + msg);

        try {
            JSONObject jsonObj = new JSONObject(msg);

            String channel = jsonObj.optString("channel");

            // 当前渠道不符需要忽略
            if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)) {
                return;
            }

            String methodId = jsonObj.optString("methodId");
            // Without a methodId the message is answered with NO_EXIST_METHOD instead of being
            // dropped.
            if (TextUtils.isEmpty(methodId)) {
                UniSdkUtils.w(TAG, "extendFunc: methodId is not exist");

                ExtendCode.formatResult(jsonObj, ExtendCode.NO_EXIST_METHOD);
                extendFuncCall(jsonObj.toString());
                return;
            }

            if ("initCmp".equalsIgnoreCase(methodId)) {

                autoCheckEEA(jsonObj);
            } else if ("openCmpConsentToolView".equalsIgnoreCase(methodId)) {
                // The flag is set before opening and cleared once the dialog's result has been
                // reported as openCmpConsentToolView.
                IsOpenCmpConsentToolView = true;
                openCmpConsentToolView(jsonObj);
            } else if ("hasPurposeConsent".equalsIgnoreCase(methodId)) {
                hasPurposeConsent(jsonObj);
            } else if ("hasVendorConsent".equalsIgnoreCase(methodId)) {
                hasVendorConsent(jsonObj);
            } else if ("childProtectionStatusUpdate".equalsIgnoreCase(methodId)) {
                childProtectionStatusUpdate(jsonObj);
            } else {
                // An unknown method is answered only when the message named a channel, so messages
                // without a channel get no reply.
                if (!TextUtils.isEmpty(channel)) {
                    ExtendCode.formatResult(jsonObj, ExtendCode.NO_EXIST_METHOD);
                    extendFuncCall(jsonObj.toString());
                }
            }

        } catch (Exception e) {
            UniSdkUtils.w(TAG, "extendFunc Exception : " + e.getMessage());
        }
    }

    /**
     * Acts only when the minor state actually changes. For example, receiving minor_status 105
     * while isChildren is false sets isChildren, stores 105, sends the in-region result with no
     * entrance, and logs not_in_eea as "". A later status of 0 clears isChildren and resends the
     * result from isEEACountry.
     */
    private void childProtectionStatusUpdate(JSONObject jsonObject) {

        try {
            // 根据minor_status的值判断是否是未成年用户
            minorStatus = jsonObject.optInt("minor_status");
            // Only the values 101 and 105 mark a minor; a missing minor_status reads as 0, which
            // does not.
            boolean isMinor = minorStatus == 101 || minorStatus == 105;
            if (isChildren != isMinor) {
                isChildren = isMinor;
                // Stored so that autoCheckEEA can restore isChildren on the next start before any
                // request is made.
                NgConsentManagerSPUtil.setParam(myCtx, "minor_status", minorStatus);

                // 若是未成年，则给统一的回调，不区分地区
                if (isChildren) {
                    // cmpResultProcess ignores its argument while isChildren is true, so false is
                    // passed only for clarity.
                    cmpResultProcess(false);
                } else {
                    cmpResultProcess(!isEEACountry);
                }

                JSONObject segmentationO = new JSONObject();
                segmentationO.put("minor_status", minorStatus);

                JSONObject rawInfoO = new JSONObject();
                rawInfoO.put("key", "childprotect_updateconsent");
                rawInfoO.put("segmentation", segmentationO);

                if (!isChildren) {
                    // Written after segmentationO has been put into rawInfoO; the nested object is
                    // shared, so the log string still contains it.
                    segmentationO.put("not_in_eea", isEEACountry ? "0" : "1");
                } else {
                    // 未成年下，不再区分地区
                    segmentationO.put("not_in_eea", "");
                }
                // 上报客户端日志
                saveClientLog(null, "step", "ngconsentmanager_childprotect_updateconsent", "raw_info", rawInfoO.toString());
            }
        } catch (Exception e) {
            UniSdkUtils.d(TAG, e.getMessage());
        }

    }

    /**
     * Restores the minor state and then starts the geo lookup. The country it finds is written
     * into jsonObj, and that same object becomes the reply sent to the game. Errors raised while
     * building the request are only logged, and no reply is sent for them.
     */
    private void autoCheckEEA(JSONObject jsonObj) {
        try {
            minorStatus = (int) NgConsentManagerSPUtil.getParam(myCtx, "minor_status", 0);
            // Must run before any branch below reads isChildren, because a fresh start would
            // otherwise keep the static value from earlier in the process.
            isChildren = minorStatus == 101 || minorStatus == 105;

            JSONObject segmentation = new JSONObject();
            // A stored status of 0 is logged as an empty string rather than as 0.
            if (minorStatus != 0) {
                segmentation.put("minor_status", minorStatus);
            } else {
                segmentation.put("minor_status", "");
            }

            JSONObject rawInfo = new JSONObject();
            rawInfo.put("key","init");
            rawInfo.put("segmentation",segmentation);

            // 查询用户所在国家
            Request request = new Request.Builder()
                    .url("https://geo-lookup.example/v2")
                    .addHeader("X-AUTH-PROJECT", SdkMgr.getInst().getPropStr("JF_GAMEID"))
                    .get()
                    .build();

            if (mClient == null) {
                mClient = new OkHttpClient();
            }

            // OkHttp runs these callbacks on a background thread, so every path that touches
            // callbacks or the activity is posted back with runOnUiThread.
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    UniSdkUtils.e(TAG, "OkHttpClient error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A failed lookup is treated as outside the region:
                            // cmpResultProcess(true), then a reply with respCode 10000.
                            cmpResultProcess(true);
                            cmpInitClientLog(segmentation, rawInfo, true);

                            // 网络错误，按 cmpResultProcess(true) 处理后返回错误
                            try {
                                jsonObj.put("respCode", 10000);
                                jsonObj.put("respMsg", "network error");
                                extendFuncCall(jsonObj.toString());
                            } catch (JSONException e) {
                                // A JSONException here is rethrown unchecked on the UI thread
                                // instead of being logged.
                                throw new RuntimeException(e);
                            }
                        }
                    }, myCtx);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An empty or non-JSON body throws in the JSONObject constructor and ends in
                    // the catch below, which answers as for a failed request.
                    String responseData = response.body()!=null?response.body().string():"";
                    UniSdkUtils.d(TAG, "responseData: " + responseData);
                    try {
                        JSONObject jsonResponse = new JSONObject(responseData);

                        UniSdkUtils.d(TAG, "jsonResponse: " + responseData);

                        // The country comes from the response's code field; when it is missing,
                        // jsonObj has no country and later lookups use an empty string.
                        String country = jsonResponse.optString("code");
                        if (!TextUtils.isEmpty(country)) {
                            jsonObj.put("country", country);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The decision code runs on the UI thread because it may start an
                                // activity.
                                checkISOpenCmpView(jsonObj, segmentation, rawInfo);
                            }
                        }, myCtx);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors go through the same failure path, so the game sees respCode
                        // 10000 for a bad body as well as for a network error.
                        onFailure(call, new IOException(e));
                    }
                }
            });

        } catch (Exception e) {
            UniSdkUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * Chooses between a fresh config fetch and the cached country map. If the dialog has never
     * been opened, it always fetches. Otherwise it fetches when a base url or app mode prop is
     * set, or when the cache has expired. If none of these applies, it decides from the cached map
     * and replies SUCCESS.
     */
    private void checkISOpenCmpView(JSONObject jsonObj, JSONObject segmentation, JSONObject rawInfo) {
        String country = jsonObj.optString("country");

        // Stays 0 until sdkOnActivityResult first stores an open time.
        long LastCmpOpenTime = (long) NgConsentManagerSPUtil.getParam(myCtx, "last_cmp_open_time", 0L);

        // 第一次使用
        if (!NgConsentManagerSPUtil.contains(myCtx, "last_cmp_open_time")) {
            UniSdkUtils.d(TAG, "没弹过窗");
            // 去调用接口，拿到该国家的间隔时间，看是否需要拉起cmpview
            requestCmpCfg(jsonObj, LastCmpOpenTime, true, segmentation, rawInfo);

        } else { // 弹过窗

            try {
                long effectiveTime = (long) NgConsentManagerSPUtil.getParam(myCtx, "last_cmp_cfg_effective_time", 0L);
                long lastCfgTime = (long) NgConsentManagerSPUtil.getParam(myCtx, "last_cmp_cfg_time", 0L);

                // Read without a default here, unlike requestCmpCfg, so only an explicitly set
                // prop bypasses the cache.
                String appMode = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_APP_MODE");
                String baseUrl = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL");

                // 配置了请求模式或地址，就去接口拉取
                if (!TextUtils.isEmpty(appMode) || !TextUtils.isEmpty(baseUrl)) {
                    requestCmpCfg(jsonObj, LastCmpOpenTime, false, segmentation, rawInfo);
                    return;
                }

                // 拿失效时间和上次拉去配置的时间做对比
                if (System.currentTimeMillis() - lastCfgTime > effectiveTime * 1000) {
                    // 失效了，重新拉取
                    requestCmpCfg(jsonObj, LastCmpOpenTime, false, segmentation, rawInfo);
                } else {
                    String LastCmpCFGCountryMap = (String) NgConsentManagerSPUtil.getParam(myCtx, "last_cmp_cfg_country_map", "");

                    //object： {"CN": 7, "NZ": 15}，
                    UniSdkUtils.d(TAG, "LastCmpCFGCountryMap: " + LastCmpCFGCountryMap);
                    // If country_interval was missing from the last response, the stored text is
                    // empty, and no country counts as in the EEA.
                    JSONObject object = TextUtils.isEmpty(LastCmpCFGCountryMap) ? new JSONObject() : new JSONObject(LastCmpCFGCountryMap);

                    // has（country）
                    if (object.has(country)) {
                        UniSdkUtils.d(TAG, "object.has(country): " + country);
                        isEEACountry = true;
                        if (!isChildren) {
                            // 获取间隔时间
                            int interval = object.optInt(country, -1);

                            // interval = -1，则代表不弹框
                            if (interval != -1) {
                                //是否间隔一定天数
                                if (System.currentTimeMillis() - LastCmpOpenTime > interval * 24L * 60L * 60L * 1000L) {
                                    // openCmpView reads the interval back from jsonObj and passes
                                    // it to the page as client_cmp_config.
                                    jsonObj.put("interval", interval);
                                    // Returns before the SUCCESS reply; the result reaches the
                                    // game later through sdkOnActivityResult.
                                    openCmpView(jsonObj, false);
                                    return;
                                }
                            }

                        }

                        // 未成年或无需弹框，回调在eea区
                        cmpResultProcess(false);
                        // false marks the user as inside the region in the not_in_eea log field.
                        cmpInitClientLog(segmentation, rawInfo, false);
                        // Sends cmpOnButtonClicked with event 3 when no dialog is shown.
                        cmpOnButtonClickedCallbackSave();

                    } else {

                        // A country that is not in the map counts as outside the region, with no
                        // entrance shown.
                        cmpResultProcess(true);
                        cmpInitClientLog(segmentation, rawInfo, true);
                    }

                    // The reply carries the country field added by the geo lookup.
                    ExtendCode.formatResult(jsonObj, ExtendCode.SUCCESS);
                    extendFuncCall(jsonObj.toString());
                }

            } catch (Exception e) {
                UniSdkUtils.d(TAG, "checkISOpenCmpView Exception: " + e.getMessage());
            }

        }
    }
    /**
     * Fetches the config, caches every part of it before deciding, and then applies the same
     * country, minor and interval rules as the cached path. When isInit is true, a listed country
     * opens the dialog without checking the interval. Failures, including unreadable bodies, reply
     * with respCode 10000 after treating the user as outside the region.
     */
    private void requestCmpCfg(JSONObject jsonObj, long LastCmpOpenTime, boolean isInit, JSONObject segmentation, JSONObject rawInfo) {
        String country = jsonObj.optString("country");
        try {
            // The app_mode parameter defaults to "2" when the prop is unset.
            String appMode = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_APP_MODE", "2");
            // 配置，默认2
            String relativeCmpCfgUrl = "/api/other/file/cmp.cfg" + "?data=" + getDataBase64() + "&app_mode=" + appMode;
            // The request url is this base joined to the relative path, which carries the encoded
            // game data and the app mode.
            String cmpBaseUrl = CMP_HOST;
            if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL"))) {
                cmpBaseUrl = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL");
            }

            UniSdkUtils.d(TAG, "cmp host + url is " + cmpBaseUrl + relativeCmpCfgUrl);

            Request request = new Request.Builder()
                    .url(cmpBaseUrl + relativeCmpCfgUrl)
                    .get()
                    .build();

            if (mClient == null) {
                mClient = new OkHttpClient();
            }

            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    UniSdkUtils.e(TAG, "OkHttpClient error: " + e.getMessage());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            cmpResultProcess(true);
                            cmpInitClientLog(segmentation, rawInfo, true);

                            // 网络错误，按 cmpResultProcess(true) 处理后返回错误
                            try {
                                jsonObj.put("respCode", 10000);
                                jsonObj.put("respMsg", "network error");
                                extendFuncCall(jsonObj.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }, myCtx);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseData = response.body()!=null?response.body().string():"";
                    UniSdkUtils.d(TAG, "responseData: " + responseData);
                    try {
                        JSONObject jsonResponse = new JSONObject(responseData);

                        UniSdkUtils.d(TAG, "jsonResponse: " + responseData);

                        // Null when country_interval is absent or not an object, which the branch
                        // below treats as outside the region.
                        JSONObject map = jsonResponse.optJSONObject("country_interval");

                        // Only the last fetched h5 url and lifetime are kept, and openCmpView
                        // reads that stored url.
                        String cmpH5Url = jsonResponse.optString("h5_url");
                        // Lifetime in seconds, compared against the fetch time in
                        // checkISOpenCmpView; 0 when the field is missing.
                        long cfgEffectiveTime = jsonResponse.optLong("effective_time");

                        // 存储请求时间
                        NgConsentManagerSPUtil.setParam(myCtx, "last_cmp_cfg_time", System.currentTimeMillis());
                        // 存储配置的国家-时间
                        NgConsentManagerSPUtil.setParam(myCtx, "last_cmp_cfg_country_map", jsonResponse.optString("country_interval"));
                        // 存储配置的h5 url（只需存一个，存多个也是覆盖）
                        NgConsentManagerSPUtil.setParam(myCtx, "last_cmp_cfg_country_h5_url", cmpH5Url);
                        // 存储配置的失效时间（只需存一个，存多个也是覆盖）
                        NgConsentManagerSPUtil.setParam(myCtx, "last_cmp_cfg_effective_time", cfgEffectiveTime);

                        // No map means no country can be in the region.
                        if (map != null) {
                            if (map.has(country)) {
                                UniSdkUtils.d(TAG, "object.has(country): " + country);
                                isEEACountry = true;
                                if (!isChildren) {
                                    // 获取间隔时间 若=-1表示不拉起
                                    int interval = map.optInt(country);

                                    // Read with a default of 0, unlike the cached path's -1;
                                    // openCmpView leaves out client_cmp_config when the interval
                                    // is 0.
                                    jsonObj.put("interval", interval);

                                    if (isInit) {

                                        // Opening the dialog needs the UI thread, while the cache
                                        // writes above were done on the network thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                openCmpView(jsonObj, true);
                                            }
                                        }, myCtx);

                                        // Skips the SUCCESS reply; sdkOnActivityResult reports the
                                        // outcome once the dialog closes.
                                        return;
                                    } else
                                    {
                                        //是否间隔一定天数 和 -1
                                        if (interval != -1) {
                                            // Same day-based check as the cached path: interval
                                            // days times 86,400,000 ms against the stored open
                                            // time.
                                            if (System.currentTimeMillis() - LastCmpOpenTime > interval * 24L * 60L * 60L * 1000L) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        openCmpView(jsonObj, false);
                                                    }
                                                }, myCtx);
                                                return;
                                            }
                                        }
                                    }
                                }

                                // 未成年或无需弹框，回调在eea区
                                cmpResultProcess(false);
                                // Reached for a minor, for interval -1, or when the interval has
                                // not yet passed.
                                cmpInitClientLog(segmentation, rawInfo, false);
                                cmpOnButtonClickedCallbackSave();
                            } else {
                                // 不在eea区

                                cmpResultProcess(true);
                                // The country is not among the map's keys.
                                cmpInitClientLog(segmentation, rawInfo, true);

                            }

                        } else {

                            // 不在eea区
                            cmpResultProcess(true);
                            // Also reached when country_interval is missing or not an object.
                            cmpInitClientLog(segmentation, rawInfo, true);
                        }


                        // The reply is sent after cmpResultProcess has already pushed its own
                        // callbacks and props.
                        ExtendCode.formatResult(jsonObj, ExtendCode.SUCCESS);
                        extendFuncCall(jsonObj.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also catches JSON errors raised while building the reply, which then end
                        // with respCode 10000.
                        onFailure(call, new IOException(e));
                    }
                }

            });

        } catch (Exception e1) {
            // Failures while building the request are only logged, and the game gets no reply.
            UniSdkUtils.d(TAG, "requestCmpCfg Exception: " + e1.getMessage());
        }
    }

    /**
     * result true means outside the region and is logged as not_in_eea "1"; a minor is logged as
     * "". segmentation is already nested in rawInfo, so editing it here changes the logged text.
     */
    private void cmpInitClientLog(JSONObject segmentation, JSONObject rawInfo, boolean result) {
        try {
            if (!isChildren) {
                segmentation.put("not_in_eea", result ? "1" : "0");
            } else {
                // 未成年下，不再区分地区
                segmentation.put("not_in_eea", "");
            }

            // 上报客户端日志
            saveClientLog(null, "step", "ngconsentmanager_init", "raw_info", rawInfo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // result 为 true 表示不在eea区
    private void cmpResultProcess(boolean result) {

        // For a minor, the props and both callbacks say in-region with no entrance, no matter what
        // result says.
        if (isChildren) {
            // 未成年直接不拉起cmp，统一按在eea区处理，且没入口
            cmpNotInEEACallBack(false);
            cmpOnUpdateConsentCall(false);
            // Props the game can read later: NT_CMP_NOT_IN_EEA is "1" only outside the region, and
            // NT_CMP_DISPLAY_ENTRANCE is "1" only for an adult inside it.
            SdkMgr.getInst().setPropStr("NT_CMP_NOT_IN_EEA", "0");
            SdkMgr.getInst().setPropStr("NT_CMP_DISPLAY_ENTRANCE", "0");

        } else {
            // Outside the region, the update callback carries no consent lists.
            if (result) {
                // 不在eea区
                cmpNotInEEACallBack(true);
                cmpOnUpdateConsentCall(true);
                SdkMgr.getInst().setPropStr("NT_CMP_NOT_IN_EEA", "1");
                SdkMgr.getInst().setPropStr("NT_CMP_DISPLAY_ENTRANCE", "0");
            } else {
                // Inside the region, the update callback sends the stored consent lists and the
                // entrance is shown.
                cmpNotInEEACallBack(false);
                cmpOnUpdateConsentCall(false);
                SdkMgr.getInst().setPropStr("NT_CMP_NOT_IN_EEA", "0");
                SdkMgr.getInst().setPropStr("NT_CMP_DISPLAY_ENTRANCE", "1");
            }
        }


    }

    /**
     * Needs myCtx to be an Activity; any other context throws ClassCastException.
     */
    private void runOnUiThread(Runnable r, Context ctx) {
        ((Activity) ctx).runOnUiThread(r);
    }

    // isFirstStart 代表是首次拉起，还是超龄拉起
    private void openCmpView(JSONObject jsonObj, boolean isFirstStart) {
        // Read from the incoming request, so only a caller that sets notInEEA to true skips the
        // dialog; the startup paths never set it.
        boolean notInEEA = jsonObj.optBoolean("notInEEA");

        // Set before any dialog opens, so the prop reflects this request even when the dialog
        // later fails to start.
        SdkMgr.getInst().setPropStr("NT_CMP_NOT_IN_EEA", notInEEA ? "1" : "0");

        cmpNotInEEACallBack(notInEEA);

        // Replies respCode 0 and returns without building a url or starting an activity.
        if (notInEEA) // 不在eea区域直接回调，不拉起cmp
        {
            cmpOnUpdateConsentCall(notInEEA);

            try {
                jsonObj.put("respCode", 0);
                jsonObj.put("respMsg", "notInEEA is true, not init cmp");
                extendFuncCall(jsonObj.toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            return;
        }

        // Absent for openCmpConsentToolView requests, which gives 0 and leaves out
        // client_cmp_config.
        int interval = jsonObj.optInt("interval");
        // Empty until a config fetch has stored a url, in which case the dialog url starts
        // directly with the query.
        String cmpH5Url = (String) NgConsentManagerSPUtil.getParam(myCtx, "last_cmp_cfg_country_h5_url", "");

        // Data returned by an earlier dialog, passed back Base64-encoded as client_cmp_data when
        // present.
        String clientCmpData = (String) NgConsentManagerSPUtil.getParam(myCtx, "last_cmp_open_callback", "");

        // The url has the shape <h5_url>?lang=EN&runtime_env=android&data=<encoded game
        // data>&app_mode=2, then optional config and data params, ending with #/home.
        StringBuilder h5url = new StringBuilder(cmpH5Url);
        h5url.append("?lang=").append(ntLanguage);
        h5url.append("&runtime_env=").append("android");
        h5url.append("&data=").append(getDataBase64());
        // 配置，默认2
        h5url.append("&app_mode=").append(SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_APP_MODE", "2"));

        // An interval of 0 adds no parameter; any other value, including -1, is sent
        // Base64-encoded.
        if (interval != 0) // 若等于0，则代表不需要传递
        {
            h5url.append("&client_cmp_config=").append(getStringBase64(String.valueOf(interval)));
        }
        if (!TextUtils.isEmpty(clientCmpData)) {
            h5url.append("&client_cmp_data=").append(getStringBase64(clientCmpData));
        }
        h5url.append("#/home");

        String h5_url = h5url.toString();

        UniSdkUtils.d(TAG, "h5_url: " + h5_url);

        Intent i;
        // A minor always gets the ban dialog, even from openCmpConsentToolView.
        if (!isChildren) {
            i = new Intent(myCtx, CmpDialogActivity.class);
        } else {
            i = new Intent(myCtx, CmpMinorBanDialogActivity.class);
        }
        i.putExtra("h5_url", h5_url);
        // isInit is the inverse of the tool-view flag, which stays true from an
        // openCmpConsentToolView until its dialog result.
        i.putExtra("isInit", !IsOpenCmpConsentToolView);
        // The request code matches the chosen activity; a failure to start is only logged, and the
        // game gets no reply.
        try {
            int request;
            if (!isChildren) {
                request = REQUEST_CMP_DIALOG_ACTIVITY;
            } else {
                request = REQUEST_CMP_MINOR_BAN_DIALOG_ACTIVITY;
            }
            ((Activity) myCtx).startActivityForResult(i, request);
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "startCaptureActivity exception:" + e.getMessage());
        }
    }

    /**
     * Builds the data parameter. TreeMap orders the keys as app_channel, gameid, platform before
     * converting the map to JSON. Base64 encoding uses UTF-8. On failure the parameter becomes an
     * empty string.
     */
    public static String getDataBase64() {
        String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String channelId = SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");
        // 按键的字典顺序排列，所以需要treemap
        Map<String, String> map = new TreeMap<String, String>();
        map.put("gameid", gameId);
        map.put("app_channel", channelId);
        map.put("platform", "a");
        String dataStr = StrUtil.mapToJson(map).toString();
        try {
            dataStr = Base64.encodeToString(dataStr.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "JFGas queryorder, aesEncrypt error:" + e.getMessage());
            dataStr = "";
        }
        // Base64.DEFAULT wraps lines and ends with a newline; removing all whitespace keeps the
        // value on one line inside a url.
        dataStr = dataStr.replaceAll("\\s", "");

        UniSdkUtils.d(TAG, "getDataBase64: " + dataStr);

        return dataStr;
    }

    /**
     * Same encoding as getDataBase64, applied to any string, such as the interval or the stored
     * dialog data.
     */
    private String getStringBase64(String dataStr) {
        try {
            dataStr = Base64.encodeToString(dataStr.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "JFGas queryorder, aesEncrypt error:" + e.getMessage());
            dataStr = "";
        }
        dataStr = dataStr.replaceAll("\\s", "");

        UniSdkUtils.d(TAG, "getStringBase64: " + dataStr);
        return dataStr;
    }

    /**
     * Sends cmpOnUpdateConsent through ntExtendFunc, then always sends consentManagerDidUpdate.
     * Inside the region it also fills the four NT_CMP_* list props, and any exception is logged.
     */
    private void cmpOnUpdateConsentCall(boolean notInEEA) {
        try {
            JSONObject result = new JSONObject();
            if (notInEEA) {
                result.put("methodId", "cmpOnUpdateConsent");
                result.put("notInEEA", true);

                if (SdkMgr.getInst() != null) {
                    SdkMgr.getInst().ntExtendFunc(result.toString());
                }
            } else {

                result.put("methodId", "cmpOnUpdateConsent");
                result.put("notInEEA", false);

                String enabledPurposes = "";
                String enabledVendors = "";
                String allVendors = "";
                String allPurposes = "";

                // Stored lists are used only for an adult, and only when cmp_all_purposes exists;
                // otherwise every list stays empty.
                if (!isChildren && NgConsentManagerSPUtil.contains(myCtx, "cmp_all_purposes")) {
                    enabledPurposes = (String) NgConsentManagerSPUtil.getParam(myCtx, "cmp_enabled_purposes", "");
                    enabledVendors = (String) NgConsentManagerSPUtil.getParam(myCtx, "cmp_enabled_vendors", "");
                    allVendors = (String) NgConsentManagerSPUtil.getParam(myCtx, "cmp_all_vendors", "");
                    allPurposes = (String) NgConsentManagerSPUtil.getParam(myCtx, "cmp_all_purposes", "");
                }

                // 将 v1/v2/v3 转换为 s660/s26/s7
                String mappedEnabledVendors = enabledVendors.replace("v1", "s660")
                        .replace("v2", "s26")
                        .replace("v3", "s7");

                // The full vendor list gets the same token substitution as the enabled list, while
                // the stored strings stay unchanged.
                allVendors = allVendors.replace("v1", "s660")
                        .replace("v2", "s26")
                        .replace("v3", "s7");


                // 含 s26 时补充 1,3,4,7 号 purpose
                if (mappedEnabledVendors.contains("s26"))
                {
                    // For example, enabled purposes "2,5" become "2,5,1,3,4,7". An empty list
                    // becomes ",1,3,4,7", with a leading comma.
                    enabledPurposes += ",1,3,4,7";
                    allPurposes += ",1,3,4,7";
                }

                UniSdkUtils.i(TAG, "enabledPurposes:" + enabledPurposes);
                UniSdkUtils.i(TAG, "enabledVendors:" + mappedEnabledVendors);
                UniSdkUtils.i(TAG, "allVendors:" + allVendors);
                UniSdkUtils.i(TAG, "allPurposes:" + allPurposes);

                // Without an SdkMgr instance no props are set and nothing is sent, although
                // consentManagerDidUpdate still runs below.
                if (SdkMgr.getInst() != null) {
                    result.put("enabledPurposes", enabledPurposes);
                    result.put("enabledVendors", mappedEnabledVendors);
                    result.put("allVendors", allVendors);
                    result.put("allPurposes", allPurposes);

                    SdkMgr.getInst().setPropStr("NT_CMP_CONSENT_PURPOSE_LIST", enabledPurposes);
                    SdkMgr.getInst().setPropStr("NT_CMP_CONSENT_VENDOR_LIST", mappedEnabledVendors);
                    SdkMgr.getInst().setPropStr("NT_CMP_ALL_PURPOSE_LIST", allPurposes);
                    SdkMgr.getInst().setPropStr("NT_CMP_ALL_VENDOR_LIST", allVendors);
                    SdkMgr.getInst().ntExtendFunc(result.toString());
                }
            }
            // Runs in both branches, after cmpOnUpdateConsent.
            consentManagerDidUpdateCallback();
        } catch (Exception e) {
            UniSdkUtils.i(TAG, "cmpOnUpdateConsentCall Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks for an exact match in the comma-separated stored list. With stored "1,3" and purpose
     * "3" the result is "1"; with purpose "13" it is "0". An empty stored list gives no entries,
     * so the result is "0".
     */
    private void hasPurposeConsent(JSONObject jsonObj) {
        try {
            String purpose = jsonObj.optString("purpose");
            String purposes = (String) NgConsentManagerSPUtil.getParam(myCtx, "cmp_enabled_purposes","");

            boolean hasPurpose = Arrays.asList(TextUtils.split(purposes, ",")).contains(purpose);
            ExtendCode.formatResult(jsonObj, ExtendCode.SUCCESS);
            jsonObj.put("result", hasPurpose?"1":"0");
            extendFuncCall(jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching as hasPurposeConsent, against the raw stored vendor ids, not the mapped ones
     * sent in cmpOnUpdateConsent.
     */
    private void hasVendorConsent(JSONObject jsonObj) {
        try {
            String vendor = jsonObj.optString("vendor");
            String vendors = (String) NgConsentManagerSPUtil.getParam(myCtx, "cmp_enabled_vendors","");

            boolean hasVendor = Arrays.asList(TextUtils.split(vendors, ",")).contains(vendor);
            ExtendCode.formatResult(jsonObj, ExtendCode.SUCCESS);
            jsonObj.put("result", hasVendor?"1":"0");
            extendFuncCall(jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialog as a first start; the caller has already set the tool-view flag, so the
     * later result is reported as openCmpConsentToolView.
     */
    private void openCmpConsentToolView(JSONObject jsonObj) {
        try {
            openCmpView(jsonObj, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only after the normal dialog closes, so notInEEA is always false here.
     */
    private void initCmpCallback() {
        try {
            JSONObject result = new JSONObject();
            result.put("methodId", "initCmp");
            result.put("channel", CHANNEL);
            result.put("notInEEA", false);
            ExtendCode.formatResult(result, ExtendCode.SUCCESS);
            extendFuncCall(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the tool-view request once the dialog returns.
     */
    private void openCmpConsentToolViewCallback() {
        try {
            JSONObject result = new JSONObject();
            result.put("methodId", "openCmpConsentToolView");
            result.put("channel", CHANNEL);
            ExtendCode.formatResult(result, ExtendCode.SUCCESS);
            extendFuncCall(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows every cmpOnUpdateConsent, and sends nothing when there is no SdkMgr instance.
     */
    private void consentManagerDidUpdateCallback() {
        try {
            JSONObject result = new JSONObject();
            result.put("methodId", "consentManagerDidUpdate");
            result.put("channel", CHANNEL);

            if (SdkMgr.getInst() != null) {
                ExtendCode.formatResult(result, ExtendCode.SUCCESS);
                extendFuncCall(result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 3 is the same value sdkOnActivityResult uses when no button result is known.
     */
    private void cmpOnButtonClickedCallbackSave() {
        try {
            JSONObject result = new JSONObject();

            result.put("methodId", "cmpOnButtonClicked");
            result.put("channel", CHANNEL);
            ExtendCode.formatResult(result, ExtendCode.SUCCESS);
            result.put("event", 3);
            extendFuncCall(result.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the game whether the user is outside the region; cmpResultProcess and openCmpView send
     * this before any consent update.
     */
    private void cmpNotInEEACallBack(boolean notInEEA) {
        try {
            JSONObject result = new JSONObject();

            result.put("methodId", "cmpNotInEEA");
            result.put("channel", CHANNEL);
            result.put("result", notInEEA);
            ExtendCode.formatResult(result, ExtendCode.SUCCESS);
            extendFuncCall(result.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the variadic arguments as key and value. ("step","a","raw_info","b") becomes
     * {"step":"a","raw_info":"b"}, a trailing unpaired key is ignored, and putOpt skips null
     * values. Any error is logged.
     */
    public void saveClientLog(OrderInfo order,String... params) {
        JSONObject json = new JSONObject();
        try {
            if(params!=null&&1<params.length){
                for (int i = 0; i < params.length-1; i+=2) {
                    json.putOpt(params[i], params[i+1]);
                }
            }

            super.saveClientLog(order,json.toString());
        } catch (Throwable e) {
            UniSdkUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * Only the normal dialog's request code is handled. It stores the open time, sends the consent
     * update, answers the pending request, and then reports which button was clicked.
     */
    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.sdkOnActivityResult(requestCode, resultCode, data);
        UniSdkUtils.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (requestCode == REQUEST_CMP_DIALOG_ACTIVITY) {

            // Storing this time makes later starts take the cached path in checkISOpenCmpView and
            // restarts the interval count.
            NgConsentManagerSPUtil.setParam(myCtx, "last_cmp_open_time", System.currentTimeMillis());

            //调用统一回调
            cmpOnUpdateConsentCall(false);
            // Without a pending tool-view request, the result counts as the reply to initCmp.
            if (!IsOpenCmpConsentToolView) {
                initCmpCallback();
            } else {
                openCmpConsentToolViewCallback();
                IsOpenCmpConsentToolView = false;
            }
            // Stays empty without result data and becomes null if the extra is absent; either way
            // the event falls back below.
            String isRejectButton = "";
            if (data != null) {
                isRejectButton = data.getStringExtra("isRejectButton");
            }

            JSONObject result = new JSONObject();
            try {
                result.put("methodId", "cmpOnButtonClicked");
                result.put("channel", CHANNEL);
                ExtendCode.formatResult(result, ExtendCode.SUCCESS);

                JSONObject segmentation = new JSONObject();
                segmentation.put("page_name", "alert");

                JSONObject rawInfo = new JSONObject();
                rawInfo.put("key", "click");
                rawInfo.put("segmentation", segmentation);

                // "1" 为全部拒绝，"0" 为全部同意
                if ("1".equals(isRejectButton)) {
                    // Event 2 for reject all; accept all is event 1.
                    result.put("event", 2);
                    segmentation.put("button_name", "reject_all");
                    saveClientLog(null, "step", "ngconsentmanager_click_alert", "raw_info", rawInfo.toString());
                } else if ("0".equals(isRejectButton)) {
                    result.put("event", 1);
                    segmentation.put("button_name", "accept_all");
                    saveClientLog(null, "step", "ngconsentmanager_click_alert", "raw_info", rawInfo.toString());
                } else {
                    // 其他情况优先使用 CmpDataUtil 记录的事件
                    if (CmpDataUtil.mEvent != 0)
                    {
                        // Uses the event CmpDataUtil last recorded, or 3 when that value is 0.
                        result.put("event", CmpDataUtil.mEvent);
                    } else {
                        result.put("event", 3);
                    }
                }

                // The click report is sent after the initCmp or tool-view reply.
                extendFuncCall(result.toString());

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }

    }

    /**
     * Both version getters return the same constant.
     */
    protected String getUniSDKVersion() {
        return VERSION;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
    @Override
    public String getSDKVersion() {
        return VERSION;
    }
    /**
     * Account, order and manager hooks are empty, because this channel provides no login or
     * payment.
     */
    public String getLoginUid() {return null;}
    public String getLoginSession() {return null;}
    public void login() {

    }
    public void logout() {

    }

    public void openManager() {

    }
    @Override
    public void checkOrder(OrderInfo order) {

    }
    public void upLoadUserInfo() {
    }
    @Override
    public void sdkOnPause() {
        super.sdkOnPause();
    }
    /**
     * Only logs and leaves shutdown to the game.
     */
    @Override
    public void exit() {
        UniSdkUtils.i(TAG, "exit.exitApp:");
    }


}
