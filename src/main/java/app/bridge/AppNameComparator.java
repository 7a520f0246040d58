/*
 * Orders two app-entry maps by their appName values with a Collator, so the order follows the
 * collator's locale and strength rather than raw character codes. A missing or null appName is
 * compared as the empty string.
 */
package app.bridge;

import java.text.Collator;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class AppNameComparator implements Function2 {
    public final Collator collator;

    public AppNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Map leftMap = (Map) first;
        Map rightMap = (Map) second;
        Object leftName = leftMap.get("appName");
        if (leftName == null) {
            leftName = "";
        }
        Object rightName = rightMap.get("appName");
        if (rightName == null) {
            rightName = "";
        }
        // Collator.compare(Object, Object) casts both arguments to String, so a non-String appName
        // throws ClassCastException. The boxed int result is unwrapped by
        // AppNameComparatorAdapter.
        return this.collator.compare(leftName, rightName);
    }
}
