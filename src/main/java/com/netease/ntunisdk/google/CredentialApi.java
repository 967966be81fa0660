/*
 * Implements the Api contract on top of the GoogleServices singleton, which holds the sign-in
 * state. Each method makes one GoogleServices call and hands its result, or a flag derived from
 * it, straight to the given CallBack before returning. logout is the exception: it answers from
 * the sign-out task's listener. Player, friend and profile answers depend on a login having
 * succeeded first. The screen methods share start, which launches an Intent under one of the
 * request codes here, and onActivityResult only logs what comes back.
 */
package com.netease.ntunisdk.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.google.services.GoogleServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The Api registered as "google_credential": signs in with the device's Google account and runs
 * everything else through the games services. Each CallBack gets what the service answered.
 */
class CredentialApi implements Api {

    static final String NAME = "google_credential";

    private static final String TAG = "CredentialApi";

    /**
     * Request codes handed to startActivityForResult. onActivityResult only logs them back, so
     * they serve to tell the three screens apart in that log.
     */
    static final int RC_LEADERBOARD = 9004;
    static final int RC_ACHIEVEMENTS = 9005;
    static final int RC_PROFILE = 9006;

    /**
     * Supplies the app id used for sign-in and the server client id used for the auth code.
     */
    private final ApiManager manager;

    CredentialApi(ApiManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean hasFriends() {
        return true;
    }

    /**
     * On success the player's id goes to the prop UIN and a server auth code for the server client
     * id to SESSION, where SdkGoogleX reads them back.
     */
    @Override
    public void login(Activity activity, CallBack<Boolean> callBack) {
        GoogleSignInAccount account = GoogleServices.get().signIn(activity, manager.getAppId());
        // On failure the callback hears false and neither prop is touched, so UIN and SESSION keep
        // any earlier values.
        if (account == null) {
            UniSdkUtils.e(TAG, "sign-in failed: no Google account");
            callBack.onFinish(false);
            return;
        }
        // Both props are set before the callback fires, so a listener that reads them on true sees
        // the new values.
        SdkMgr.getInst().setPropStr("UIN", GoogleServices.get().getCurrentPlayerId());
        SdkMgr.getInst().setPropStr("SESSION",
                GoogleServices.get().requestServerAuthCode(manager.getServerClientId()));
        callBack.onFinish(true);
    }

    /** The task's completion is heard on the main thread. */
    @Override
    public void logout(Activity activity, final CallBack<Task<Void>> callBack) {
        GoogleServices.get().signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                callBack.onFinish(task);
            }
        });
    }

    /** The screens started here return nothing this Api acts on. */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UniSdkUtils.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /** The games service keeps whole-number scores, so the value's fraction is dropped. */
    @Override
    public void updateRank(Activity activity, String leaderboardId, double value, CallBack<Boolean> callBack) {
        // The cast truncates toward zero: 12.9 is submitted as 12 and -3.7 as -3.
        callBack.onFinish(GoogleServices.get().submitScore(leaderboardId, (long) value));
    }

    /** Answers whether the screen was started (false when signed out). */
    @Override
    public void displayLeaderboard(Activity activity, String leaderboardId, CallBack<Boolean> callBack) {
        callBack.onFinish(start(activity, GoogleServices.get().getLeaderboardIntent(leaderboardId), RC_LEADERBOARD));
    }

    @Override
    public void updateAchievement(Activity activity, String achievementId, int step, CallBack<Boolean> callBack) {
        // step goes unchanged to incrementAchievement, and its boolean result is the callback's
        // answer.
        callBack.onFinish(GoogleServices.get().incrementAchievement(achievementId, step));
    }

    @Override
    public void displayAchievement(Activity activity) {
        // start's result is dropped. When no intent comes back nothing opens, and the caller is
        // not told, since this method has no callback.
        start(activity, GoogleServices.get().getAchievementsIntent(), RC_ACHIEVEMENTS);
    }

    @Override
    public void updateEvent(Activity activity, String eventId, int incrementAmount) {
        // There is no callback, so the caller never learns whether the increment took.
        GoogleServices.get().incrementEvent(eventId, incrementAmount);
    }

    /**
     * startCollectSelf puts the player's own account at the head of the list. Signed out, the
     * answer is null.
     */
    @Override
    public void queryFriendList(Activity activity, int callType, boolean startCollectSelf,
                                OnQueryFriendListCallBack callBack) {
        List<AccountInfo> friends = GoogleServices.get().loadFriends();
        // data stays null when loadFriends gives null, so the caller can tell that case from an
        // empty friend list. An empty friend list yields an empty or self-only list.
        List<AccountInfo> data = null;
        if (friends != null) {
            data = new ArrayList<AccountInfo>();
            if (startCollectSelf) {
                // Self goes first, so the list is the player at index 0 followed by the friends in
                // loadFriends order.
                data.add(GoogleServices.get().getCurrentPlayer());
            }
            data.addAll(friends);
        }
        // callType is passed through untouched, so the caller can match each answer to its
        // request.
        callBack.onFinish(data, callType);
    }

    @Override
    public void queryMyAccount(Activity activity, CallBack<AccountInfo> callBack) {
        callBack.onFinish(GoogleServices.get().getCurrentPlayer());
    }

    @Override
    public void showProfile(Activity activity, String playerId, CallBack<Boolean> callBack) {
        callBack.onFinish(start(activity, GoogleServices.get().getProfileIntent(playerId), RC_PROFILE));
    }

    @Override
    public void requestEmailFromGoogleAccount(Activity activity, CallBack<String> callBack) {
        GoogleSignInAccount account = GoogleServices.get().getLastSignedInAccount();
        // Reads the last signed-in account without starting a sign-in; with no such account the
        // answer is null.
        callBack.onFinish(account == null ? null : account.getEmail());
    }

    /**
     * With a null Intent the service offered no screen, so the method returns false without
     * touching the activity. Otherwise the screen starts under requestCode and true means only
     * that it was launched, not how it ended.
     */
    private static boolean start(Activity activity, Intent screen, int requestCode) {
        if (screen == null) {
            return false;
        }
        activity.startActivityForResult(screen, requestCode);
        return true;
    }
}
