// Stand-in for Flutter's embedding (not served by the registries here): the channel transport between the
// platform side and Dart. Only what MethodChannel needs; the host (Flutter, or the host example) implements it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a call from the platform side to the Dart side of {@code channel}; {@code reply} may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Sets (or clears, with null) the platform-side handler of the calls that Dart sends on {@code channel}. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
