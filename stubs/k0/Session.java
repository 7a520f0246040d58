// Stand-in for the Flutter engine's plugin registry: sender.send(plugin) adds a plugin to the engine.
package k0;

import java.util.ArrayList;
import java.util.List;

import p0.Reply;

public class Session {
    public final Session sender = this;
    public final List<Reply> plugins = new ArrayList<>();

    public void send(Reply plugin) {
        plugins.add(plugin);
    }
}
