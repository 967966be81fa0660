/*
 * A process-wide singleton that answers the host, language, channel, game id and test-mode
 * questions requests ask.
 */
package com.netease.ntunisdk.oversea.cpt;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * What requests need to know about the game and the host SDK. Each value is read on each call,
 * from Const's host and from the host SDK's props, so changes apply to later requests.
 */
public class SDKContext {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final SDKContext INSTANCE = new SDKContext();

    public static SDKContext getInstance() {
        return INSTANCE;
    }

    public String getHost() {
        return Const.DEFAULT_HOST;
    }

    public String getLanguage() {
        return SdkMgr.getInst().getPropStr("LANGUAGE_CODE");
    }

    public String getLoginChannel() {
        return SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");
    }

    public String getJfGameId() {
        return SdkMgr.getInst().getPropStr("JF_GAMEID");
    }

    public String getAppChannel() {
        return SdkMgr.getInst().getPropStr("APP_CHANNEL");
    }

    /** Prop GAS_TEST set to 1 marks a gas test run. */
    public boolean isGasTest() {
        // Any other value gives false, and an unset prop is read as 0, which also gives false.
        return SdkMgr.getInst().getPropInt("GAS_TEST", 0) == 1;
    }

    public String getDebugMode() {
        // Returned as the raw prop string, without interpretation.
        return SdkMgr.getInst().getPropStr("DEBUG_MODE");
    }
}
