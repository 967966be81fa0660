/*
 * Exercises SdkExtend registered with HostActivity under Robolectric. It covers init and login,
 * the getHotspotInfo, getNetworkCardInfo and getStartupRecord calls, and share routing by channel.
 * It also covers lifecycle effects and what happens on a wrong channel or method. Answers are read
 * back from what the host recorded on the extend channel, always taking the newest. The activity
 * controller is kept so lifecycle can drive pause, stop, restart and resume.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.example.HostActivity;
import com.netease.ntunisdk.modules.base.utils.LogModule;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SdkExtendTest {
    private ActivityController<HostActivity> ctl;
    private HostActivity host;
    private SdkExtend sdk;
    private final List<Integer> inits = new ArrayList<Integer>();

    @Before
    public void setUp() {
        ctl = Robolectric.buildActivity(HostActivity.class).setup();
        host = ctl.get();
        sdk = host.register(new SdkExtend(host));
    }

    private JSONObject ask(String methodId) throws Exception {
        // This builds the request on the extend channel. last then reads the newest answer, which
        // is an older one if this call sent none.
        sdk.extendFunc("{\"channel\":\"extend\",\"methodId\":\"" + methodId + "\"}");
        return last();
    }

    private JSONObject last() throws Exception {
        List<Object> v = host.values("extend", "extendFuncCall");
        return new JSONObject((String) v.get(v.size() - 1));
    }

    private void hotspot(int state) {
        // Broadcasts the platform's hotspot state change, then idles the main looper so the SDK's
        // receiver runs before the next question.
        host.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAndLogin() {
        // The share feature appears only after init.
        assertFalse(SdkMgr.getInst().hasFeature("FEATURE_HAS_SHARE"));
        sdk.init(inits::add);
        assertEquals(List.of(0), inits);
        assertTrue(SdkMgr.getInst().hasFeature("FEATURE_HAS_SHARE"));
        // Before login the uid is empty and the session is not_login; login answers 0 and sets
        // fixed values.
        assertEquals("", sdk.getLoginUid());
        assertEquals("not_login", sdk.getLoginSession());
        sdk.login();
        assertEquals(List.of(0), host.values("extend", "loginDone"));
        assertEquals("SdkExtendUid", sdk.getLoginUid());
        assertEquals("SdkExtendSession", sdk.getLoginSession());
    }

    @Test
    public void functionsAnswered() throws Exception {
        sdk.init(inits::add);
        hotspot(13);
        JSONObject a = ask("getHotspotInfo");
        assertEquals(0, a.getInt("respCode"));
        assertTrue(a.getBoolean("hotspotOn"));
        hotspot(11);
        assertFalse(ask("getHotspotInfo").getBoolean("hotspotOn"));

        // The two-argument extendFunc also answers. Every interface the JVM lists must appear,
        // with a matching up state and address count.
        sdk.extendFunc("{\"channel\":\"extend\",\"methodId\":\"getNetworkCardInfo\"}", "arg");
        JSONArray cards = last().getJSONArray("networkCards");
        List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
        assertEquals(nifs.size(), cards.length());
        for (int i = 0; i < cards.length(); i++) {
            NetworkInterface nif = NetworkInterface.getByName(cards.getJSONObject(i).getString("name"));
            assertEquals(nif.isUp(), cards.getJSONObject(i).getBoolean("up"));
            assertEquals(Collections.list(nif.getInetAddresses()).size(),
                    cards.getJSONObject(i).getJSONArray("addresses").length());
        }

        JSONObject r = ask("getStartupRecord");
        assertEquals("success", r.getString("respMsg"));
        assertTrue(r.has("lastResumeTime") && r.has("restartCount"));
    }

    @Test
    public void shareRoutedThroughHost() {
        host.register(new SdkGoogleX(host));
        ShareInfo info = new ShareInfo();
        info.setShareChannel(308);
        SdkMgr.getInst().share(info);
        info.setShareChannel(309);
        SdkMgr.getInst().share(info);
        // The first share is recorded under the extend channel and the second under the empty
        // channel, so the channel number picks the receiver.
        assertEquals(List.of("extend", ""), host.values("", "share"));
    }

    @Test
    public void lifecycle() throws Exception {
        LogModule.isDebug = false;
        // handleOnCreate turns LogModule debug on, so the flag is cleared first to make the change
        // visible.
        SdkMgr.getInst().handleOnCreate(null);
        assertTrue(LogModule.isDebug);

        sdk.init(inits::add);
        JSONObject before = ask("getStartupRecord");
        long t0 = System.currentTimeMillis();
        // One full stop and restart cycle must raise restartCount by exactly one and stamp
        // lastResumeTime at or after t0.
        ctl.pause().stop().restart().start().resume();
        JSONObject after = ask("getStartupRecord");
        assertTrue(after.getLong("lastResumeTime") >= t0);
        assertEquals(before.getInt("restartCount") + 1, after.getInt("restartCount"));

        int n = host.answers.size();
        // An activity result must add no answer.
        SdkMgr.getInst().handleOnActivityResult(1, 0, null);
        assertEquals(n, host.answers.size());
    }

    @Test
    public void routingBranches() throws Exception {
        sdk.init(inits::add);
        // A foreign channel, an unknown id without a channel, and non-JSON input, with or without
        // the extra argument, all produce no extend answer.
        sdk.extendFunc("{\"channel\":\"other\",\"methodId\":\"getHotspotInfo\"}");
        sdk.extendFunc("{\"methodId\":\"nope\"}");
        sdk.extendFunc("not json");
        sdk.extendFunc("not json", 1);
        assertTrue(host.values("extend", "extendFuncCall").isEmpty());

        // ntExtendFunc reaches the SDK without a channel and still answers under extend.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"getHotspotInfo\"}");
        assertTrue(last().has("hotspotOn"));
        // An unknown id on the extend channel answers respCode 1 and echoes the id. The count of 2
        // proves the earlier four calls added nothing.
        JSONObject a = ask("nope");
        assertEquals(1, a.getInt("respCode"));
        assertEquals("nope", a.getString("methodId"));
        assertEquals(2, host.values("extend", "extendFuncCall").size());
    }
}
