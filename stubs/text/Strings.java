// Stand-in for the Kotlin standard library's text helpers under this project's name; hands on to kotlin-stdlib.
package text;

import kotlin.text.StringsKt;

public final class Strings {
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
