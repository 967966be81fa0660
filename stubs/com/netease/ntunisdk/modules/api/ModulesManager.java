// Stand-in for the host SDK's modules framework (not rebuilt here): hands a request to the named module (only "permission" here) and its answer to the callback registered for that source and module.
package com.netease.ntunisdk.modules.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.modules.base.utils.LogModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ModulesManager {
    private static final String TAG = "ModulesManager";
    private static final ModulesManager INST = new ModulesManager();

    /** Callbacks keyed by source + "/" + module name. */
    private final Map<String, ModulesCallback> callbacks = new ConcurrentHashMap<String, ModulesCallback>();
    private Context context;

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
     */
    public void extendFunc(String source, String module, String json, Context ctx) {
        log("extendFunc " + source + " -> " + module + ": " + json);
        String answer;
        try {
            if ("permission".equals(module)) {
                answer = permission(new JSONObject(json), ctx != null ? ctx : context);
            } else {
                log("no module " + module);
                return;
            }
        } catch (Exception e) {
            log("extendFunc failed: " + e);
            return;
        }
        ModulesCallback callback = callbacks.get(source + "/" + module);
        if (callback == null) {
            log("no callback for " + source + "/" + module);
            return;
        }
        callback.extendFuncCallback(source, module, answer);
    }

    /**
     * The permission module: checks permissionName on the context and answers with the request
     * itself plus respCode 0 and result, the check's outcome ("0" granted, "-1" refused).
     */
    private static String permission(JSONObject request, Context ctx) throws Exception {
        int result = ctx.checkSelfPermission(request.optString("permissionName"));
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
