/*
 * Declares every Google sign-in and games operation that SdkGoogleX forwards, each taking the
 * current activity. Results come back through callbacks rather than return values, so an
 * implementation may answer after the call returns. Only hasFriends answers directly. updateEvent
 * and displayAchievement take no callback, so their outcome is never reported back.
 */
package com.netease.ntunisdk.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.netease.ntunisdk.base.AccountInfo;

/**
 * One way of reaching the Google sign-in and games services. ApiManager keeps the implementations
 * by name; SdkGoogleX forwards its calls to the one chosen in init.
 */
public interface Api {

    /** Whether this Api can list friends. */
    boolean hasFriends();

    /** Signs the player in; answers true with the props UIN and SESSION set, else false. */
    void login(Activity activity, CallBack<Boolean> callBack);

    /** Signs out; answers the sign-out task once it is complete. */
    void logout(Activity activity, CallBack<Task<Void>> callBack);

    /**
     * Hands the activity's raw request code, result code and data to the implementation, for
     * screens it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void updateRank(Activity activity, String leaderboardId, double value, CallBack<Boolean> callBack);

    void displayLeaderboard(Activity activity, String leaderboardId, CallBack<Boolean> callBack);

    void updateAchievement(Activity activity, String achievementId, int step, CallBack<Boolean> callBack);

    void displayAchievement(Activity activity);

    void updateEvent(Activity activity, String eventId, int incrementAmount);

    void queryFriendList(Activity activity, int callType, boolean startCollectSelf,
                         OnQueryFriendListCallBack callBack);

    void queryMyAccount(Activity activity, CallBack<AccountInfo> callBack);

    void showProfile(Activity activity, String playerId, CallBack<Boolean> callBack);

    /** Answers the signed-in account's e-mail, or null when no account is signed in. */
    void requestEmailFromGoogleAccount(Activity activity, CallBack<String> callBack);
}
