// Stand-in for io.flutter.embedding.engine.systemchannels.PlatformChannel (Flutter, not served):
// the system channel the platform plugin listens on.
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {
    public interface PlatformMessageHandler {
        void popSystemNavigator();
    }

    PlatformMessageHandler handler;

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * What the Dart side sends when its last route is popped (SystemNavigator.pop).
     */
    public void popSystemNavigator() {
        if (handler != null) {
            handler.popSystemNavigator();
        }
    }
}
