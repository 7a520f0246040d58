// Stand-in for the Flutter engine: its plugins and its in-memory messenger.
package plugins;

import channel.Messenger;

public class PluginHost extends Session {
    public final Messenger messenger = new Messenger();
}
