// Stand-in for the Kotlin standard library's map builder under this project's name; hands on to kotlin-stdlib.
package collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import values.KeyValue;

public final class Maps {
    public static Map mapOf(KeyValue... entries) {
        Pair[] pairs = new Pair[entries.length];
        for (int i = 0; i < entries.length; i++) {
            pairs[i] = new Pair(entries[i].first, entries[i].second);
        }
        return MapsKt.mapOf(pairs);
    }
}
