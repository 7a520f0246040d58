// Stand-in for the Kotlin standard library's two-argument function type under this project's name.
package functions;

public interface BinaryFunction {
    Object apply(Object first, Object second);
}
