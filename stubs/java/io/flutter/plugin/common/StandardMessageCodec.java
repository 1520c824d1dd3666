// Stand-in for Flutter's embedding (not served by the registries here): the codec a PlatformViewFactory names
// for its creation params; the host hands the params over already decoded (a Map).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
