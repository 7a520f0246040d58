// Stand-in for the Kotlin standard library's list builder under this project's name; hands on to kotlin-stdlib.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }
}
