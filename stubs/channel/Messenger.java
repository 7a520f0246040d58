// Stand-in for the Flutter engine's binary messenger: channels meet in memory, and call() and listen()
// play the absent Dart side.
package channel;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import results.PendingResult;

public final class Messenger {
    private final Map<String, CallHandler> handlers = new HashMap<>();
    private final Map<String, Function1> listeners = new HashMap<>();

    public void setHandler(String name, CallHandler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    /** Native to Dart: the Dart listener of the channel gets the message, and reply gets its answer (null without one). */
    public void send(String name, Object message, Function1 reply) {
        Function1 listener = listeners.get(name);
        Object answer = listener == null ? null : listener.invoke(message);
        if (reply != null) {
            reply.invoke(answer);
        }
    }

    /** Dart to native: a method call; a channel without a handler answers notImplemented. */
    public void call(String name, String method, Object arguments, PendingResult result) {
        CallHandler handler = handlers.get(name);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new ChannelCall(method, arguments), result);
        }
    }

    public void listen(String name, Function1 listener) {
        listeners.put(name, listener);
    }
}
