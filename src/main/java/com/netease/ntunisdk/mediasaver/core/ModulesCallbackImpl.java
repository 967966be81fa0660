/*
 * Handles the permission module's answer to the request sent by ExtendFuncHandler.saveAlbum. It
 * resumes that request, carried in "MS_NEXT_ACTION_JSON", by saving the media or answering it with
 * a rejection. The handler is held weakly, so the answer is dropped if the handler has been
 * collected.
 */
package com.netease.ntunisdk.mediasaver.core;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.modules.api.ModulesCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class ModulesCallbackImpl implements ModulesCallback {

    public final WeakReference<ExtendFuncHandler> handlerRef;

    public ModulesCallbackImpl(ExtendFuncHandler handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public final void extendFuncCallback(String source, String moduleName, String answer) {
        try {
            MediaSaverUtil.logDebug("ModulesCallbackImpl", "efcb",
                    "source", source,
                    "moduleName", moduleName,
                    "json", answer);
            // Answers from any other source are ignored.
            if ("media_saver".equals(source)) {
                ExtendFuncHandler handler = handlerRef.get();
                if (handler != null) {
                    JSONObject json = new JSONObject(answer);
                    // Success needs respCode 0 and result "0" as a string, so respCode 0 with
                    // result "1" leads to a "no permission" answer with respCode 4.
                    boolean isSuccess = json.optLong("respCode") == 0 && "0".equals(json.optString("result"));
                    // If the carried request is missing, this throws and the error is only logged,
                    // so the caller gets no response.
                    JSONObject actionJson = json.getJSONObject("MS_NEXT_ACTION_JSON");
                    if (isSuccess) {
                        String type = actionJson.optString("type");
                        String path = actionJson.optString("path");
                        String folder = actionJson.optString("folder");
                        final Activity activity = handler.activity;
                        final Context context = activity.getApplicationContext();
                        // The type, path and folder come from the original request, and the checks
                        // made in saveAlbum are not repeated.
                        MediaSaverUtil.saveMediaAsync(context, type, path, folder, new SaveResultCallback(handler, actionJson));
                    } else {
                        actionJson.put("respCode", 4);
                        actionJson.put("respMsg", "no permission");
                        handler.sendCallback(actionJson);
                    }
                }
            }
        } catch (Throwable t) {
            MediaSaverUtil.logError("ModulesCallbackImpl", "efcb", t);
        }
    }
}
