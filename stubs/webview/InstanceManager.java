// Stand-in for the webview plugin's instance manager: the native objects Dart still knows, by identity.
package webview;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class InstanceManager {
    private final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    public void addInstance(Object instance) {
        instances.add(instance);
    }

    public void remove(Object instance) {
        instances.remove(instance);
    }

    public boolean containsInstance(Object instance) {
        return instances.contains(instance);
    }
}
