// Stand-in for the Flutter engine's method-call result: one of its three answers goes back to Dart.
package results;

import channel.CallResult;

public interface PendingResult extends CallResult {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}
