// Stand-in for the Flutter engine's plugin type.
package plugins;

public interface Reply {
}
