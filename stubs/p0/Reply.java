// Stand-in for the Flutter engine's plugin type.
package p0;

public interface Reply {
}
