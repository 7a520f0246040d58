/*
 * Sends one method call with a map of arguments straight into the engine's messenger and records
 * the single answer in its fields. await drives the main looper until background work has posted
 * that answer. toString prints the answer on one line and shortens byte arrays to their length.
 */
package com.meltanor.hhhzds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import results.PendingResult;

/** Plays the Dart side: one method call on a channel of a started MainActivity, and its answer. */
final class Dart implements PendingResult {
    boolean answered;
    boolean notImplemented;
    Object value;
    String code;
    String message;

    static Dart call(MainActivity activity, String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Reads key/value pairs; a trailing key without a value is dropped, so three items give
        // one entry.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Dart reply = new Dart();
        activity.engine.messenger.call(channel, method, arguments, reply);
        return reply;
    }

    /** Runs the main looper until the answer, which background work posts there, has come (10 s at most). */
    Dart await() throws InterruptedException {
        // 2000 rounds with a 5 ms sleep give the 10 s limit; if no answer came, it returns with
        // answered still false.
        for (int i = 0; !answered && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return this;
    }

    @Override
    public void success(Object value) {
        answered = true;
        this.value = value;
    }

    @Override
    public void error(String code, String message, Object details) {
        // Keeps the code and message; details are not recorded.
        answered = true;
        this.code = code;
        this.message = message;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        if (notImplemented) {
            return "notImplemented";
        }
        if (code != null) {
            return "error " + code + ": " + message;
        }
        return value instanceof byte[] ? "PNG, " + ((byte[]) value).length + " bytes" : "success " + value;
    }
}
