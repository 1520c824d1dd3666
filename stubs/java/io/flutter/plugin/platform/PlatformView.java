// Stand-in for Flutter's embedding (not served by the registries here): a native view shown inside Flutter.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    default void onFlutterViewAttached(View flutterView) {}

    default void onFlutterViewDetached() {}

    void dispose();

    default void onInputConnectionLocked() {}

    default void onInputConnectionUnlocked() {}
}
