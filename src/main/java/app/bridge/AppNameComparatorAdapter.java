/*
 * Wraps AppNameComparator as a java.util.Comparator for use with standard sorting APIs, unboxing
 * the Number that the Kotlin function returns.
 */
package app.bridge;

import java.util.Comparator;

public final class AppNameComparatorAdapter implements Comparator {
    public final AppNameComparator comparator;

    public AppNameComparatorAdapter(AppNameComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((Number) this.comparator.invoke(first, second)).intValue();
    }
}
