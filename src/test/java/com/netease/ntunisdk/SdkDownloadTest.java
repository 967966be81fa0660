/*
 * Checks SdkDownload under Robolectric. init reports 0 and copies the raw orbit resource into the
 * files dir, and extendFunc shows a dialog only for testOrbitV3. setUp deletes the copy so that
 * each test starts without it.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.res.Resources;

import com.netease.dfjsna.R;
import com.netease.ntunisdk.example.HostActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkDownloadTest {
    private HostActivity host;
    private SdkDownload sdk;
    private File orbit;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        sdk = host.register(new SdkDownload(host));
        orbit = new File(host.getFilesDir(), "orbit");
        orbit.delete();
    }

    @Test
    public void initReportsZeroAndCopiesOrbit() throws Exception {
        List<Integer> codes = new ArrayList<Integer>();
        // codes collects every init result, so List.of(0) proves exactly one callback, carrying 0.
        sdk.init(codes::add);
        assertEquals(List.of(0), codes);
        Resources res = host.getResources();
        try (InputStream in = res.openRawResource(res.getIdentifier("orbit", "raw", host.getPackageName()))) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(orbit.toPath()));
        }

        orbit.delete();
        // A null callback must not stop the copy.
        sdk.init(null);
        assertTrue(orbit.exists());

        orbit.delete();
        // Without a Context the callback still gets 0, but nothing is copied.
        new SdkDownload(null).init(codes::add);
        assertEquals(List.of(0, 0), codes);
        assertFalse(orbit.exists());
    }

    @Test
    public void testOrbitV3ShowsDialogOthersDoNothing() {
        sdk.init(null);
        // Other ids and unparseable input open no dialog.
        sdk.extendFunc("{\"methodId\":\"other\"}");
        sdk.extendFunc("not json");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        sdk.extendFunc("{\"methodId\":\"testOrbitV3\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = Shadows.shadowOf(dialog);
        assertEquals(host.getString(R.string.unikas_title), shadow.getTitle().toString());
        // The message ends with the copied file's size, read here after init wrote the file.
        assertEquals(host.getString(R.string.unikas_message) + "\norbit: " + orbit.length() + " bytes",
                shadow.getMessage().toString());
    }
}
