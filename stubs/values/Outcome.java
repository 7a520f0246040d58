// Stand-in for the Kotlin standard library's Result under this project's name: the value it carries.
package values;

public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }
}
