/*
 * Tests run SdkMediaSaver's saveAlbum request through a Robolectric HostActivity that records
 * answers under the "media_saver" channel. setUp clears MediaSaverUtil's cached statics, installs
 * MediaStoreProvider at the "media" authority, reports free space through ShadowStatFs, and writes
 * an 11-byte source file. A save answers from its own thread, so answer(n) polls for the n-th
 * extendFuncCall string. The tests check where successful saves land, which requests fail with
 * which codes, and the runtime permission flow.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.netease.ntunisdk.example.HostActivity;
import com.netease.ntunisdk.mediasaver.core.MediaSaverUtil;
import com.netease.ntunisdk.mediasaver.stub.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SdkMediaSaverTest {
    private HostActivity host;
    private SdkMediaSaver sdk;
    private File src;
    /**
     * The saved copy must equal these bytes exactly (see assertSaved).
     */
    private final byte[] bytes = "media bytes".getBytes();

    @Before
    public void setUp() throws Exception {
        // These statics keep values between tests; setting them to null makes each test read the
        // permission, target-SDK, label and language state anew.
        MediaSaverUtil.permissionGranted = null;
        MediaSaverUtil.targetSdk33Ready = null;
        MediaSaverUtil.appLabel = null;
        MediaSaverUtil.language = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Reports 1000 total, free and available blocks so saves have room; requestErrors later
        // drops this to 1, 0, 0 to trigger the low-space error.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        sdk = host.register(new SdkMediaSaver(host));
        src = new File(host.getCacheDir(), "shot.png");
        Files.write(src.toPath(), bytes);
    }

    /**
     * n counts every answer since setUp, so each answered request must raise it by one; a request
     * that gets no answer must not be counted.
     */
    private JSONObject ask(String json, int n) throws Exception {
        sdk.extendFunc(json);
        return answer(n);
    }

    /** Waits (up to 10 s) for the n-th answer; a save answers from its own thread. */
    private JSONObject answer(int n) throws Exception {
        HostActivity.waitFor(() -> host.values("media_saver", "extendFuncCall").size() >= n);
        return new JSONObject((String) host.values("media_saver", "extendFuncCall").get(n - 1));
    }

    /**
     * Builds the saveAlbum JSON by joining strings. The path is not escaped, so it must hold no
     * quotes or backslashes, and extra must start with a comma.
     */
    private String req(String type, String path, String extra) {
        return "{\"channel\":\"media_saver\",\"methodId\":\"saveAlbum\",\"type\":\"" + type
                + "\",\"path\":\"" + path + "\"" + extra + "}";
    }

    /**
     * A good save has respCode 0, errorCode 0, an external media uri, and a file whose folder ends
     * with dir and whose bytes match the source.
     */
    private void assertSaved(JSONObject r, String dir) throws Exception {
        assertEquals(0, r.getInt("respCode"));
        assertEquals(0, r.getInt("errorCode"));
        assertTrue(r.getString("albumUri").startsWith("content://media/external/"));
        File saved = new File(r.getString("albumPath"));
        assertTrue(saved.getPath(), saved.getParent().endsWith(dir));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void saveAlbumImageAndVideo() throws Exception {
        // An image with folder "Shots" lands in Pictures/Shots.
        assertSaved(ask(req("image", src.getPath(), ",\"folder\":\"Shots\""), 1), "/Pictures/Shots");
        String label = host.getPackageManager().getApplicationLabel(host.getApplicationInfo()).toString();
        // A video without a folder lands in Movies under the app's label.
        assertSaved(ask(req("video", src.getPath(), ""), 2), "/Movies/" + label);
    }

    @Test
    public void requestErrors() throws Exception {
        File empty = new File(host.getCacheDir(), "empty.png");
        empty.createNewFile();
        // An unknown language, an unsupported type ("audio"), a missing file and an empty file
        // each give respCode 2; an unknown methodId gives 1.
        assertEquals(2, ask(req("image", src.getPath(), ",\"language\":\"XX\""), 1).getInt("respCode"));
        assertEquals(2, ask(req("audio", src.getPath(), ""), 2).getInt("respCode"));
        assertEquals(2, ask(req("image", src.getPath() + ".none", ""), 3).getInt("respCode"));
        assertEquals(2, ask(req("image", empty.getPath(), ""), 4).getInt("respCode"));
        assertEquals(1, ask("{\"channel\":\"media_saver\",\"methodId\":\"nope\"}", 5).getInt("respCode"));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1, 0, 0);
        // A request addressed to channel "other" gets no answer: the count stays at 6, five
        // earlier answers plus the low-space one.
        sdk.extendFunc(req("image", src.getPath(), "").replace("media_saver", "other"));
        JSONObject low = ask(req("image", src.getPath(), ""), 6);
        // With no available blocks, the save answers errorCode 1.
        assertEquals(1, low.getInt("errorCode"));
        assertEquals(6, host.values("media_saver", "extendFuncCall").size());
    }

    /**
     * The player's choice on the Activity's permission request, handed back as the system does:
     * the request's result reaches the host's onRequestPermissionsResult.
     */
    private void playerAnswers(int grant) {
        // The save must ask for WRITE_EXTERNAL_STORAGE alone.
        PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        Intent choice = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant});
        // Delivers the choice as the result of the permission-request intent, which Robolectric
        // passes on to the host's onRequestPermissionsResult.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, choice);
    }

    @Test
    public void permissionRefusedOrGranted() throws Exception {
        // With a target SDK of 32 the save needs the write permission at run time. Until the
        // player answers, the request waits and nothing is answered.
        host.getApplicationInfo().targetSdkVersion = 32;
        sdk.extendFunc(req("image", src.getPath(), ""));
        assertTrue(host.values("media_saver", "extendFuncCall").isEmpty());
        playerAnswers(PackageManager.PERMISSION_DENIED);
        JSONObject refused = answer(1);
        assertEquals(4, refused.getInt("respCode"));
        assertEquals("no permission", refused.getString("respMsg"));
        // Asked again, the player allows it; the waiting request is saved.
        sdk.extendFunc(req("image", src.getPath(), ",\"folder\":\"P\""));
        // Grants the permission in the shadow application first, so any later permission check
        // also sees it as granted.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        playerAnswers(PackageManager.PERMISSION_GRANTED);
        assertSaved(answer(2), "/Pictures/P");
    }
}
