// Stand-in for the host SDK core (not rebuilt here): the one place that holds the props and features
// every channel reads and writes, the registered channels, and the host's listener.
package com.netease.ntunisdk.base;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkMgr {
    private static SdkMgr inst = new SdkMgr();

    private final Map<String, String> props = new ConcurrentHashMap<String, String>();
    private final Map<String, Boolean> features = new ConcurrentHashMap<String, Boolean>();
    private final List<SdkBase> channels = new ArrayList<SdkBase>();
    private volatile SdkCallbackListener listener;

    public static SdkMgr getInst() {
        return inst;
    }

    /** Starts a fresh host core: no props, features, channels or listener. */
    public static synchronized SdkMgr newInst() {
        inst = new SdkMgr();
        return inst;
    }

    public void setCallbackListener(SdkCallbackListener listener) {
        this.listener = listener;
    }

    /** Registers a channel; each registered channel keeps the others in its sdkInstMap. */
    public synchronized void registerChannel(SdkBase sdk) {
        for (SdkBase other : channels) {
            other.sdkInstMap.put(sdk.getChannel(), sdk);
            sdk.sdkInstMap.put(other.getChannel(), other);
        }
        channels.add(sdk);
    }

    private synchronized List<SdkBase> getChannels() {
        return new ArrayList<SdkBase>(channels);
    }

    public String getPropStr(String name) {
        return getPropStr(name, "");
    }

    public String getPropStr(String name, String defValue) {
        String value = props.get(name);
        return value == null ? defValue : value;
    }

    public void setPropStr(String name, String value) {
        if (value == null) {
            props.remove(name);
        } else {
            props.put(name, value);
        }
    }

    public int getPropInt(String name, int defValue) {
        String value = props.get(name);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void setPropInt(String name, int value) {
        props.put(name, String.valueOf(value));
    }

    public boolean hasFeature(String name) {
        Boolean value = features.get(name);
        return value != null && value;
    }

    public void setFeature(String name, boolean value) {
        features.put(name, value);
    }

    /** Hands the JSON to every registered channel's extendFunc; the host hears it too. */
    public void ntExtendFunc(String json) {
        callback("", "ntExtendFunc", json);
        for (SdkBase sdk : getChannels()) {
            sdk.extendFunc(json);
        }
    }

    /**
     * Hands the share to the first channel whose specialShareChannel names that channel itself; the
     * host hears "share" with the channel that took it, "" when none did.
     */
    public void share(ShareInfo shareInfo) {
        String taker = "";
        for (SdkBase sdk : getChannels()) {
            if (sdk.getChannel().equals(sdk.specialShareChannel(shareInfo))) {
                taker = sdk.getChannel();
                sdk.share(shareInfo);
                break;
            }
        }
        callback("", "share", taker);
    }

    public void handleOnCreate(Bundle savedInstanceState) {
        for (SdkBase sdk : getChannels()) {
            sdk.sdkOnCreate(savedInstanceState);
        }
    }

    public void handleOnResume() {
        for (SdkBase sdk : getChannels()) {
            sdk.sdkOnResume();
        }
    }

    public void handleOnRestart() {
        for (SdkBase sdk : getChannels()) {
            sdk.sdkOnRestart();
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkBase sdk : getChannels()) {
            sdk.sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    void callback(String channel, String call, Object value) {
        UniSdkUtils.i("SdkMgr", channel + " " + call + ": " + value);
        SdkCallbackListener l = listener;
        if (l != null) {
            l.onCallback(channel, call, value);
        }
    }
}
