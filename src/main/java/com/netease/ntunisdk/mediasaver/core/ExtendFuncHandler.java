/*
 * Answers JSON requests that arrive with a "methodId", where only "saveAlbum" is supported, by
 * writing respCode and respMsg into the same JSONObject and passing it to the saver through
 * sendCallback. saveAlbum checks language, type, path and free space in that order, and each
 * failure is answered at once. It then settles the storage permission, caching the outcome in
 * MediaSaverUtil's static fields. With permission it starts MediaSaverUtil.saveMediaAsync with a
 * SaveResultCallback. Without it, it sends a localized permission request through ModulesManager
 * that carries the original request, and ModulesCallbackImpl resumes the save when the answer
 * arrives.
 */
package com.netease.ntunisdk.mediasaver.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.netease.dfjsna.R;
import com.netease.ntunisdk.SdkMediaSaver;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.api.ModulesManager;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendFuncHandler {

    /**
     * Receives every response produced by this handler, whether it is an error, a rejection or a
     * parameter check.
     */
    public final SdkMediaSaver saver;
    public final Activity activity;
    /**
     * Makes sure the module callback is registered at most once per handler, since it is set after
     * the first registration and never cleared.
     */
    public boolean permissionRequested;

    public ExtendFuncHandler(SdkMediaSaver saverInst, Activity activity) {
        this.saver = saverInst;
        this.activity = activity;
    }

    public final void handleRequest(JSONObject json) {
        try {
            if (UniSdkUtils.isDebug) {
                MediaSaverUtil.logDebug("ExtendFuncHandler", "ef", "json", json.toString(4));
            }
            // optString yields "" when methodId is missing, so such a request takes the default
            // branch and gets respCode 1.
            switch (json.optString("methodId")) {
                case "saveAlbum":
                    saveAlbum(json);
                    break;
                default:
                    json.put("respCode", 1);
                    json.put("respMsg", "method does not exist");
                    sendCallback(json);
            }
        } catch (Throwable t) {
            // Any throwable from saveAlbum or json.put, JSONException included, is answered with
            // respCode 999 and the throwable's text.
            MediaSaverUtil.logError("ExtendFuncHandler", "ef", t);
            try {
                json.put("respCode", 999);
                json.put("respMsg", "exception: " + t);
                sendCallback(json);
            } catch (Throwable tt) {
                MediaSaverUtil.logError("ExtendFuncHandler", "ef", tt);
            }
        }
    }

    public final void sendCallback(JSONObject json) {
        // An error while answering is only logged, and the caller never gets a response.
        try {
            saver.onCallback(json);
        } catch (Throwable t) {
            MediaSaverUtil.logError("ExtendFuncHandler", "efcb", t);
        }
    }

    /**
     * The first check that fails answers and returns, so later checks never run. For example, a
     * bad type with a missing path reports only "type".
     */
    public final void saveAlbum(JSONObject json) throws JSONException {
        String language = json.optString("language");
        if (TextUtils.isEmpty(language)) {
            // The language is static and shared, so an empty value clears a code left by an
            // earlier request and the later text lookup falls back to the LANGUAGE_CODE property.
            MediaSaverUtil.language = null;
        } else {
            switch (language) {
                case "ZH_CN":
                case "ZH_HK":
                case "ZH_TW":
                case "EN":
                case "JA":
                case "KO":
                case "DE":
                case "FR":
                case "ES":
                case "ES_EUR":
                case "IN":
                case "IT":
                case "PT":
                case "PT_EUR":
                case "RU":
                case "VI":
                case "HI":
                case "AR":
                case "MS":
                case "TR":
                case "NL":
                case "TH":
                case "AUTO":
                    MediaSaverUtil.language = language;
                    break;
                default:
                    // Matching is case-sensitive, so "zh_cn" in lower case is a parameter error
                    // with respCode 2.
                    MediaSaverUtil.putParamError(json, "language");
                    sendCallback(json);
                    return;
            }
        }
        String type = json.optString("type");
        if (!"image".equals(type) && !"video".equals(type)) {
            MediaSaverUtil.putParamError(json, "type");
            sendCallback(json);
            return;
        }
        String path = json.optString("path");
        // A zero-length file counts as invalid just like a missing one.
        if (TextUtils.isEmpty(path) || !new File(path).exists() || new File(path).length() <= 0) {
            MediaSaverUtil.putParamError(json, "path, make sure the file is valid");
            sendCallback(json);
            return;
        }
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free bytes on the data directory's file system are block size times available blocks,
        // e.g. 4096 × 1000 = 4,096,000 bytes, which is enough for a 3,000,000-byte file.
        long availableStorageSize = blockSize * availableBlocks;
        long fileLength = new File(path).length();
        MediaSaverUtil.logDebug("ExtendFuncHandler", "sa", "availableStorageSize", availableStorageSize, "fileLength", fileLength);
        if (availableStorageSize < fileLength) {
            // Lack of space is answered with respCode 0 but errorCode 1, so a caller must read
            // errorCode as well.
            json.put("respCode", 0);
            json.put("respMsg", "success");
            json.put("errorCode", 1);
            json.put("errorMsg", "storage not enough");
            sendCallback(json);
            return;
        }

        String folder = json.optString("folder");
        final Context context = activity;
        final Context applicationContext = context.getApplicationContext();

        boolean permissionGranted;
        // Only a cached true skips the checks. A cached false or a null is worked out again, so a
        // permission granted later is picked up.
        if (MediaSaverUtil.permissionGranted != null && MediaSaverUtil.permissionGranted) {
            permissionGranted = true;
        } else {
            final int sdk = Build.VERSION.SDK_INT;
            // Below API 23 there are no runtime permissions, so access counts as granted.
            if (sdk < Build.VERSION_CODES.M) {
                MediaSaverUtil.permissionGranted = true;
            } else {
                // Apps targeting API 33+ on API 33+ devices need no storage permission to save media
                if (MediaSaverUtil.targetSdk33Ready == null) {
                    // This is worked out once per process, and both the device and the app's
                    // target must be API 33 or higher.
                    MediaSaverUtil.targetSdk33Ready = sdk >= Build.VERSION_CODES.TIRAMISU
                            && applicationContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
                }
                if (MediaSaverUtil.targetSdk33Ready) {
                    MediaSaverUtil.permissionGranted = true;
                } else {
                    MediaSaverUtil.permissionGranted = PermissionChecker.checkStoragePermission(applicationContext) == PackageManager.PERMISSION_GRANTED;
                }
            }
            permissionGranted = MediaSaverUtil.permissionGranted;
        }

        if (permissionGranted) {
            // When called on the main thread the save runs on a new thread. The callback is given
            // this handler and the request, whose fields it will answer into.
            MediaSaverUtil.saveMediaAsync(context.getApplicationContext(), type, path, folder, new SaveResultCallback(this, json));
            return;
        }

        if (UniSdkUtils.isDebug) {
            try {
                UniSdkUtils.d("UniSDK MediaSaver/", "ExtendFuncHandler sa -> try request permission");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (!permissionRequested) {
            // The answer to the permission request arrives through this callback, which is
            // registered under the same "media_saver"/"permission" names used below.
            final ModulesManager manager = ModulesManager.getInst();
            manager.init(context.getApplicationContext());
            manager.addModuleCallback("media_saver",
                    "permission",
                    new ModulesCallbackImpl(this));
            permissionRequested = true;
        }

        // Entries in this optional object are copied over the defaults set below, so a caller can
        // replace any text or flag.
        JSONObject prop = json.optJSONObject("requestPermissionConfig");

        // The request's own language wins over the SDK's LANGUAGE_CODE property. "AUTO" or an
        // empty value keeps the activity's current resources.
        String lang = TextUtils.isEmpty(MediaSaverUtil.language) ? SdkMgr.getInst().getPropStr("LANGUAGE_CODE", "") : MediaSaverUtil.language;
        lang = "AUTO".equals(lang) ? "" : lang;
        Context localizedContext;
        if (TextUtils.isEmpty(lang)) {
            localizedContext = context;
        } else {
            Locale locale;
            if ("ZH_CN".equals(lang)) {
                locale = Locale.CHINA;
            } else if ("ZH_HK".equals(lang) || "ZH_TW".equals(lang)) {
                // Both the Hong Kong and the Taiwan codes map to zh_TW. Other codes such as "JA"
                // go to new Locale, which lowercases them to "ja".
                locale = Locale.TAIWAN;
            } else if ("ES_EUR".equals(lang)) {
                locale = new Locale("ES");
            } else if ("PT_EUR".equals(lang)) {
                locale = new Locale("PT");
            } else {
                locale = new Locale(lang);
            }

            // Only a copy of the configuration is changed, so the activity keeps its own locale
            // while the strings below come from the chosen one.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            localizedContext = context.createConfigurationContext(configuration);
        }

        final Resources resources = localizedContext.getResources();
        // The same notice serves as both the first text and the retry text, worded for either
        // images or videos.
        String notice = "image".equals(type) ? resources.getString(R.string.media_saver_permission_request_tips_image)
                : resources.getString(R.string.media_saver_permission_request_tips_video);
        String positiveText = resources.getString(R.string.media_saver_permission_continue);
        String negText = resources.getString(R.string.media_saver_permission_cancel);
        String failedInformation = resources.getString(R.string.media_saver_permission_refuse_tips);
        String gotoSettingReason = resources.getString(R.string.media_saver_permission_gosetting_reason);
        JSONObject permissionRequest = new JSONObject();
        permissionRequest.put("methodId", "requestPermission");
        permissionRequest.put("permissionName", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequest.put("firstText", notice);
        permissionRequest.put("retryText", notice);
        permissionRequest.put("positiveText", positiveText);
        permissionRequest.put("negativeText", negText);
        permissionRequest.put("firstTwoBtn", true);
        permissionRequest.put("shouldRetry", false);
        permissionRequest.put("showDialog", true);
        permissionRequest.put("gotoSetting", true);
        permissionRequest.put("gotoSettingReason", gotoSettingReason);
        permissionRequest.put("refuseTip", failedInformation);

        if (prop != null) {
            final Iterator<String> keys = prop.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object val = prop.opt(key);
                // Existing keys are overwritten, e.g. a config with "showDialog": false turns the
                // dialog off.
                permissionRequest.put(key, val);
            }
        }

        // The original request travels along and is resumed in the permission callback
        permissionRequest.put("MS_NEXT_ACTION_JSON", json);

        // The result is not returned here but comes back later through
        // ModulesCallbackImpl.extendFuncCallback.
        ModulesManager.getInst().extendFunc("media_saver",
                "permission",
                permissionRequest.toString(),
                context);
    }
}
