/*
 * Robolectric tests of start-up. The splash hands over to MainActivity exactly 1200 ms after it
 * started. MainActivity's title and task label come from the app name and return after being
 * changed. Content drawing is held by a pre-draw gate until the engine's first frame, and the gate
 * then removes itself.
 */
package com.meltanor.hhhzds;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewTreeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashOpensMainActivityOnce1200msHavePassed() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Idles to 1 ms short of 1200 ms after startTime, less the time setup already used; for
        // example, with 30 ms spent it idles 1169 ms, and the next millisecond triggers the
        // launch.
        ShadowLooper.idleMainLooper(1199 - (SystemClock.elapsedRealtime() - splash.startTime), MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void titleAndTaskDescriptionComeFromAppNameAndAreRefreshed() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String appName = main.getString(R.string.app_name);
        assertEquals(appName, main.getTitle());
        // The task description sits in a private Activity field and is read by reflection.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(main, "mTaskDescription");
        assertEquals(appName, task.getLabel());
        // The title is changed twice, idling 500 ms and then 1000 ms; both times it is back to the
        // app name.
        main.setTitle("other");
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(appName, main.getTitle());
        main.setTitle("other");
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(appName, main.getTitle());
    }

    @Test
    public void contentIsHeldUntilTheEnginesFirstFrameThenTheGateRemovesItself() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity main = controller.get();
        // dispatchOnPreDraw returns true when a draw is cancelled, so before the first frame the
        // gate blocks drawing and holds a pending entry.
        assertTrue("draw cancelled", main.content.getViewTreeObserver().dispatchOnPreDraw());
        assertNotNull(main.splash.pending);
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Making the window visible and idling lets the first frame arrive, which sets ready.
        assertTrue(main.splash.ready);
        ViewTreeObserver observer = main.content.getViewTreeObserver();
        // Once ready, the draw goes ahead and the pending entry is cleared.
        assertFalse(observer.dispatchOnPreDraw());
        assertNull(main.splash.pending);
        // Clearing ready again still lets the draw pass, which shows the listener is no longer on
        // the observer.
        main.splash.ready = false;
        assertFalse("gate removed", observer.dispatchOnPreDraw());
    }
}
