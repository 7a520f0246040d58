package app.bridge;

import core.SharedChannel;

/** Holds the app channel while its handler is set. */
public final class PendingSession {
    public final SharedChannel channel;

    public PendingSession(SharedChannel channel) {
        this.channel = channel;
    }
}
