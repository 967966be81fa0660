/*
 * Builds a media-save result JSON and passes it to a weakly held handler; a second instance made
 * with the no-argument constructor carries the saved item's URI and path in its two fields.
 */
package com.netease.ntunisdk.mediasaver.core;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class SaveResultCallback {
	public Object listenerRef;
	public Object resultJson;

	public SaveResultCallback(ExtendFuncHandler extendFuncHandler, JSONObject resultJson) {
		// The weak reference lets the handler be collected; once it is gone, onSaveResult drops
		// the result.
		this.listenerRef = new WeakReference<>(extendFuncHandler);
		this.resultJson = resultJson;
	}

	public void onSaveResult(SaveResultCallback savedEntry, String failReason) {
		JSONObject param = (JSONObject) resultJson;
		try {
			ExtendFuncHandler extendFuncHandler = (ExtendFuncHandler) ((WeakReference<?>) this.listenerRef).get();
			if (extendFuncHandler == null) return;
			// A null entry marks failure, giving errorCode 999 with the reason, while respCode
			// stays 0.
			if (savedEntry == null) {
				// 错误
				param.put("errorCode", 999);
				param.put("errorMsg", failReason);
			} else {
				param.put("albumUri", savedEntry.listenerRef);
				param.put("albumPath", savedEntry.resultJson);
				param.put("errorCode", 0);
				param.put("errorMsg", "success");
			}
			param.put("respCode", 0);
			param.put("respMsg", "success");
			extendFuncHandler.sendCallback(param);
		} catch (Throwable throwable) {
			MediaSaverUtil.logError("OnSaveResultListenerImpl", "or", throwable);
		}
	}

	public SaveResultCallback() {}
}
