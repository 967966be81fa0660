// Stand-in for the host SDK core (not rebuilt here): the base class every channel extends. Props
// and features live in SdkMgr; every answer goes to the listener the host set there.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SdkBase {
    protected Context myCtx;

    /** The host's other channels, by channel name, in the order they were registered. */
    protected Map<String, SdkBase> sdkInstMap = new LinkedHashMap<String, SdkBase>();

    public SdkBase(Context context) {
        this.myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void checkOrder(OrderInfo order);

    public abstract void upLoadUserInfo();

    public abstract void openManager();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public void extendFunc(String jsonStr) {
    }

    public void extendFunc(String jsonStr, Object... args) {
        extendFunc(jsonStr);
    }

    public void share(ShareInfo shareInfo) {
    }

    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    public void exit() {
    }

    public void sdkOnCreate(Bundle savedInstanceState) {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void updateRank(String leaderboardId, double value) {
    }

    public void displayLeaderboard(String leaderboardId) {
    }

    public void updateAchievement(String achievementId, int step) {
    }

    public void displayAchievement() {
    }

    public void updateEvent(String eventId, int incrementAmount) {
    }

    public void queryFriendList() {
    }

    public void queryFriendListInGame() {
    }

    public void queryAvailablesInvitees() {
    }

    public void queryMyAccount() {
    }

    // Props and features, kept in SdkMgr.

    public void setFeature(String name, boolean value) {
        SdkMgr.getInst().setFeature(name, value);
    }

    public String getPropStr(String name) {
        return SdkMgr.getInst().getPropStr(name);
    }

    public void setPropStr(String name, String value) {
        SdkMgr.getInst().setPropStr(name, value);
    }

    public int getPropInt(String name, int defValue) {
        return SdkMgr.getInst().getPropInt(name, defValue);
    }

    public void setPropInt(String name, int value) {
        SdkMgr.getInst().setPropInt(name, value);
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void setLoginStat(int stat) {
        setPropInt("LOGIN_STAT", stat);
    }

    /** Clears the login props: UIN, SESSION and LOGIN_STAT. */
    public void resetCommonProp() {
        setPropStr("UIN", "");
        setPropStr("SESSION", "");
        setPropInt("LOGIN_STAT", 0);
    }

    // Answers to the host.

    public void loginDone(int code) {
        SdkMgr.getInst().callback(getChannel(), "loginDone", code);
    }

    public void logoutDone(int code) {
        SdkMgr.getInst().callback(getChannel(), "logoutDone", code);
    }

    public void checkOrderDone(OrderInfo order) {
        SdkMgr.getInst().callback(getChannel(), "checkOrderDone", order);
    }

    public void extendFuncCall(String json) {
        SdkMgr.getInst().callback(getChannel(), "extendFuncCall", json);
    }

    public void saveClientLog(OrderInfo order, String log) {
        SdkMgr.getInst().callback(getChannel(), "saveClientLog", log);
    }

    public void updateRankFinished(boolean result) {
        SdkMgr.getInst().callback(getChannel(), "updateRankFinished", result);
    }

    public void updateAchievementFinished(boolean result) {
        SdkMgr.getInst().callback(getChannel(), "updateAchievementFinished", result);
    }

    public void queryFriendListFinished(List<AccountInfo> list) {
        SdkMgr.getInst().callback(getChannel(), "queryFriendListFinished", list);
    }

    public void queryFriendListInGameFinished(List<AccountInfo> list) {
        SdkMgr.getInst().callback(getChannel(), "queryFriendListInGameFinished", list);
    }

    public void queryAvailablesInviteesFinished(List<AccountInfo> list) {
        SdkMgr.getInst().callback(getChannel(), "queryAvailablesInviteesFinished", list);
    }

    public void queryMyAccountFinished(AccountInfo account) {
        SdkMgr.getInst().callback(getChannel(), "queryMyAccountFinished", account);
    }
}
