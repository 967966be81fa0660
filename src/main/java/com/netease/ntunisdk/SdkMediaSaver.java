/*
 * Registers a secondary, non-paying "media_saver" channel whose account and order methods do
 * nothing. Its work is passing JSON requests addressed to that channel to an ExtendFuncHandler,
 * and forwarding the handler's JSON replies, received through onCallback, to extendFuncCall.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.mediasaver.core.ExtendFuncHandler;
import com.netease.ntunisdk.mediasaver.core.JsonCallback;
import com.netease.ntunisdk.mediasaver.core.MediaSaverUtil;

import org.json.JSONObject;

public class SdkMediaSaver extends SdkBase implements JsonCallback {
    public static final String CHANNEL = "media_saver";
    public static final String VERSION = "1.0";
    private static final String TAG = "SdkMediaSaver";

    /**
     * Created lazily on the first matching request. volatile together with the lock in extendFunc
     * lets concurrent first calls create only one handler.
     */
    private volatile ExtendFuncHandler extendFuncHandler;

    public SdkMediaSaver(Context context) {
        super(context);

        super.setFeature("INNER_MODE_SECOND_CHANNEL", true);
        super.setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        if (null != listener) {
            listener.finishInit(0);
        }
    }

    @Override
    public String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void login() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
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
        return "";
    }

    @Override
    public String getLoginSession() {
        return "";
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VERSION;
    }


    @Override
    public void extendFunc(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String channel = jsonObj.optString("channel");
            // The channel must match exactly and case-sensitively; requests with another channel
            // or no channel are dropped without a reply.
            if (CHANNEL.equals(channel)) {
                if (extendFuncHandler == null) {
                    synchronized (SdkMediaSaver.class) {
                        if (extendFuncHandler == null) {
                            // The handler gets this object as its JsonCallback and needs myCtx to
                            // be an Activity. A failed cast is caught below as a Throwable and
                            // logged.
                            this.extendFuncHandler = new ExtendFuncHandler(this, (Activity) super.myCtx);
                        }
                    }
                }
                this.extendFuncHandler.handleRequest(jsonObj);
            }
        } catch (Throwable e) {
            MediaSaverUtil.logError(TAG, "ef", e);
        }
    }

    @Override
    public void onCallback(JSONObject data) {
        // Catching Throwable keeps a failure in forwarding the reply from escaping into the
        // handler that called back.
        try {
            super.extendFuncCall(data.toString());
        } catch (Throwable e) {
            MediaSaverUtil.logError(TAG, "ocb", e);
        }
    }
}
