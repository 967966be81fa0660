// Stand-in for the host SDK core (not rebuilt here): what the host hears of a channel's answers.
package com.netease.ntunisdk.base;

public interface SdkCallbackListener {
    /**
     * @param channel the answering channel, e.g. "google"
     * @param call    the answer's name, e.g. "loginDone", "extendFuncCall", "updateRankFinished"
     * @param value   what the channel handed over (code, JSON text, OrderInfo, list, ...)
     */
    void onCallback(String channel, String call, Object value);
}
