/*
 * Tests drive the Google channel SdkGoogleX through a Robolectric HostActivity, which records
 * every answer a channel sends as values under a channel name and a callback name. The helpers
 * build state in a fixed order: add a Google account to the shadow AccountManager, register and
 * init the channel, then log in. Each test then calls channel methods and reads the results back
 * from four places: the recorded callbacks, SdkMgr props and features, GoogleServices state, and
 * the next activity the host started. Logout and sign-out answer only after the main looper is
 * idled.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.example.HostActivity;
import com.netease.ntunisdk.google.ApiManager;
import com.netease.ntunisdk.google.services.GoogleServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkGoogleXTest {
    /**
     * Activity that owns the registered channels; values(channel, call) returns, in order, the
     * arguments it heard for that callback.
     */
    private HostActivity host;
    /**
     * Codes passed to finishInit, one per init, in call order; tests expect exactly one 0.
     */
    private final List<Integer> inits = new ArrayList<Integer>();

    @Before
    public void setUp() {
        // Called before each test and before the host exists. The exact counts asserted later (one
        // score, five steps) assume that GoogleServices state does not carry over from an earlier
        // test.
        GoogleServices.newInst();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private void addAccount() {
        // Without a "com.google" account, login answers code 10 and requestEmailFromGoogleAccount
        // answers an error (see noAccountFailsLogin), so this must run before login.
        shadowOf(AccountManager.get(host)).addAccount(new Account("x@example.com", "com.google"));
    }

    /**
     * Registers a new channel on the host, then inits it. Each call makes a separate instance,
     * with its own display cool-down.
     */
    private SdkGoogleX startSdk() {
        SdkGoogleX sdk = host.register(new SdkGoogleX(host));
        sdk.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                inits.add(code);
            }
        });
        return sdk;
    }

    private SdkGoogleX loggedIn() {
        addAccount();
        SdkGoogleX sdk = startSdk();
        sdk.login();
        return sdk;
    }

    /**
     * Every argument the host recorded for the "google" channel under this callback name, oldest
     * first.
     */
    private List<Object> heard(String call) {
        return host.values("google", call);
    }

    /**
     * Parses the newest extendFuncCall answer as JSON. It throws if no answer was recorded, so
     * call it only after an extendFunc that answers.
     */
    private JSONObject lastExtend() throws Exception {
        List<Object> got = heard("extendFuncCall");
        return new JSONObject((String) got.get(got.size() - 1));
    }

    /**
     * Robolectric hands out each started intent once, so this gives only what started since the
     * previous call, or null.
     */
    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void initLoginLogout() {
        SdkGoogleX sdk = loggedIn();
        assertEquals(Arrays.asList(0), inits);
        assertTrue(SdkMgr.getInst().hasFeature("FEATURE_HAS_RANK"));
        // The friend feature is not fixed; it must match whatever the chosen api reports from
        // hasFriends.
        assertEquals(ApiManager.getInstance().getApi().hasFriends(), SdkMgr.getInst().hasFeature("FEATURE_HAS_FRIEND"));
        assertEquals(Arrays.<Object>asList(0), heard("loginDone"));
        assertEquals(GoogleServices.get().getCurrentPlayerId(), sdk.getLoginUid());
        assertTrue(sdk.getLoginSession().startsWith("4/"));

        sdk.logout();
        // logoutDone is posted to the main looper, so nothing is heard until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(0), heard("logoutDone"));
        assertEquals("", SdkMgr.getInst().getPropStr("UIN"));
        // After logout the UIN prop is cleared and the session reads "not_login" instead of empty.
        assertEquals("not_login", sdk.getLoginSession());
    }

    @Test
    public void noAccountFailsLogin() throws Exception {
        // A stale UIN set beforehand shows that a failed login clears it rather than leaving it.
        SdkMgr.getInst().setPropStr("UIN", "stale");
        SdkGoogleX sdk = startSdk();
        sdk.login();
        assertEquals(Arrays.<Object>asList(10), heard("loginDone"));
        assertEquals("", SdkMgr.getInst().getPropStr("UIN"));
        sdk.extendFunc("{\"methodId\":\"requestEmailFromGoogleAccount\"}");
        assertEquals("invalid sign-in account", lastExtend().getString("error"));
    }

    @Test
    public void ranksAchievementsEventsAndCoolDown() {
        SdkGoogleX sdk = loggedIn();
        // 12.7 is stored as the score 12 (checked below), so the fraction is cut off, not rounded
        // to 13.
        sdk.updateRank("lb1", 12.7);
        sdk.updateAchievement("ach1", 2);
        // Achievement steps add up across calls: 2 + 3 gives 5.
        sdk.updateAchievement("ach1", 3);
        sdk.updateEvent("ev1", 4);
        assertEquals(Arrays.<Object>asList(true), heard("updateRankFinished"));
        assertEquals(Arrays.<Object>asList(true, true), heard("updateAchievementFinished"));
        assertEquals(Long.valueOf(12), GoogleServices.get().getScore("lb1"));
        assertEquals(Integer.valueOf(5), GoogleServices.get().getAchievementSteps("ach1"));
        assertEquals(Integer.valueOf(4), GoogleServices.get().getEventCount("ev1"));

        sdk.displayLeaderboard("lb1");
        Intent screen = started();
        assertEquals(GoogleServices.ACTION_LEADERBOARD, screen.getAction());
        assertEquals("lb1", screen.getStringExtra(GoogleServices.EXTRA_ID));
        // Any display call within 1200 ms of the last one is dropped, whether it is the same
        // screen or another; both calls here start nothing.
        sdk.displayAchievement(); // within 1200 ms: dropped
        sdk.displayLeaderboard("lb1");
        assertNull(started());

        // A fresh instance has no recent display, so its first call goes through at once.
        startSdk().displayAchievement(); // the cool-down is per instance
        assertEquals(GoogleServices.ACTION_ACHIEVEMENTS, started().getAction());
    }

    @Test
    public void friendsAndMyAccount() throws Exception {
        SdkGoogleX sdk = loggedIn();
        AccountInfo friend = new AccountInfo();
        friend.setAccountId("f1");
        // Each friend-list answer holds two entries: the logged-in player first (index 0 of the
        // JSON results matches the login uid), then the friends set here.
        GoogleServices.get().setFriends(Arrays.asList(friend));
        sdk.queryFriendList();
        sdk.queryFriendListInGame();
        sdk.queryAvailablesInvitees();
        for (String call : new String[] {"queryFriendListFinished", "queryFriendListInGameFinished",
                "queryAvailablesInviteesFinished"}) {
            List<?> list = (List<?>) heard(call).get(0);
            assertEquals(2, list.size());
            assertEquals(friend, list.get(1));
        }
        // The extendFunc form of the query answers JSON with a "results" array, in the same
        // player-then-friends order as the list callbacks.
        sdk.extendFunc("{\"methodId\":\"queryFriendList\"}");
        JSONObject res = lastExtend();
        assertEquals(sdk.getLoginUid(), res.getJSONArray("results").getJSONObject(0).getString("accountId"));
        assertEquals("f1", res.getJSONArray("results").getJSONObject(1).getString("accountId"));

        sdk.queryMyAccount();
        AccountInfo me = (AccountInfo) heard("queryMyAccountFinished").get(0);
        assertEquals(sdk.getLoginUid(), me.getAccountId());
        // The nickname equals the part of the added account name before "@".
        assertEquals("x", me.getNickname());
    }

    @Test
    public void extendFuncEmailSignOutProfile() throws Exception {
        SdkGoogleX sdk = loggedIn();
        sdk.extendFunc("{\"methodId\":\"requestEmailFromGoogleAccount\"}");
        assertEquals("x@example.com", lastExtend().getString("email"));

        sdk.extendFunc("{\"methodId\":\"showProfile\"}");
        // showProfile without a playerId opens no screen.
        assertNull(started());
        sdk.extendFunc("{\"methodId\":\"showProfile\",\"playerId\":\"p9\"}");
        Intent screen = started();
        assertEquals(GoogleServices.ACTION_PROFILE, screen.getAction());
        assertEquals("p9", screen.getStringExtra(GoogleServices.EXTRA_ID));

        // Sign-out of the Google account answers on the main looper with complete and successful
        // both true. It leaves the channel's own login in place: hasLogin stays true and no
        // logoutDone is sent.
        sdk.extendFunc("{\"methodId\":\"signOutGoogleAccount\"}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject res = lastExtend();
        assertTrue(res.getBoolean("complete") && res.getBoolean("successful") && !res.getBoolean("canceled"));
        assertTrue(sdk.hasLogin());
        assertTrue(heard("logoutDone").isEmpty());
    }

    @Test
    public void checkOrder() {
        // With no other channel registered, the Google channel answers the order itself: status 3
        // is set on the same object, which comes back through checkOrderDone.
        SdkGoogleX sdk = startSdk();
        OrderInfo first = new OrderInfo("p1");
        sdk.checkOrder(first);
        assertEquals(3, first.getOrderStatus());
        assertEquals(Arrays.<Object>asList(first), heard("checkOrderDone"));

        final List<OrderInfo> checked = new ArrayList<OrderInfo>();
        // Once another channel is registered, checkOrder is passed to it and the Google channel
        // sends no checkOrderDone of its own.
        host.register(new Recorder(host, checked));
        OrderInfo second = new OrderInfo("p2");
        sdk.checkOrder(second);
        assertEquals(Arrays.asList(second), checked);
        assertEquals(1, heard("checkOrderDone").size());
    }

    @Test
    public void unknownApiNameDoesNothing() {
        addAccount();
        // An unknown google_api_key still lets init report 0, but no api is chosen, and every
        // later call then does nothing: no answers and no started screens.
        SdkMgr.getInst().setPropStr("google_api_key", "no_such_api");
        SdkGoogleX sdk = startSdk();
        assertEquals(Arrays.asList(0), inits);
        assertNull(ApiManager.getInstance().getApi());
        sdk.login();
        sdk.updateRank("lb1", 1);
        sdk.displayAchievement();
        sdk.queryMyAccount();
        sdk.extendFunc("{\"methodId\":\"requestEmailFromGoogleAccount\"}");
        assertTrue(host.answers.isEmpty());
        assertNull(started());
    }

    /** Another channel that records the orders it is asked to check. */
    private static class Recorder extends SdkBase {
        private final List<OrderInfo> checked;

        Recorder(HostActivity host, List<OrderInfo> checked) {
            super(host);
            this.checked = checked;
        }

        /**
         * Only checkOrder records anything. The other overrides are empty, and the "other" channel
         * name keeps this class's answers apart from the "google" ones.
         */
        @Override public void checkOrder(OrderInfo order) { checked.add(order); }
        @Override public String getChannel() { return "other"; }
        @Override public void init(OnFinishInitListener listener) { }
        @Override public void login() { }
        @Override public void logout() { }
        @Override public void upLoadUserInfo() { }
        @Override public void openManager() { }
        @Override public String getLoginUid() { return ""; }
        @Override public String getLoginSession() { return ""; }
        @Override public String getSDKVersion() { return ""; }
        @Override protected String getUniSDKVersion() { return ""; }
    }
}
