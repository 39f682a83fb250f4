// Stand-in for io.flutter.embedding.android.FlutterEngineConfigurator (Flutter, not served).
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {
    void configureFlutterEngine(FlutterEngine flutterEngine);
}
