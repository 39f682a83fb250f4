// Stand-in for flutter_boost's FlutterBoost (not served), under the shrunk names its callers use:
// pE() is the shared instance, aki its engine; channel() is the boost channel to the Dart side.
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.FlutterEngine;

public final class e {
    private static e sInstance;

    public final FlutterEngine aki = new FlutterEngine();

    private final FlutterBoostPlugin channel = new FlutterBoostPlugin(aki);

    public static synchronized e pE() {
        if (sInstance == null) {
            sInstance = new e();
        }
        return sInstance;
    }

    public FlutterBoostPlugin channel() {
        return channel;
    }
}
