/*
 * Robolectric tests of the app channel on a newly set-up MainActivity. Each test drives calls
 * through Dart and checks the answer together with its side effects: started intents,
 * DownloadManager requests, registered receivers, and the analytics SDK's pre-init context and
 * engine plugins.
 */
package com.meltanor.hhhzds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.bridge.DownloadCompleteReceiver;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.umeng_common_sdk.UmengCommonSdkPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    static final String APP = "com.meltanor.hhhzds/app";
    MainActivity main;

    @Before
    public void start() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void buildNumberAndUnknownMethod() {
        assertEquals("101", Dart.call(main, APP, "getAppBuildNumber").value);
        // An unknown method answers notImplemented rather than an error.
        assertTrue(Dart.call(main, APP, "getSomethingElse").notImplemented);
    }

    @Test
    public void openExternalUrlStartsViewForTrimmedUrl() {
        // Spaces around the URL are trimmed, so the started view intent carries the URL without
        // them.
        assertEquals(true, Dart.call(main, APP, "openExternalUrl", "url", "  https://example.com/a  ").value);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
        // A blank URL and a missing url argument both answer false instead of failing.
        assertEquals(false, Dart.call(main, APP, "openExternalUrl", "url", "   ").value);
        assertEquals(false, Dart.call(main, APP, "openExternalUrl").value);
        // checkActivities(true) makes Robolectric reject a start with no matching activity, so the
        // same valid URL now answers false.
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(false, Dart.call(main, APP, "openExternalUrl", "url", "https://example.com/a").value);
    }

    @Test
    public void downloadUpdatePackageEnqueuesAndRegistersReceiverOnce() {
        assertEquals(true, Dart.call(main, APP, "downloadUpdatePackage", "url", "https://example.com/u.apk").value);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is looked up by the id the activity kept, and its destination must be the
        // file the activity reports.
        DownloadManager.Request request = shadowOf(manager).getRequest(main.getDownloadId());
        assertEquals(Uri.fromFile(main.getDownloadFile()), shadowOf(request).getDestination());
        // The name ends in a numeric suffix and the file lies in a Download directory.
        assertTrue(main.getDownloadFile().getName().matches("fanhua_update_\\d+\\.apk"));
        assertTrue(main.getDownloadFile().getParent().endsWith("/Download"));
        long first = main.getDownloadId();
        assertEquals(true, Dart.call(main, APP, "downloadUpdatePackage", "url", "http://example.com/v.apk").value);
        // The second download gets a new id, but across both calls only one
        // DownloadCompleteReceiver is registered.
        assertTrue(main.getDownloadId() != first);
        assertEquals(1, shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof DownloadCompleteReceiver).count());
    }

    @Test
    public void downloadUpdatePackageRefusesOtherUrls() {
        // An ftp URL and a blank URL both answer false, and no download file is chosen.
        assertEquals(false, Dart.call(main, APP, "downloadUpdatePackage", "url", "ftp://example.com/u.apk").value);
        assertEquals(false, Dart.call(main, APP, "downloadUpdatePackage", "url", " ").value);
        assertNull(main.getDownloadFile());
        // An upper-case scheme is answered with the download_update_failed error rather than
        // false, and the download id stays -1.
        Dart failed = Dart.call(main, APP, "downloadUpdatePackage", "url", "HTTP://example.com/u.apk");
        assertEquals("download_update_failed", failed.code);
        assertEquals(-1L, main.getDownloadId());
    }

    @Test
    public void umengPreInitNeedsConsentAndAddsThePluginOnce() {
        // The pre-init context is static and outlives a single test, so it is reset here before
        // the null check below.
        UMConfigure.preInitContext = null;
        assertEquals("privacy_not_agreed", Dart.call(main, APP, "prepareUmengAnalyticsInitialization").code);
        assertTrue(main.engine.plugins.isEmpty());
        assertNull(UMConfigure.preInitContext);
        // Stores the consent flag under the key and file that the Dart-side preferences use;
        // commit writes it before the next call.
        main.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter.privacy_consent_agreed", true).commit();
        // Calling twice shows the preparation repeats cleanly: each call answers success with
        // null, and exactly one plugin is added.
        for (int i = 0; i < 2; i++) {
            Dart reply = Dart.call(main, APP, "prepareUmengAnalyticsInitialization");
            assertTrue(reply.answered && reply.code == null && reply.value == null);
        }
        assertEquals(1, main.engine.plugins.size());
        assertTrue(main.engine.plugins.get(0) instanceof UmengCommonSdkPlugin);
        assertSame(main.getApplicationContext(), UMConfigure.preInitContext);
    }
}
