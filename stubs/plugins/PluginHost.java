// Stand-in for the Flutter engine: its plugins and its in-memory messenger.
package plugins;

import channel.Messenger;

import k0.Session;

public class PluginHost extends Session {
    public final Messenger messenger = new Messenger();
}
