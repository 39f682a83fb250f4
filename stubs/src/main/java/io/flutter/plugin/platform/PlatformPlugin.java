// Stand-in for io.flutter.plugin.platform.PlatformPlugin (Flutter, not served): carries out the
// platform channel's requests on the activity; popping the last route finishes it.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin implements PlatformChannel.PlatformMessageHandler {
    private final Activity activity;
    private final PlatformChannel platformChannel;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
        this.platformChannel = platformChannel;
        platformChannel.setPlatformMessageHandler(this);
    }

    @Override
    public void popSystemNavigator() {
        activity.finish();
    }

    public void destroy() {
        platformChannel.setPlatformMessageHandler(null);
    }
}
