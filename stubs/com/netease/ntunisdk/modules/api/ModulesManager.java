// Stand-in for the host SDK's modules framework (not rebuilt here): hands a request to the named module (only "permission" here, which asks the Activity for a permission not yet held) and its answer to the callback registered for that source and module.
package com.netease.ntunisdk.modules.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.modules.base.utils.LogModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ModulesManager {
    private static final String TAG = "ModulesManager";
    private static final ModulesManager INST = new ModulesManager();
    /** The request code the permission module asks the Activity with. */
    private static final int PERMISSION_REQUEST_CODE = 0x4d4d;

    /** Callbacks keyed by source + "/" + module name. */
    private final Map<String, ModulesCallback> callbacks = new ConcurrentHashMap<String, ModulesCallback>();
    private Context context;
    /** The permission request waiting for the player's answer, and the source that sent it. */
    private JSONObject pendingPermission;
    private String pendingSource;

    public static ModulesManager getInst() {
        return INST;
    }

    /** Keeps the application context, used when a request brings no context. */
    public void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
        log("init");
    }

    /** The modules here keep no state across the activity's life, so there is nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
        log("onCreate");
    }

    /** A later callback for the same source and module replaces the earlier one. */
    public void addModuleCallback(String source, String module, ModulesCallback callback) {
        callbacks.put(source + "/" + module, callback);
    }

    /**
     * Hands json to the named module; its answer goes to the callback registered for source and
     * module. A request to an unknown module, or an answer with no callback, is logged and dropped.
     * The permission module answers at once when the permission is held or the context is no
     * Activity; else it asks the Activity and answers when onRequestPermissionsResult brings the
     * player's choice.
     */
    public void extendFunc(String source, String module, String json, Context ctx) {
        log("extendFunc " + source + " -> " + module + ": " + json);
        if (!"permission".equals(module)) {
            log("no module " + module);
            return;
        }
        try {
            JSONObject request = new JSONObject(json);
            Context c = ctx != null ? ctx : context;
            String name = request.optString("permissionName");
            int result = c.checkSelfPermission(name);
            if (result != PackageManager.PERMISSION_GRANTED && c instanceof Activity) {
                pendingPermission = request;
                pendingSource = source;
                ((Activity) c).requestPermissions(new String[] {name}, PERMISSION_REQUEST_CODE);
                return;
            }
            answer(source, module, permission(request, result));
        } catch (Exception e) {
            log("extendFunc failed: " + e);
        }
    }

    /** The Activity's permission result, handed on by the host; answers the waiting request. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JSONObject request = pendingPermission;
        if (requestCode != PERMISSION_REQUEST_CODE || request == null) {
            return;
        }
        pendingPermission = null;
        int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        try {
            answer(pendingSource, "permission", permission(request, result));
        } catch (Exception e) {
            log("onRequestPermissionsResult failed: " + e);
        }
    }

    private void answer(String source, String module, String answer) {
        ModulesCallback callback = callbacks.get(source + "/" + module);
        if (callback == null) {
            log("no callback for " + source + "/" + module);
            return;
        }
        callback.extendFuncCallback(source, module, answer);
    }

    /**
     * The permission module's answer: the request itself plus respCode 0 and result ("0" granted,
     * "-1" refused).
     */
    private static String permission(JSONObject request, int result) throws Exception {
        request.put("respCode", 0);
        request.put("respMsg", "success");
        request.put("result", String.valueOf(result));
        return request.toString();
    }

    private static void log(String msg) {
        if (LogModule.isDebug) {
            Log.d(TAG, msg);
        }
    }
}
