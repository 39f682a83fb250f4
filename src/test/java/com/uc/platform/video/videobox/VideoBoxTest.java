/*
 * Drives one video box end to end on Robolectric. A shadow media player is registered for a fixed
 * URI with a one-minute duration, and the box obtained for an activity gets that URI and a
 * container whose inline and full-screen panels are captured into fields as the box creates them.
 * The main looper is advanced by hand, so preparation, the queued start, progress updates and the
 * auto-hide timer run at set points. The test then checks seeking, the inline controls, entering
 * and leaving full screen, and that destroying the activity releases the box.
 */
package com.uc.platform.video.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.platform.video.R;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoBoxAttachable;
import com.uc.platform.video.videobox.controller.BasicControlPanel;
import com.uc.platform.video.videobox.controller.FullControlPanel;
import com.uc.platform.video.videobox.holder.BoundHolder;
import com.uc.platform.video.videobox.layer.ContainerLayer;
import com.uc.platform.video.videobox.model.VideoBoxMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoBoxTest {
    /**
     * Only the key that ties the shadow media player's media info to the URI handed to the box;
     * nothing is fetched from it.
     */
    private static final String URL = "http://127.0.0.1/video.mp4";

    /**
     * Assigned inside the container's layer factories, so each stays null until the box calls
     * createNormalLayer or createFullscreenLayer.
     */
    private View normalPanel, fullPanel;

    @Test
    public void playsOnSystemPlayerWithInlineAndFullScreenControls() {
        // MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay, so the total
        // time label reads "01:00" and about one second of idle time shows "00:01".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The same activity must map to the same box; the last line checks that a fresh activity
        // gets a different one.
        VideoBox box = VideoBoxManager.getVideoBox(activity);
        assertSame(box, VideoBoxManager.getVideoBox(activity));
        // getUri is overridden to return URL; the empty marker only satisfies the BoundHolder
        // constructor.
        box.setUriProcessor(new BoundHolder<VideoBoxMarker>(new VideoBoxMarker() { }) {
            @Override
            public String getUri() {
                return URL;
            }
        }).setContainer(new ContainerLayer<Object>(null, container) {
            @Override
            protected VideoBoxAttachable createNormalLayer() {
                BasicControlPanel panel = new BasicControlPanel(activity);
                normalPanel = panel.getTouchView();
                return panel;
            }

            @Override
            protected VideoBoxAttachable createFullscreenLayer() {
                FullControlPanel panel = new FullControlPanel(activity);
                fullPanel = panel.getTouchView();
                return panel;
            }
        });
        // 1200 ms of looper time lets preparation and the start run and moves the position past
        // one second but not two, which the current-time label shows as "00:01".
        idle(1200);
        // prepared, then the queued start: playing, screen kept on, progress shown
        assertEquals(3, box.getPlayerState());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("01:00", text(normalPanel, R.id.view_total_time));
        assertEquals("00:01", text(normalPanel, R.id.view_current_time));

        box.seekTo(30000);
        idle(600);
        // The position is read through the core VideoBox class and compared with >= because
        // playback keeps moving during the 600 ms idle.
        assertTrue(box.getDuration() == 60000 && ((com.uc.platform.video.videobox.core.VideoBox) box).getPosition() >= 30000);

        // a tap shows the inline controls, which hide again after 3 s
        View controls = normalPanel.findViewById(R.id.layout_video_control);
        tap(normalPanel);
        assertEquals(View.VISIBLE, controls.getVisibility());
        normalPanel.findViewById(R.id.view_video_play).performClick();
        // Clicking the play view while in state 3 must move the box to state 4.
        assertEquals(4, box.getPlayerState());
        // 3100 ms is just past the 3 s auto-hide.
        idle(3100);
        assertEquals(View.GONE, controls.getVisibility());

        // full screen: landscape request, box on the decor overlay, the full-screen panel swapped in
        normalPanel.findViewById(R.id.view_to_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(box.isFullScreen());
        box.prepare(); // what the host does on the configuration change
        // The full-screen panel must now sit inside the box's video layout; this is only checked
        // after prepare has run.
        assertSame(box.getVideoLayout(), fullPanel.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // back leaves full screen: portrait, box back in its container, the inline panel again
        fullPanel.findViewById(R.id.img_back).performClick();
        // Leaving full screen repeats the prepare step used on entering, before orientation and
        // parents are checked.
        box.prepare();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertSame(container, ((View) box.getVideoBoxView()).getParent());
        // The full-screen panel is detached from its parent, not just hidden.
        assertNull(fullPanel.getParent());
        assertSame(box.getVideoLayout(), normalPanel.getParent());

        controller.pause().stop().destroy();
        // Destroying the activity clears the box's activity and returns the player state to 0.
        assertNull(box.getBoxActivity());
        assertEquals(0, box.getPlayerState());
        assertNotSame(box, VideoBoxManager.getVideoBox(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    /**
     * Advances the main looper's clock by ms and runs every message that falls due, which is how
     * the timers in the test fire.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A down and an up at the same point, 50 ms apart, with the same down time, so the view sees
     * one tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
