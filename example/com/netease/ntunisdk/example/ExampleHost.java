/*
 * Runs one scripted game session under Robolectric, in a fixed order. It sets up the device state,
 * then builds the activity, whose onCreate makes a fresh SdkMgr core, so channels are registered
 * only after that. Five channels are registered, create is handed on and each channel is inited,
 * then each channel gets one extendFunc. Answers are kept in HostActivity.answers and printed.
 * Calls that answer on other threads are awaited with HostActivity.waitFor, which idles the main
 * looper, and the run ends with LibraryExample.
 */
package com.netease.ntunisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.netease.ntunisdk.CmpDialogActivity;
import com.netease.ntunisdk.SdkDownload;
import com.netease.ntunisdk.SdkExtend;
import com.netease.ntunisdk.SdkGoogleX;
import com.netease.ntunisdk.SdkMediaSaver;
import com.netease.ntunisdk.SdkNgConsentManager;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.cmpstub.CmpServer;
import com.netease.ntunisdk.mediasaver.stub.MediaStoreProvider;
import com.netease.ntunisdk.webview.CmpWebViewBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the example under Robolectric: the game's Activity registers the five channels, inits them,
 * sends one extendFunc to each, hands the consent dialog's result back and prints every answer.
 * Run it with: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // The device around the game: the CMP servers, the media store, free space, a Google account.
        CmpServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The data directory reports 1000 blocks with all 1000 free and available, for any code
        // that checks space through StatFs.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // setup() drives the activity through create, start and resume. onCreate calls
        // SdkMgr.newInst(), so channels are registered after this line to reach the core that has
        // the host as its listener.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The shadow AccountManager gets one account of the Google type, for the Google channel's
        // login and e-mail request further down.
        shadowOf(AccountManager.get(host)).addAccount(new Account("player@example.com", "com.google"));
        SdkMgr.getInst().setPropStr("JF_GAMEID", "demo_eea");

        // The calls below pick channels by index, so this order matters: 0 download, 1 media
        // saver, 2 extend, 3 Google, 4 consent.
        SdkBase[] channels = {new SdkDownload(host), new SdkMediaSaver(host), new SdkExtend(host),
                new SdkGoogleX(host), new SdkNgConsentManager(host)};
        for (SdkBase sdk : channels) {
            host.register(sdk);
        }
        // A null Bundle, as on a first launch with no saved state. It comes after every
        // registerChannel call and before any init.
        SdkMgr.getInst().handleOnCreate(null);
        for (SdkBase sdk : channels) {
            // Each lambda captures its own loop variable, so every init code is printed with the
            // right channel's name.
            sdk.init(code -> System.out.println("[" + sdk.getChannel() + "] init: " + code));
        }

        channels[0].extendFunc("{\"methodId\":\"testOrbitV3\"}");
        // The dialog is read straight after the call with no looper idling, so this relies on the
        // dialog being shown during extendFunc itself.
        AlertDialog orbit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[download] dialog: " + shadowOf(orbit).getTitle() + " / " + shadowOf(orbit).getMessage());

        File shot = new File(host.getCacheDir(), "shot.png");
        // The file holds plain text under a .png name, and its path goes into the request's path
        // field.
        Files.write(shot.toPath(), "not really a png".getBytes());
        // The path is spliced into the JSON unescaped, so it must contain no quote or backslash
        // for the request to stay valid JSON.
        channels[1].extendFunc("{\"channel\":\"media_saver\",\"methodId\":\"saveAlbum\",\"type\":\"image\",\"path\":\""
                + shot.getPath() + "\",\"folder\":\"Shots\"}");
        // The save answers on another thread. The main looper is idled until an extendFuncCall
        // answer from media_saver appears, or 10 s pass.
        HostActivity.waitFor(() -> !host.values("media_saver", "extendFuncCall").isEmpty());

        channels[2].extendFunc("{\"channel\":\"extend\",\"methodId\":\"getStartupRecord\"}");

        // Login comes first so that an account is signed in when the e-mail is asked for. Per Api,
        // the answer is null without a signed-in account.
        channels[3].login();
        channels[3].extendFunc("{\"methodId\":\"requestEmailFromGoogleAccount\"}");

        // The consent channel's init found an EEA player and opened the consent dialog; its page
        // answers, and the game hands the dialog's result back.
        HostActivity.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // This is null if the wait timed out without a start for result. The consent steps are
        // then skipped, and hasPurposeConsent runs on whatever consent is already stored.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        if (started != null) {
            // The dialog is built from the same intent the host started, so it sees the same
            // extras.
            CmpDialogActivity dialog = Robolectric.buildActivity(CmpDialogActivity.class, started.intent).setup().get();
            // The WebView is found by its id in the app's R class. The bridge registered under
            // CmpWebViewBridge.NAME is then called the way the page would call it, with purposes 1
            // and 2 and only 1 enabled, and event 1.
            WebView page = dialog.findViewById(com.netease.dfjsna.R.id.uni_p_content_webview);
            ((CmpWebViewBridge) shadowOf(page).getJavascriptInterface(CmpWebViewBridge.NAME))
                    .call("cmpOnUpdateConsent", "{\"allPurposes\":[\"1\",\"2\"],\"enabledPurposes\":[\"1\"],"
                            + "\"allVendors\":[\"v1\",\"v2\"],\"enabledVendors\":[\"v2\"],\"event\":1}");
            // Idling runs whatever the bridge posted to the main looper, so the dialog has set its
            // result before it is read on the next line.
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog's result code and data go back to the host's onActivityResult, which
            // forwards them to SdkMgr. The request code is the one the shadow recorded for
            // started.intent.
            shadowOf(host).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        }
        // Purpose 1 is the one the page reported as enabled above, so this asks about a purpose
        // the consent covers.
        channels[4].extendFunc("{\"channel\":\"ngconsentmanager\",\"methodId\":\"hasPurposeConsent\",\"purpose\":\"1\"}");

        // This runs on the same host, so its prints follow the channel answers.
        LibraryExample.run(host);
        CmpServer.stop();
    }
}
