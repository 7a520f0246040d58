/*
 * Robolectric tests of the installed-apps channel against a shadow package manager seeded with
 * four packages that differ in label case, enabled state and launcher entry. They check which apps
 * are listed and in what order, how icon reads answer, how permission results become status maps,
 * and that destroying the activity answers a waiting request and shuts down the executor.
 */
package com.meltanor.hhhzds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.bridge.PermissionRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
    static final String APPS = "com.meltanor.hhhzds/installed_apps";
    static final String PERMISSION = "com.android.permission.GET_INSTALLED_APPS";
    ActivityController<MainActivity> controller;
    MainActivity main;
    PackageManager pm;

    @Before
    public void start() throws Exception {
        // setup() brings the activity through create, start and resume to visible before any
        // package is added.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pm = main.getPackageManager();
        // Banana is capitalised and apple is not: in plain string order B (66) sorts before a
        // (97), so apple coming first shows the collator's order. cherry is disabled and daemon
        // has no launcher entry, and neither is expected in the list.
        install("b.banana", "Banana", true, true);
        install("a.apple", "apple", true, true);
        install("c.cherry", "cherry", false, true);
        install("d.daemon", "daemon", true, false);
    }

    void install(String packageName, String label, boolean enabled, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = enabled;
        shadowOf(pm).installPackage(info);
        // A launchable app gets an activity named packageName plus ".Main" with a MAIN/LAUNCHER
        // filter, which is the activityName the answer reports.
        if (launchable) {
            ComponentName component = new ComponentName(packageName, packageName + ".Main");
            shadowOf(pm).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void listsEnabledLaunchableOtherAppsSortedByCollator() throws Exception {
        // await is needed because the listing runs on the executor and answers through the main
        // looper.
        List<Map<?, ?>> apps = (List<Map<?, ?>>) Dart.call(main, APPS, "getInstalledApps").await().value;
        assertEquals(Arrays.asList(
                Map.of("packageName", "a.apple", "appName", "apple", "activityName", "a.apple.Main"),
                Map.of("packageName", "b.banana", "appName", "Banana", "activityName", "b.banana.Main")), apps);
    }

    @Test
    public void unreadableAppAnswersReadAppsFailed() throws Exception {
        // A null label and a null packageName on the stored info make the read fail; one such app
        // fails the whole call with read_apps_failed rather than being left out.
        install("e.broken", null, true, true);
        shadowOf(pm).getInternalMutablePackageInfo("e.broken").applicationInfo.packageName = null;
        assertEquals("read_apps_failed", Dart.call(main, APPS, "getInstalledApps").await().code);
    }

    @Test
    public void appIconIsPngOrNullOrError() throws Exception {
        shadowOf(pm).setApplicationIcon("a.apple", new ColorDrawable(Color.RED));
        byte[] png = (byte[]) Dart.call(main, APPS, "getAppIcon", "packageName", "a.apple").await().value;
        // A PNG stream begins with the byte 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Dart unknown = Dart.call(main, APPS, "getAppIcon", "packageName", "nosuch.app").await();
        // An unknown package answers success with null rather than an error.
        assertTrue(unknown.answered && unknown.code == null && unknown.value == null);
        // A drawable whose draw throws shows that a failure while rendering answers
        // read_icon_failed and passes on the exception's message.
        shadowOf(pm).setApplicationIcon("b.banana", new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                throw new IllegalStateException("broken icon");
            }
        });
        Dart broken = Dart.call(main, APPS, "getAppIcon", "packageName", "b.banana").await();
        assertEquals("read_icon_failed", broken.code);
        assertEquals("broken icon", broken.message);
    }

    /** Each answer comes to a newly started activity: the Activity takes one request at a time. */
    static Map<?, ?> answerPermission(boolean granted, boolean rationale) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dart reply = Dart.call(activity, APPS, "requestInstalledAppsPermission");
        // Checks the request code and permission array that the result call below must repeat.
        assertEquals(7101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, rationale);
        int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The result is delivered directly, so reply already holds the answer without idling the
        // looper.
        activity.onRequestPermissionsResult(7101, new String[] {PERMISSION}, new int[] {result});
        return (Map<?, ?>) reply.value;
    }

    @Test
    public void permissionResultIsAnswered() {
        // Granted answers granted with canRequestAgain false; a denial with a rationale answers
        // denied; a denial without one answers permanentlyDenied, with granted and canRequestAgain
        // false.
        assertEquals(Map.of("status", "granted", "granted", true, "runtimePermissionSupported", true, "canRequestAgain", false),
                answerPermission(true, false));
        assertEquals("denied", answerPermission(false, true).get("status"));
        assertEquals(Map.of("status", "permanentlyDenied", "granted", false, "runtimePermissionSupported", true, "canRequestAgain", false),
                answerPermission(false, false));
    }

    @Test
    public void destroyWhileWaitingAnswersActivityDisposed() {
        Dart reply = Dart.call(main, APPS, "requestInstalledAppsPermission");
        PermissionRequest request = main.getPermissionRequest();
        // Destroying while the request waits answers it with activity_disposed and shuts down the
        // executor; later calls on the channel answer notImplemented.
        controller.pause().stop().destroy();
        assertEquals("activity_disposed", reply.code);
        assertTrue(request.getExecutor().isShutdown());
        assertTrue(Dart.call(main, APPS, "getInstalledApps").notImplemented);
    }
}
