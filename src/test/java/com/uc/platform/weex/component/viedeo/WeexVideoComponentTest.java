/*
 * Builds a Weex video component through a WXSDKInstance under Robolectric, attaches its wrapper to
 * a real activity and sets its playStatus to play. It then checks that playback follows the
 * instance's activity pause and resume calls, and that the page receives start, pause, start and
 * finish events in that order. ShadowMediaPlayer is given a 2000 ms clip for the source before
 * anything is created, so the shadow player can prepare that URL. The main looper is advanced by
 * hand with idle, so every timed player callback runs only when the test allows it.
 */
package com.uc.platform.weex.component.viedeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.uc.platform.weex.R;
import com.uc.weex.WeexTestEnv;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video component of Weex pages plays through the activity's video box. */
@RunWith(RobolectricTestRunner.class)
public class WeexVideoComponentTest {
    /**
     * The loopback URL only serves as the key under which ShadowMediaPlayer looks up the media
     * info registered in the test; nothing is fetched over the network.
     */
    private static final String SRC = "http://127.0.0.1/weex.mp4";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper by ms of fake time and runs every task due in that window,
     * which is where the shadow player's posted progress and completion callbacks fire.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsItsSrcFollowsTheActivityAndTellsThePage() throws Exception {
        // MediaInfo(2000, 0) gives the clip a 2000 ms duration and no preparation delay; it has to
        // be registered before the player sets this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(2000, 0));
        WeexTestEnv.start(app);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        WeexVideoComponent video = (WeexVideoComponent) instance.createComponent("video", "video");
        video.getAttrs().put("src", SRC);
        video.getAttrs().put("poster", "");
        // The component's event set names start, pause and finish, the three types the final
        // assertion expects to see fired to the instance.
        video.getEvents().addAll(Arrays.asList("start", "pause", "finish"));
        WeexVideoWrapper wrapper = video.getHostView();
        activity.setContentView(wrapper);

        video.updateProperties(Collections.singletonMap("playStatus", "play"));
        // 1200 ms of fake time lets the player prepare and start well inside the 2000 ms clip, so
        // it is still playing when checked.
        idle(1200);
        assertTrue(wrapper.videoBox.isPlaying());
        assertEquals(View.GONE, wrapper.findViewById(R.id.iv_start_icon).getVisibility());

        // the page pauses with its activity and plays on when it comes back
        instance.onActivityPause();
        assertFalse(wrapper.videoBox.isPlaying());
        instance.onActivityResume();
        idle(100);
        assertTrue(wrapper.videoBox.isPlaying());

        // Counting 1200 ms before the pause, 100 ms after the resume and 2000 ms more, fake time
        // runs past the 2000 ms clip, so completion fires and the start icon becomes visible
        // again.
        idle(2000);
        assertEquals(View.VISIBLE, wrapper.findViewById(R.id.iv_start_icon).getVisibility());
        // The first start comes from the play status, the pause from the activity pause, the
        // second start from the resume, and finish from reaching the end of the clip.
        assertEquals(Arrays.asList("start", "pause", "start", "finish"), instance.firedEvents.stream()
                .map(e -> e.type).collect(Collectors.toList()));
        host.pause().stop().destroy();
    }
}
