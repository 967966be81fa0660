/*
 * Drives the consent manager end to end under Robolectric, against the local CmpServer stub. Each
 * test sets props and stored preferences, then calls init or extendFunc with JSON. It plays the
 * page by calling the web view's JavaScript bridge and hands finished dialog results back to
 * HostActivity. It then checks the JSON answers the host recorded. Robolectric records started
 * activities without launching them, so each test builds the dialog from the started Intent and
 * delivers its result itself.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.widget.TextView;

import com.netease.dfjsna.R;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.cmpstub.CmpServer;
import com.netease.ntunisdk.example.HostActivity;
import com.netease.ntunisdk.webview.CmpWebViewBridge;
import com.netease.ntunisdk.webview.UniCmpWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class NgConsentManagerTest {
    /**
     * A shared prefix of a cmpOnUpdateConsent message that lists every purpose and vendor. Tests
     * append the enabled subsets, idMap and event, then close the object.
     */
    private static final String ALL = "{\"allPurposes\":[\"p1\",\"p2\",\"p3\"],\"allVendors\":[\"v1\",\"v2\",\"v3\"],";
    private HostActivity host;
    private SdkNgConsentManager sdk;

    @Before
    public void setUp() throws Exception {
        // Starts the stub before each test. Tests that stop it restart it in a finally block so
        // later code still has it.
        CmpServer.start();
        // These flags are static fields on the SDK, so they would survive from one test to the
        // next; reflection resets them here.
        for (String name : new String[]{"isChildren", "isEEACountry"}) {
            Field f = SdkNgConsentManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, false);
        }
        // Also static, so it is cleared to keep a button event from an earlier test out of this
        // one.
        CmpDataUtil.mEvent = 0;
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The host records every answer the registered SDK sends, and heard and values read those
        // answers back.
        sdk = host.register(new SdkNgConsentManager(host));
    }

    /**
     * The game id must be set before init because the stub answers per game id: demo_eea is inside
     * the EEA and demo_us outside. The lambda asserts that init reports 0.
     */
    private void init(String gameId) {
        SdkMgr.getInst().setPropStr("JF_GAMEID", gameId);
        sdk.init(code -> assertEquals(0, code));
    }

    private void call(String json) {
        sdk.extendFunc(json);
    }

    /** Every answer (extendFuncCall or ntExtendFunc) with this methodId, oldest first. */
    private List<JSONObject> heard(String methodId) {
        List<JSONObject> list = new ArrayList<>();
        for (HostActivity.Answer a : host.answers) {
            if (a.call.equals("extendFuncCall") || a.call.equals("ntExtendFunc")) {
                JSONObject json;
                try {
                    json = new JSONObject((String) a.value);
                } catch (JSONException e) {
                    throw new AssertionError("not JSON: " + a.value, e);
                }
                // optString gives an empty string for a missing methodId, so such answers never
                // match a real id.
                if (methodId.equals(json.optString("methodId"))) {
                    list.add(json);
                }
            }
        }
        return list;
    }

    /** Waits for the n-th answer with this methodId. */
    private JSONObject await(String methodId, int n) throws Exception {
        // The whole list is rescanned each time, so n counts every matching answer since setUp,
        // not since the last wait. That is why a second init's answer is awaited with n = 2.
        HostActivity.waitFor(() -> heard(methodId).size() >= n);
        return heard(methodId).get(n - 1);
    }

    private IntentForResult awaitStarted(Activity from) throws Exception {
        // Peeking leaves the entry in place; the get below removes it, so a later assertNull on
        // the next started activity only sees a new start.
        HostActivity.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Plays the page: a message through the JavaScript interface the web view registered. */
    private static void page(UniCmpWebView web, String method, String json) {
        ((CmpWebViewBridge) shadowOf(web).getJavascriptInterface(CmpWebViewBridge.NAME)).call(method, json);
        // Idling runs whatever the bridge posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result back to the host. */
    private void handBack(IntentForResult started, Activity screen) {
        // A finishing screen has already set its result. receiveResult matches the started intent
        // to route that result into the host's onActivityResult.
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The page does not load within the timeout: the dialog falls back to cmp.json's texts. */
    private CmpDialogActivity localDialog(IntentForResult started) throws Exception {
        CmpDialogActivity dialog = Robolectric.buildActivity(CmpDialogActivity.class, started.intent).setup().get();
        // Advancing the main looper 3.5 seconds lets the page's load timeout lapse. The title is
        // then polled until the local texts are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        TextView title = dialog.findViewById(R.id.cmp_title);
        HostActivity.waitFor(() -> "Your privacy choices".contentEquals(title.getText()));
        assertEquals("Your privacy choices", title.getText().toString());
        return dialog;
    }

    private static Object stored(String key, Object def) {
        // Reads a value the SDK persisted to its preferences, or def when the key is absent.
        return NgConsentManagerSPUtil.getParam(org.robolectric.RuntimeEnvironment.getApplication(), key, def);
    }

    @Test
    public void initInEeaOpensThePageOnceThenAnswersFromTheCachedConfig() throws Exception {
        // On a first run in the EEA, init opens the dialog for result under 22223, with a page URL
        // that carries the language, the runtime env and the client config.
        init("demo_eea");
        IntentForResult started = awaitStarted(host);
        assertEquals(22223, started.requestCode);
        String url = started.intent.getStringExtra("h5_url");
        assertTrue(url, url.startsWith("https://consent-host.example/cmp/index.html?lang=EN&runtime_env=android&data="));
        assertTrue(url, url.endsWith("&app_mode=2&client_cmp_config=Nw==#/home"));
        CmpDialogActivity dialog = Robolectric.buildActivity(CmpDialogActivity.class, started.intent).setup().get();
        // The page reports full consent with event 1. Once the result is handed back, the answer
        // lists extra purposes and swaps the page's vendor ids v1 to v3 for the config's s660, s26
        // and s7.
        page(dialog.mContentWebView, "cmpOnUpdateConsent", ALL
                + "\"enabledPurposes\":[\"p1\",\"p2\",\"p3\"],\"enabledVendors\":[\"v1\",\"v2\",\"v3\"],\"idMap\":{\"p1\":1},\"event\":1}");
        handBack(started, dialog);
        JSONObject consent = await("cmpOnUpdateConsent", 1);
        assertEquals("p1,p2,p3,1,3,4,7", consent.getString("enabledPurposes"));
        assertEquals("s660,s26,s7", consent.getString("enabledVendors"));
        // The same vendor list is also published as a host prop.
        assertEquals("s660,s26,s7", SdkMgr.getInst().getPropStr("NT_CMP_ALL_VENDOR_LIST"));
        assertEquals(0, await("initCmp", 1).getInt("respCode"));
        assertEquals(1, await("cmpOnButtonClicked", 1).getInt("event"));

        // A later run within the interval and the config's effective_time: no dialog, no fetch.
        long cfgTime = (long) stored("last_cmp_cfg_time", 0L);
        // last_cmp_cfg_time staying unchanged proves no fetch happened. Event 3 and country DE
        // come from the cached config.
        call("{\"methodId\":\"initCmp\",\"channel\":\"ngconsentmanager\"}");
        assertEquals(3, await("cmpOnButtonClicked", 2).getInt("event"));
        assertEquals("DE", await("initCmp", 2).getString("country"));
        // null proves no second dialog, because awaitStarted already consumed the first start.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals(cfgTime, stored("last_cmp_cfg_time", 0L));
        assertEquals("1", SdkMgr.getInst().getPropStr("NT_CMP_DISPLAY_ENTRANCE"));
    }

    @Test
    public void initOutsideEeaOrWithAFailedLookupAnswersNotInEea() throws Exception {
        // Outside the EEA the SDK answers cmpNotInEEA and a notInEEA consent update, also on the
        // ntExtendFunc path with an empty channel, and it hides the entrance.
        init("demo_us");
        assertTrue(await("cmpNotInEEA", 1).getBoolean("result"));
        assertTrue(await("cmpOnUpdateConsent", 1).getBoolean("notInEEA"));
        assertFalse(host.values("", "ntExtendFunc").isEmpty());
        await("consentManagerDidUpdate", 1);
        assertEquals(0, await("initCmp", 1).getInt("respCode"));
        assertEquals("1", SdkMgr.getInst().getPropStr("NT_CMP_NOT_IN_EEA"));
        assertEquals("0", SdkMgr.getInst().getPropStr("NT_CMP_DISPLAY_ENTRANCE"));

        // With the stub down the lookup fails: initCmp answers 10000 but still reports not in the
        // EEA.
        CmpServer.stop();
        try {
            call("{\"methodId\":\"initCmp\",\"channel\":\"ngconsentmanager\"}");
            assertEquals(10000, await("initCmp", 2).getInt("respCode"));
            assertTrue(await("cmpNotInEEA", 2).getBoolean("result"));
        } finally {
            CmpServer.start();
        }
        // An answer that is no JSON fails the same way: the geo lookup refuses a call without a
        // game id, and a base URL without the config gets the server's error page.
        SdkMgr.getInst().setPropStr("JF_GAMEID", "");
        call("{\"methodId\":\"initCmp\",\"channel\":\"ngconsentmanager\"}");
        assertEquals(10000, await("initCmp", 3).getInt("respCode"));
        // Each failed init is awaited by count, so initCmp climbs to 3 and then 4. cmpNotInEEA is
        // awaited at 4 because the empty-id call also sent one.
        SdkMgr.getInst().setPropStr("JF_GAMEID", "demo_eea");
        SdkMgr.getInst().setPropStr("NT_CMP_REQUEST_BASEURL", "https://cmp-config.example/none");
        call("{\"methodId\":\"initCmp\",\"channel\":\"ngconsentmanager\"}");
        assertEquals(10000, await("initCmp", 4).getInt("respCode"));
        assertTrue(await("cmpNotInEEA", 4).getBoolean("result"));
    }

    @Test
    public void laterRunsRefetchAnExpiredConfigAndFollowTheInterval() throws Exception {
        long now = System.currentTimeMillis();
        // Seeds the store with a last open 30 days ago and a config fetched 2 hours ago with
        // effective time 3600. The 2 hours exceed that effective time, so the next init must
        // refetch.
        NgConsentManagerSPUtil.setParam(host, "last_cmp_open_time", now - 30L * 24 * 3600 * 1000);
        NgConsentManagerSPUtil.setParam(host, "last_cmp_cfg_time", now - 2L * 3600 * 1000);
        NgConsentManagerSPUtil.setParam(host, "last_cmp_cfg_effective_time", 3600L);
        NgConsentManagerSPUtil.setParam(host, "last_cmp_cfg_country_map", "{\"CH\":7}");
        // Past effective_time: the config is fetched again, and its interval -1 opens no dialog.
        init("demo_ch");
        assertEquals(3, await("cmpOnButtonClicked", 1).getInt("event"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // A fresh fetch stamps last_cmp_cfg_time at or after the test's start time.
        assertTrue((long) stored("last_cmp_cfg_time", 0L) >= now);
        // Within effective_time, from the cache: 30 days since the last open is past DE's 7.
        init("demo_eea");
        IntentForResult started = awaitStarted(host);
        // isInit true marks a dialog opened by init rather than by the tool view.
        assertTrue(started.intent.getBooleanExtra("isInit", false));
        // Only the demo_ch init has answered initCmp so far; the init that opened the dialog has
        // not answered yet. That is why the next init's answer is the second one.
        assertEquals(1, heard("initCmp").size());
        // A cached config whose answer had no country_interval: no country is in the EEA.
        NgConsentManagerSPUtil.setParam(host, "last_cmp_cfg_country_map", "");
        init("demo_eea");
        // With an empty country map the init still succeeds, but the player counts as outside the
        // EEA.
        assertEquals(0, await("initCmp", 2).getInt("respCode"));
        assertTrue(await("cmpNotInEEA", 3).getBoolean("result"));
    }

    @Test
    public void pageMessagesReachTheDialogAndAnErrorFallsBackToTheLocalDialog() throws Exception {
        init("demo_eea");
        IntentForResult started = awaitStarted(host);
        CmpDialogActivity dialog = Robolectric.buildActivity(CmpDialogActivity.class, started.intent).setup().get();
        // A client_log message is forwarded to the host as saveClientLog, verbatim, on the
        // ngconsentmanager channel.
        page(dialog.mContentWebView, "client_log", "{\"step\":\"page_show\",\"raw_info\":\"home\"}");
        List<Object> logs = host.values("ngconsentmanager", "saveClientLog");
        assertEquals("{\"step\":\"page_show\",\"raw_info\":\"home\"}", logs.get(logs.size() - 1));
        // openBrowser starts an external VIEW intent from the dialog. openInnerWebView starts the
        // fullscreen page for result.
        page(dialog.mContentWebView, "openBrowser", "{\"webUrl\":\"https://consent-host.example/cmp/policy.html\"}");
        Intent browser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://consent-host.example/cmp/policy.html", browser.getDataString());
        page(dialog.mContentWebView, "openInnerWebView", "{\"webUrl\":\"https://consent-host.example/cmp/vendors.html\"}");
        IntentForResult inner = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(CmpFullscreenActivity.class.getName(), inner.intent.getComponent().getClassName());

        // A page error makes the dialog fall back to the local cmp.json texts, the same fallback
        // localDialog reaches through the timeout.
        page(dialog.mContentWebView, "onPageError", "{}");
        TextView content = dialog.findViewById(R.id.cmp_content);
        HostActivity.waitFor(() -> content.getText().toString().contains("Privacy Notice"));
        assertTrue(content.getText().toString().endsWith("Read more in our Privacy Notice."));
        assertEquals("Your privacy choices", ((TextView) dialog.findViewById(R.id.cmp_title)).getText().toString());
    }

    @Test
    public void localDialogRejectAndAcceptStoreTheirLists() throws Exception {
        init("demo_eea");
        IntentForResult started = awaitStarted(host);
        CmpDialogActivity dialog = localDialog(started);
        // Reject tags the dialog's result with isRejectButton 1. The answer then has empty enabled
        // lists but full all-lists, and the button event is 2.
        dialog.findViewById(R.id.reject_button1).performClick();
        assertEquals("1", shadowOf(dialog).getResultIntent().getStringExtra("isRejectButton"));
        handBack(started, dialog);
        JSONObject consent = await("cmpOnUpdateConsent", 1);
        assertEquals("", consent.getString("enabledPurposes"));
        assertEquals("", consent.getString("enabledVendors"));
        assertEquals("p1,p2,p3", consent.getString("allPurposes"));
        assertEquals("s660,s26,s7", consent.getString("allVendors"));
        // The default x proves the key was written as empty, not left absent.
        assertEquals("", stored("last_cmp_open_callback", "x"));
        assertEquals(2, await("cmpOnButtonClicked", 1).getInt("event"));

        // The tool view reopens the dialog on demand. Accept stores an idMap that marks every
        // purpose with 1.
        call("{\"methodId\":\"openCmpConsentToolView\",\"channel\":\"ngconsentmanager\"}");
        started = awaitStarted(host);
        dialog = localDialog(started);
        dialog.findViewById(R.id.accept_button1).performClick();
        assertEquals("0", shadowOf(dialog).getResultIntent().getStringExtra("isRejectButton"));
        handBack(started, dialog);
        consent = await("cmpOnUpdateConsent", 2);
        assertEquals("p1,p2,p3,1,3,4,7", consent.getString("enabledPurposes"));
        assertEquals("s660,s26,s7", consent.getString("enabledVendors"));
        assertEquals("{\"idMap\":{\"p1\":1,\"p2\":1,\"p3\":1}}", stored("last_cmp_open_callback", ""));
        assertEquals(1, await("cmpOnButtonClicked", 2).getInt("event"));
    }

    @Test
    public void consentQueriesAnswerFromTheStoredLists() throws Exception {
        // Consent queries read the stored comma lists directly, so no init is needed first.
        NgConsentManagerSPUtil.setParam(host, "cmp_enabled_purposes", "p1,p3");
        NgConsentManagerSPUtil.setParam(host, "cmp_enabled_vendors", "v2");
        call("{\"methodId\":\"hasPurposeConsent\",\"purpose\":\"p3\"}");
        call("{\"methodId\":\"hasPurposeConsent\",\"purpose\":\"p2\"}");
        call("{\"methodId\":\"hasVendorConsent\",\"vendor\":\"v2\"}");
        call("{\"methodId\":\"hasVendorConsent\",\"vendor\":\"v1\"}");
        // Only part of a stored id: no match.
        call("{\"methodId\":\"hasPurposeConsent\",\"purpose\":\"p\"}");
        call("{\"methodId\":\"hasVendorConsent\",\"vendor\":\"2\"}");
        // Answers come back as the strings 1 or 0, in call order per methodId.
        assertEquals("1", heard("hasPurposeConsent").get(0).getString("result"));
        assertEquals("0", heard("hasPurposeConsent").get(1).getString("result"));
        assertEquals("0", heard("hasPurposeConsent").get(2).getString("result"));
        assertEquals("1", heard("hasVendorConsent").get(0).getString("result"));
        assertEquals("0", heard("hasVendorConsent").get(1).getString("result"));
        assertEquals("0", heard("hasVendorConsent").get(2).getString("result"));

        // The three malformed calls add only two answers, both NO_EXIST_METHOD, so the total is 6
        // + 2 = 8.
        call("{\"channel\":\"ngconsentmanager\"}");
        call("{\"methodId\":\"nope\",\"channel\":\"ngconsentmanager\"}");
        call("{\"methodId\":\"nope\"}");
        List<Object> answers = host.values("ngconsentmanager", "extendFuncCall");
        assertEquals(8, answers.size());
        assertEquals(ExtendCode.NO_EXIST_METHOD.getCode(), new JSONObject((String) answers.get(6)).getInt("respCode"));
        assertEquals(ExtendCode.NO_EXIST_METHOD.getCode(), new JSONObject((String) answers.get(7)).getInt("respCode"));
    }

    @Test
    public void aMinorGetsTheMinorAnswersAndTheBanDialog() throws Exception {
        // No init is needed: the status update alone produces the consent answers and persists
        // minor_status for later runs.
        call("{\"methodId\":\"childProtectionStatusUpdate\",\"minor_status\":101}");
        assertFalse(await("cmpNotInEEA", 1).getBoolean("result"));
        assertEquals("", await("cmpOnUpdateConsent", 1).getString("enabledPurposes"));
        assertEquals("0", SdkMgr.getInst().getPropStr("NT_CMP_DISPLAY_ENTRANCE"));
        assertEquals(101, stored("minor_status", 0));

        // An EEA first run opens nothing for a minor.
        init("demo_eea");
        assertEquals(3, await("cmpOnButtonClicked", 1).getInt("event"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // For a minor, the tool view opens the ban dialog under 22224 instead of the consent
        // dialog.
        call("{\"methodId\":\"openCmpConsentToolView\",\"channel\":\"ngconsentmanager\"}");
        IntentForResult started = awaitStarted(host);
        assertEquals(22224, started.requestCode);
        CmpMinorBanDialogActivity ban = Robolectric.buildActivity(CmpMinorBanDialogActivity.class, started.intent).setup().get();
        TextView confirm = ban.findViewById(R.id.confirm);
        // The label is polled before asserting, like the dialog title in localDialog.
        HostActivity.waitFor(() -> "Got it".contentEquals(confirm.getText()));
        assertEquals("Got it", confirm.getText().toString());
        assertTrue(((TextView) ban.findViewById(R.id.ban_message)).getText().toString().startsWith("Optional cookies"));
    }

    @Test
    public void theFullscreenPagePadsItsHeaderUnderADisplayCutout() {
        // A 90-pixel top cutout on the default display must become the header's top padding, so
        // the title bar sits below it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(100, 0, 260, 90), null, null));
        Intent intent = new Intent(host, CmpFullscreenActivity.class)
                .putExtra("webUrl", "https://consent-host.example/cmp/vendors.html");
        CmpFullscreenActivity full = Robolectric.buildActivity(CmpFullscreenActivity.class, intent).setup().get();
        assertEquals(90, full.findViewById(R.id.ntunisdk_head_rlt).getPaddingTop());
    }

    @Test
    public void theToolViewOpensTheDialogAndItsFullscreenPageConfirms() throws Exception {
        // Outside the EEA, init opens nothing, so the tool view's start is the first one. isInit
        // reads false against a default of true, which proves the tool view opened it.
        init("demo_us");
        await("initCmp", 1);
        call("{\"methodId\":\"openCmpConsentToolView\",\"channel\":\"ngconsentmanager\"}");
        IntentForResult started = awaitStarted(host);
        assertFalse(started.intent.getBooleanExtra("isInit", true));
        CmpDialogActivity dialog = Robolectric.buildActivity(CmpDialogActivity.class, started.intent).setup().get();
        page(dialog.mContentWebView, "openInnerWebView", "{\"webUrl\":\"https://consent-host.example/cmp/vendors.html\"}");
        IntentForResult inner = shadowOf(dialog).getNextStartedActivityForResult();
        CmpFullscreenActivity full = Robolectric.buildActivity(CmpFullscreenActivity.class, inner.intent).setup().get();
        // getTitle sets the toolbar title. cmpOnUpdateConsent from the fullscreen page finishes it
        // with RESULT_OK and isConfirm.
        page(full.mContentWebView, "getTitle", "{\"title\":\"Our partners\"}");
        assertEquals("Our partners", ((TextView) full.findViewById(R.id.ntunisdk_scanner_toolbar_title)).getText().toString());
        page(full.mContentWebView, "cmpOnUpdateConsent", ALL
                + "\"enabledPurposes\":[\"p1\"],\"enabledVendors\":[\"v1\",\"v3\"],\"idMap\":{\"p1\":1,\"p2\":0},\"event\":3}");
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertTrue(shadowOf(full).getResultIntent().getBooleanExtra("isConfirm", false));
        // Feeding the fullscreen result back to the dialog makes the dialog finish, so its own
        // result can go on to the host.
        shadowOf(dialog).receiveResult(inner.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        handBack(started, dialog);
        JSONObject consent = await("cmpOnUpdateConsent", 2);
        assertEquals("p1", consent.getString("enabledPurposes"));
        // Enabled v1 and v3 map to s660 and s7, the same mapping seen in the full list, where v2
        // is s26.
        assertEquals("s660,s7", consent.getString("enabledVendors"));
        assertEquals(0, await("openCmpConsentToolView", 1).getInt("respCode"));
        assertEquals(3, await("cmpOnButtonClicked", 1).getInt("event"));
    }
}
