// Stand-in for the Flutter engine's plugin registry: sender.send(plugin) adds a plugin to the engine.
package plugins;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public final Session sender = this;
    public final List<Reply> plugins = new ArrayList<>();

    public void send(Reply plugin) {
        plugins.add(plugin);
    }
}
