/*
 * Robolectric tests of what happens after an update download finishes. Setup starts a download
 * through the app channel, writes a small file where the activity said it would save it, and gives
 * the app's own package a fixed signature. Tests then set the downloaded archive's signature and
 * broadcast a completion with a chosen id and status. They check the unknown-sources settings
 * screen, the installer intent, ignored ids, failure toasts, and deletion of an archive signed by
 * another key.
 */
package com.meltanor.hhhzds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {
    static final Signature OURS = new Signature(new byte[] {1, 2, 3});
    MainActivity main;
    PackageManager pm;
    File file;

    @Before
    public void download() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        pm = main.getPackageManager();
        Dart.call(main, "com.meltanor.hhhzds/app", "downloadUpdatePackage", "url", "https://example.com/u.apk");
        file = main.getDownloadFile();
        // The file must exist when completion is handled; its content is not a real archive,
        // because the archive info comes from setPackageArchiveInfo.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'P', 'K'});
        }
        // The installed package's signing info is what each test's archive signature is compared
        // against.
        shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signingInfo = signedBy(OURS);
    }

    static SigningInfo signedBy(Signature signature) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info).setSignatures(new Signature[] {signature});
        return info;
    }

    void archiveSignedBy(Signature signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signingInfo = signedBy(signature);
        shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), archive);
    }

    void complete(long id, int status) {
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The status is set on the request for the activity's current download id, while the
        // broadcast carries the given id, so a mismatched id can be sent for a finished download.
        shadowOf(shadowOf(manager).getRequest(main.getDownloadId())).setStatus(status);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the queued broadcast to the receiver before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void matchingArchiveAsksForInstallPermissionThenOpensInstaller() {
        archiveSignedBy(OURS);
        // Without install permission, completion opens the unknown-sources settings for this
        // package and shows a toast instead of installing.
        shadowOf(pm).setCanRequestPackageInstalls(false);
        complete(main.getDownloadId(), DownloadManager.STATUS_SUCCESSFUL);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Uri.parse("package:com.meltanor.hhhzds"), settings.getData());
        assertEquals("请允许安装未知来源应用后继续更新", ShadowToast.getTextOfLatestToast());

        shadowOf(pm).setCanRequestPackageInstalls(true);
        // Once installs are allowed, the same completion opens the installer: a view intent with a
        // content URI under updates/, the package-archive MIME type, and new-task and read-grant
        // flags.
        complete(main.getDownloadId(), DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.meltanor.hhhzds.update.fileprovider/updates/" + file.getName(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        // Masking checks that both flags are set while allowing any others.
        assertEquals(flags, install.getFlags() & flags);
    }

    @Test
    public void otherIdIsIgnoredAndFailedDownloadToasts() {
        archiveSignedBy(OURS);
        shadowOf(pm).setCanRequestPackageInstalls(true);
        // A different id is ignored: nothing starts, and the latest toast is still the one shown
        // when the download began.
        complete(main.getDownloadId() + 1, DownloadManager.STATUS_SUCCESSFUL);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("更新包已开始下载", ShadowToast.getTextOfLatestToast());
        // A failed status shows the failure toast and starts nothing.
        complete(main.getDownloadId(), DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("更新包下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void archiveSignedByAnotherKeyIsDeleted() {
        // An archive with a different signature is deleted and a toast is shown; a second
        // completion then finds no file and shows the missing-file toast.
        archiveSignedBy(new Signature(new byte[] {9}));
        shadowOf(pm).setCanRequestPackageInstalls(true);
        complete(main.getDownloadId(), DownloadManager.STATUS_SUCCESSFUL);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(file.exists());
        assertEquals("更新包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        complete(main.getDownloadId(), DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("更新包不存在，请重新下载", ShadowToast.getTextOfLatestToast());
    }
}
