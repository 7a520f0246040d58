// Stand-in for the Flutter engine's first-frame state: ready once the engine has drawn its first frame;
// pending holds the gate that waits for it.
package splash;

public final class SplashView {
    public boolean ready;
    public Object pending;
}
