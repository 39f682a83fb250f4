package com.uc.flutter.imp.channel;

import com.idlefish.flutterboost.e;

import java.util.Map;

/**
 * Sends an event to the Dart side over the flutter_boost channel.
 */
public final class FlutterMessageSender {
    private FlutterMessageSender() {
    }

    public static void send(String name, Map<String, Object> args) {
        e.pE().channel().sendEvent(name, args);
    }
}
