/*
 * Serves as a Kotlin Function1 whose behaviour is picked by kind, and the type expected in target
 * depends on that choice. Kind 0 is a filter that accepts enabled packages other than the host
 * activity's own. Kind 1 turns an ApplicationInfo into a map with the keys packageName, appName
 * and activityName, or into null when the package has no launch intent. Any other kind unwraps an
 * Outcome and forwards its value to a callback function held in target.
 */
package app.bridge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meltanor.hhhzds.MainActivity;

import core.SharedChannel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import values.Outcome;

import webview.CallbackResult;

public final class AppInfoMapper implements Function1 {
    /**
     * Selects the invoke branch. Kind 0 needs a SharedChannel whose host is a MainActivity, kind 1
     * needs a PackageManager, and any other kind needs a Function1. A target of the wrong type
     * fails with ClassCastException only when invoke runs.
     */
    public final int kind;
    public final Object target;

    public AppInfoMapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
                ApplicationInfo applicationInfo = (ApplicationInfo) input;
                // Intrinsics.areEqual is null-safe. A disabled app, or the host's own package
                // name, yields false.
                if (applicationInfo.enabled && !Intrinsics.areEqual(applicationInfo.packageName, ((MainActivity) ((SharedChannel) this.target).host).getPackageName())) {
                    return true;
                }
                return false;
            case 1:
                ApplicationInfo launchableInfo = (ApplicationInfo) input;
                PackageManager packageManager = (PackageManager) this.target;
                // getLaunchIntentForPackage returns null for packages with no launcher entry. Such
                // apps produce null rather than a map, so callers must skip null results.
                Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(launchableInfo.packageName);
                if (launchIntentForPackage != null) {
                    String packageName = launchableInfo.packageName;
                    Pair[] entries = new Pair[3];
                    String appName = packageManager.getApplicationLabel(launchableInfo).toString();
                    entries[0] = new Pair("packageName", packageName);
                    entries[1] = new Pair("appName", appName);
                    ComponentName component = launchIntentForPackage.getComponent();
                    // A launch intent with no explicit component gives a null class name. It is
                    // replaced with "" so the map never holds null under activityName.
                    String activityName = component != null ? component.getClassName() : null;
                    if (activityName == null) {
                        activityName = "";
                    }
                    entries[2] = new Pair("activityName", activityName);
                    // Kotlin's mapOf over pairs keeps insertion order, so iteration yields
                    // packageName, appName and activityName in that order.
                    return MapsKt.mapOf(entries);
                }
                return null;
            default:
                // Wraps the outcome's value in a CallbackResult for the target function and always
                // returns Unit.INSTANCE.
                Outcome outcome = (Outcome) input;
                ((Function1) this.target).invoke(new CallbackResult(outcome.value));
                return Unit.INSTANCE;
        }
    }
}
