// Stand-in for the Google sign-in client and the Play Games services clients (not served here):
// sign-in with the device's Google account, sign-out as a Task, scores, achievements, events,
// players, friends and the games screens as Intents.
package com.netease.ntunisdk.google.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.netease.ntunisdk.base.AccountInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One services instance at a time (newInst() starts fresh). Everything but sign-in needs a
 * signed-in account: without one, submissions answer false and lookups answer null.
 */
public class GoogleServices {

    public static final String ACCOUNT_TYPE = "com.google";
    public static final String ACTION_LEADERBOARD = "com.netease.ntunisdk.google.services.LEADERBOARD";
    public static final String ACTION_ACHIEVEMENTS = "com.netease.ntunisdk.google.services.ACHIEVEMENTS";
    public static final String ACTION_PROFILE = "com.netease.ntunisdk.google.services.PROFILE";
    public static final String EXTRA_ID = "id";

    private static GoogleServices inst = new GoogleServices();

    private GoogleSignInAccount signedIn;
    private String appId;
    private final Map<String, Long> scores = new HashMap<String, Long>();
    private final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
    private final Map<String, Integer> eventCounts = new HashMap<String, Integer>();
    private final List<AccountInfo> friends = new ArrayList<AccountInfo>();

    public static GoogleServices get() {
        return inst;
    }

    /** Starts fresh: nobody signed in, nothing kept. */
    public static synchronized GoogleServices newInst() {
        inst = new GoogleServices();
        return inst;
    }

    // Sign-in.

    /** Signs in the device's first Google account for the games app appId; null when it has none. */
    public GoogleSignInAccount signIn(Context context, String appId) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        // The first Google account on the device is taken with no chooser shown, while Google
        // sign-in lets the player pick one when the device holds several.
        signedIn = accounts.length == 0 ? null : GoogleSignInAccount.fromAccount(accounts[0]);
        this.appId = appId;
        return signedIn;
    }

    public GoogleSignInAccount getLastSignedInAccount() {
        return signedIn;
    }

    /** A one-time code the game server trades in with serverClientId; null when signed out. */
    public String requestServerAuthCode(String serverClientId) {
        return signedIn == null ? null : "4/" + UUID.randomUUID() + "." + serverClientId.hashCode();
    }

    public Task<Void> signOut() {
        signedIn = null;
        return Tasks.forResult(null);
    }

    // Players.

    /** The signed-in player's id, the same for one account and app every time; null when signed out. */
    public String getCurrentPlayerId() {
        if (signedIn == null) {
            return null;
        }
        String key = appId + "/" + signedIn.getEmail();
        return "g" + Long.toUnsignedString(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits());
    }

    /** The signed-in player: id, and the account name before '@' as nickname; null when signed out. */
    public AccountInfo getCurrentPlayer() {
        if (signedIn == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.setAccountId(getCurrentPlayerId());
        String email = signedIn.getEmail();
        info.setNickname(email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        return info;
    }

    /** Sets the friends list (only a test calls this). */
    public void setFriends(List<AccountInfo> list) {
        friends.clear();
        friends.addAll(list);
    }

    public List<AccountInfo> loadFriends() {
        return signedIn == null ? null : new ArrayList<AccountInfo>(friends);
    }

    // Leaderboards, achievements, events.

    public boolean submitScore(String leaderboardId, long score) {
        if (signedIn == null) {
            return false;
        }
        // The last submitted score replaces the kept one even when it is lower, unlike Play Games
        // leaderboards, which keep the player's best score.
        scores.put(leaderboardId, score);
        return true;
    }

    public Long getScore(String leaderboardId) {
        return scores.get(leaderboardId);
    }

    public boolean incrementAchievement(String achievementId, int steps) {
        if (signedIn == null) {
            return false;
        }
        Integer old = achievementSteps.get(achievementId);
        // Steps add up here with no cap, while Play Games stops an incremental achievement at its
        // total steps and unlocks it there.
        achievementSteps.put(achievementId, (old == null ? 0 : old) + steps);
        return true;
    }

    public Integer getAchievementSteps(String achievementId) {
        return achievementSteps.get(achievementId);
    }

    public void incrementEvent(String eventId, int amount) {
        if (signedIn == null) {
            return;
        }
        Integer old = eventCounts.get(eventId);
        eventCounts.put(eventId, (old == null ? 0 : old) + amount);
    }

    public Integer getEventCount(String eventId) {
        return eventCounts.get(eventId);
    }

    // Screens: Intents for the caller to start; null when signed out.

    public Intent getLeaderboardIntent(String leaderboardId) {
        return screen(ACTION_LEADERBOARD, leaderboardId);
    }

    public Intent getAchievementsIntent() {
        return screen(ACTION_ACHIEVEMENTS, null);
    }

    public Intent getProfileIntent(String playerId) {
        return screen(ACTION_PROFILE, playerId);
    }

    private Intent screen(String action, String id) {
        return signedIn == null ? null : new Intent(action).putExtra(EXTRA_ID, id);
    }
}
