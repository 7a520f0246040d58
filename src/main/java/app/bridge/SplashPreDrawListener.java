package app.bridge;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.meltanor.hhhzds.SplashActivity;

import splash.SplashContentView;
import splash.SplashView;

/**
 * Pre-draw gate with two variants selected by [kind].
 *
 * <p>kind 0 = removes itself on the first frame and schedules the
 * SplashActivity's pending task after the remainder of a 1200 ms delay;
 * kind 1 = holds drawing until the SplashView is ready.
 */
public final class SplashPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final int kind;
    public final View view;
    public final Object owner;

    // Kind 0: the splash image and its activity.
    public SplashPreDrawListener(ImageView view, SplashActivity owner) {
        this.kind = 0;
        this.view = view;
        this.owner = owner;
    }

    // Kind 1: the splash view and its content view.
    public SplashPreDrawListener(SplashView splashView, SplashContentView contentView) {
        this.kind = 1;
        this.owner = splashView;
        this.view = contentView;
    }

    @Override
    public final boolean onPreDraw() {
        switch (kind) {
            case 0:
                SplashActivity splashActivity = (SplashActivity) this.owner;
                this.view.getViewTreeObserver().removeOnPreDrawListener(this);
                // Example: if the splash started 400 ms ago, the task waits 800 ms. If 1500 ms
                // have already passed, the delay is clamped to 0.
                long remainingSplashDelay = 1200L - (SystemClock.elapsedRealtime() - splashActivity.startTime);
                if (remainingSplashDelay < 0) {
                    remainingSplashDelay = 0;
                }
                splashActivity.handler.postDelayed(splashActivity.launchTask, remainingSplashDelay);
                return true;
            default:
                SplashView splashView = (SplashView) this.owner;
                // Returning false cancels the frame, so drawing stays held until ready is true.
                // While pending is null, the listener stays attached.
                if (!splashView.ready || splashView.pending == null) {
                    return splashView.ready;
                }
                this.view.getViewTreeObserver().removeOnPreDrawListener(this);
                // Clearing pending together with removing the listener means this release step
                // runs only once.
                splashView.pending = null;
                return splashView.ready;
        }
    }
}
