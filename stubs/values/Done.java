// Stand-in for the Kotlin standard library's Unit value under this project's name.
package values;

public final class Done {
    public static final Done INSTANCE = new Done();
}
