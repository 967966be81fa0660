/*
 * Lists the device's network interfaces on request and answers getNetworkCardInfo with one object
 * per interface. The answer goes through the channel stored by setSdkExtend, not one passed with
 * the request, so setSdkExtend must run before the first request. One shared instance holds that
 * channel.
 */
package com.netease.ntunisdk.extend;

import com.netease.ntunisdk.ExtendCode;
import com.netease.ntunisdk.SdkExtend;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's network interfaces (name, up, addresses), read when asked and answered through
 * the channel this was handed.
 */
public class NetworkCardInfo {
    private static final String TAG = "NetworkCardInfo";

    private static final NetworkCardInfo INSTANCE = new NetworkCardInfo();

    /**
     * This must be set before answer runs, because answer calls it without a null check.
     */
    private volatile SdkExtend sdkExtend;

    private NetworkCardInfo() {
    }

    public static NetworkCardInfo getInstance() {
        return INSTANCE;
    }

    public void setSdkExtend(SdkExtend sdkExtend) {
        this.sdkExtend = sdkExtend;
    }

    /**
     * getNetworkCardInfo: answers with networkCards, one object per interface. When the
     * interfaces cannot be read the answer is UNKNOWN_ERROR.
     */
    void answer(JSONObject json) throws JSONException {
        try {
            JSONArray cards = new JSONArray();
            // Returns null when the system finds no interfaces, which gives an empty networkCards
            // array.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface nif : Collections.list(interfaces)) {
                    JSONArray addresses = new JSONArray();
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        addresses.put(address.getHostAddress());
                    }
                    // Each card looks like {"name":"lo","up":true,"addresses":[...]}, with
                    // addresses in getHostAddress text form.
                    JSONObject card = new JSONObject();
                    card.put("name", nif.getName());
                    card.put("up", nif.isUp());
                    card.put("addresses", addresses);
                    cards.put(card);
                }
            }
            json.put("networkCards", cards);
            ExtendCode.formatResult(json, ExtendCode.SUCCESS);
        } catch (SocketException e) {
            // A SocketException from listing or from isUp lands here. Cards read so far are
            // dropped and networkCards is not put at all.
            UniSdkUtils.w(TAG, "network interfaces: " + e.getMessage());
            ExtendCode.formatResult(json, ExtendCode.UNKNOWN_ERROR);
        }
        // The answer is sent on both paths, so every request gets exactly one reply.
        sdkExtend.extendFuncCall(json.toString());
    }
}
