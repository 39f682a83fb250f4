/*
 * Drives the video compression JS calls through a JsPage the way a page would, and checks the
 * callbacks and state events that come back. setUp hands the three call names and the
 * CompressionJsApi constructor to the page container. video writes a file of a given size with
 * fake metadata, create invokes createCompression and waits for its callback, and await pumps the
 * main looper while sorting page.calls into results and states. Both lists are filled only inside
 * await, so every assertion follows an await.
 */
package com.uc.platform.sample.feature.compression.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.uc.platform.sample.JsPage;
import com.ucweb.common.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The video compression JS APIs called from a page; the state changes come back as events.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressionJsApiTest {
    /**
     * State events in arrival order, without progress; cleared between scenarios so index 0 and
     * lastState refer to the current task.
     */
    private final List<JSONObject> states = new ArrayList<>();
    /**
     * All other page calls, mostly "<callbackId> <code> <json>" lines; never cleared, so its size
     * counts every callback in the test.
     */
    private final List<String> results = new ArrayList<>();
    private JsPage page;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonUtil.init(app);
        page = new JsPage();
        JsPage.container().dispatchJsCall(new String[]{"video.createCompression", "video.handleCompression",
                "video.onCompressionStateChange"}, CompressionJsApi::new);
    }

    /**
     * setLength gives a file of exactly size bytes, all zeros, in the cache dir. Its metadata is
     * registered under the path, so the code under test reads the given bitrate and a 1280x720
     * frame without a real video.
     */
    private File video(String name, long size, int bitrate) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(bitrate));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /** Sorts the page's calls into results and state events, until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        // At most 2000 rounds of about 10 ms, roughly 20 s; an already true condition returns at
        // once without draining page.calls.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            // Runs tasks posted to the main looper, so callbacks posted there reach page.calls;
            // the sleep gives background work time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            while (!page.calls.isEmpty()) {
                String call = page.calls.remove(0);
                // Event lines are "event <name> <json>", so cutting the name prefix with its
                // trailing space leaves the JSON.
                if (call.startsWith("event video.onCompressionStateChange ")) {
                    JSONObject state = new JSONObject(call.substring("event video.onCompressionStateChange ".length()));
                    // Progress (state 1) comes only when the transcoder is slow enough to report it: skipped.
                    if (state.getInt("state") != 1) {
                        states.add(state);
                    }
                } else {
                    results.add(call);
                }
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * -1 when no state has arrived, so a wait on lastState stays false until a real state comes.
     */
    private int lastState() {
        return states.isEmpty() ? -1 : states.get(states.size() - 1).optInt("state");
    }

    /**
     * Waits until the newest result starts with callbackId, checks code 0, and returns the JSON
     * after "<callbackId> 0 ", from which the test reads task_id and compress_file_path.
     */
    private JSONObject create(String callbackId, File file) throws Exception {
        page.shell.sdkInvoke("video.createCompression", new JSONObject().put("file_path", file.getPath()).toString(), callbackId, 0);
        await(() -> results.size() > 0 && results.get(results.size() - 1).startsWith(callbackId));
        String result = results.get(results.size() - 1);
        assertTrue(result, result.startsWith(callbackId + " 0 "));
        return new JSONObject(result.substring((callbackId + " 0 ").length()));
    }

    @Test
    public void smallFilesGoOutAsTheyCameLargeOnesAreTranscodedAndCanBeStopped() throws Exception {
        // 1024 bytes: the single done state (2) names the input path itself, so no new file is
        // made.
        File small = video("small.mp4", 1024, 4000 * 1024);
        create("cb1", small);
        await(() -> states.size() == 1);
        assertEquals(2, states.get(0).getInt("state"));
        assertEquals(small.getPath(), states.get(0).getString("compress_file_path"));

        // progress (state 1) may come before the end
        states.clear();
        // 24 MiB (25,165,824 bytes) at the same bitrate: create returns a separate output path,
        // and the last state 2 names that path.
        File large = video("large.mp4", 24L * 1024 * 1024, 4000 * 1024);
        String output = create("cb2", large).getString("compress_file_path");
        await(() -> lastState() == 2);
        assertEquals(output, states.get(states.size() - 1).getString("compress_file_path"));
        assertEquals(large.length(), new File(output).length());

        states.clear();
        // 64 MiB, so the task is still running when the stop for its task_id arrives.
        String taskId = create("cb3", video("large2.mp4", 64L * 1024 * 1024, 4000 * 1024)).getString("task_id");
        page.shell.sdkInvoke("video.handleCompression", new JSONObject().put("task_id", taskId).put("action", "stop").toString(), "cb4", 0);
        // Four callbacks, cb1 to cb4, with state 3 last; the stop's own callback carries result
        // "1".
        await(() -> results.size() == 4 && lastState() == 3);
        assertEquals("cb4 0 {\"result\":\"1\"}", results.get(3));
    }
}
