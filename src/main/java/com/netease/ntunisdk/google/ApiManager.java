/*
 * Process-wide registry that keeps the values init passes in, for Api implementations to read, and
 * picks one Api by name. The constructor registers only CredentialApi, under its NAME, so that is
 * the only name getApi can resolve. setCurrentApiName must be called with it before getApi returns
 * anything but null.
 */
package com.netease.ntunisdk.google;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what init handed over (activity, app id, server client id, channel) and the Api
 * implementations by name; getApi() returns the one setCurrentApiName chose, or null for an
 * unknown name.
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    /**
     * A plain HashMap: filled once in the constructor and only read afterwards.
     */
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private String currentApiName;

    private Activity activity;
    private String appId;
    private String serverClientId;
    private String channel;

    private ApiManager() {
        // This manager is passed in, and the implementation shares its package, so it can reach
        // getAppId and getServerClientId.
        apis.put(CredentialApi.NAME, new CredentialApi(this));
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String serverClientId, String channel) {
        this.activity = activity;
        this.appId = appId;
        this.serverClientId = serverClientId;
        this.channel = channel;
    }

    public void setCurrentApiName(String name) {
        currentApiName = name;
    }

    public Api getApi() {
        return currentApiName == null ? null : apis.get(currentApiName);
    }

    String getAppId() {
        return appId;
    }

    String getServerClientId() {
        return serverClientId;
    }
}
