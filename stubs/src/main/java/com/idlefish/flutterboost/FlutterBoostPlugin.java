// Stand-in for flutter_boost's FlutterBoostPlugin (not served): the boost channel; an event sent
// from the native side reaches the engine's Dart side.
package com.idlefish.flutterboost;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

public final class FlutterBoostPlugin {
    private final FlutterEngine engine;

    FlutterBoostPlugin(FlutterEngine engine) {
        this.engine = engine;
    }

    public void sendEvent(String name, Map<String, Object> args) {
        engine.receiveEvent(name, args);
    }
}
