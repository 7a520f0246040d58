// Stand-in for the Kotlin standard library's one-argument function type under this project's name.
package functions;

public interface UnaryFunction {
    Object apply(Object input);
}
