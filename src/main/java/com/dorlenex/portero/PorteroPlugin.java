/*
 * Plugs two native players into Flutter: on attach it registers one factory under each view-type
 * string, and each create call builds a new ImouNativeView or DahuaNativeView for that view id,
 * passing the creation arguments and the engine's messenger.
 */
package com.dorlenex.portero;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** The plugin's start: registers one platform-view factory per native view. */
public class PorteroPlugin implements FlutterPlugin {
    /**
     * The Dart side must name one of these strings exactly to get the matching view.
     */
    public static final String IMOU_VIEW_TYPE = "com.dorlenex.portero/imou_view";
    public static final String DAHUA_VIEW_TYPE = "com.dorlenex.portero/dahua_view";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Read once here, so both factories hand the same engine messenger to every view they
        // create.
        final BinaryMessenger messenger = binding.getBinaryMessenger();
        binding.getPlatformViewRegistry().registerViewFactory(IMOU_VIEW_TYPE,
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public PlatformView create(Context context, int viewId, Object args) {
                        // StandardMessageCodec decodes the creation params, and this cast assumes
                        // the Dart side sent a map.
                        return new ImouNativeView(context, viewId, (Map<String, Object>) args, messenger);
                    }
                });
        binding.getPlatformViewRegistry().registerViewFactory(DAHUA_VIEW_TYPE,
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public PlatformView create(Context context, int viewId, Object args) {
                        return new DahuaNativeView(context, viewId, (Map<String, Object>) args, messenger);
                    }
                });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
