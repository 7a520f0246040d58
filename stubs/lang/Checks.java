// Stand-in for the Kotlin runtime's null-safe equality check under this project's name; hands on to kotlin-stdlib.
package lang;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
