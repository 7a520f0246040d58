/*
 * Shows a centred splash image and hands a pre-draw listener the image and this activity;
 * launchTask opens MainActivity and finishes the splash so that Back does not return to it.
 */
package com.meltanor.hhhzds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import app.bridge.SplashPreDrawListener;

/** Shows the splash image, then opens MainActivity once 1200 ms have passed since it started. */
public class SplashActivity extends Activity {
    public long startTime;
    /**
     * Bound to the main looper, so anything posted here, launchTask included, runs on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable launchTask = () -> {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // launch delay is measured from this point.
        startTime = SystemClock.elapsedRealtime();
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.splash);
        image.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(image);
        image.getViewTreeObserver().addOnPreDrawListener(new SplashPreDrawListener(image, this));
    }
}
