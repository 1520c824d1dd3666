// Stand-in for Flutter's embedding (not served by the registries here): marks the codec of creation params.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
