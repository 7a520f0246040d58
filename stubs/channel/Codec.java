// Stand-in for the Flutter engine's message codec: messages stay objects in memory, so nothing is encoded.
package channel;

public final class Codec {
}
