// Stand-in for io.flutter.embedding.engine.FlutterEngine (the Flutter engine, not served): no Dart
// runs here; the engine holds its platform channel and the messages sent to the Dart side.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class FlutterEngine {
    private final PlatformChannel platformChannel = new PlatformChannel();

    /**
     * Events received by the Dart side, in order: each entry is {name, arguments}.
     */
    public final List<Object[]> receivedEvents = new ArrayList<>();

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public synchronized void receiveEvent(String name, Map<String, Object> args) {
        receivedEvents.add(new Object[]{name, args});
    }
}
