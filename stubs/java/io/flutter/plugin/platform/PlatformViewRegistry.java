// Stand-in for Flutter's embedding (not served by the registries here): where a plugin registers its view types.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
