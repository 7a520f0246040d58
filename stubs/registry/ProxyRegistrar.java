// Stand-in for the webview plugin's proxy registrar: the messenger, instance manager and codec its APIs use.
package registry;

import channel.Codec;
import channel.Messenger;

import webview.InstanceManager;

public final class ProxyRegistrar {
    public final Messenger messenger;
    public final InstanceManager instanceManager;
    private final Codec codec = new Codec();

    public ProxyRegistrar(Messenger messenger, InstanceManager instanceManager) {
        this.messenger = messenger;
        this.instanceManager = instanceManager;
    }

    public Codec codec() {
        return codec;
    }
}
