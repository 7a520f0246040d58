// Stand-in for the Flutter engine's method-call result; its answers are in results.PendingResult.
package channel;

public interface CallResult {
}
