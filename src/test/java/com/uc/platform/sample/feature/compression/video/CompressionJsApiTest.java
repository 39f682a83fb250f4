package com.uc.platform.sample.feature.compression.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.uc.base.jssdk.JsBridge;
import com.uc.base.jssdk.JsBridgeHost;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.nezha.WebHost;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.webcontainer.WebContainerImpl;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The video compression JS APIs called from a page; the state changes come back as events.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressionJsApiTest {
    static final class Page implements JsBridgeHost {
        final List<JSONObject> states = new CopyOnWriteArrayList<>();
        final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        public void addJavascriptInterface(Object object, String name) {
        }

        @Override
        public String getUrl() {
            return "https://page.test/video.html";
        }

        @Override
        public void fireEvent(String event, JSONObject params) {
            if ("video.onCompressionStateChange".equals(event)) {
                states.add(params);
            }
        }

        @Override
        public void invokeCallback(String callbackId, int status, String response) {
            results.add(callbackId + " " + status + " " + response);
        }
    }

    private final Page page = new Page();
    private ShellJsInterface shell;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonUtil.init(app);
        WebHost.start();
        ServiceManager2.getInstance().appContext = app;
        ServiceRegistry.InstanceHolder.getInstance().register(WebContainerBridge.class, WebContainerImpl.class);
        ServiceManager2.getInstance().getService(WebContainerBridge.class).dispatchJsCall(
                new String[]{"video.createCompression", "video.handleCompression", "video.onCompressionStateChange"},
                CompressionJsApi::new);
        JsSdkManager manager = JsSdkManager.Holder.getInstance();
        JsBridge bridge = new JsBridge(page, manager.dispatcher, manager.apiConfig, page.hashCode());
        manager.bridges.register(bridge.id, bridge);
        shell = new ShellJsInterface(bridge);
    }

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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private JSONObject create(String callbackId, File file) throws Exception {
        shell.sdkInvoke("video.createCompression", new JSONObject().put("file_path", file.getPath()).toString(), callbackId, 0);
        await(() -> page.results.size() > 0 && page.results.get(page.results.size() - 1).startsWith(callbackId));
        String result = page.results.get(page.results.size() - 1);
        assertTrue(result, result.startsWith(callbackId + " 0 "));
        return new JSONObject(result.substring((callbackId + " 0 ").length()));
    }

    @Test
    public void smallFilesGoOutAsTheyCameLargeOnesAreTranscodedAndCanBeStopped() throws Exception {
        File small = video("small.mp4", 1024, 4000 * 1024);
        create("cb1", small);
        await(() -> page.states.size() == 1);
        assertEquals(2, page.states.get(0).getInt("state"));
        assertEquals(small.getPath(), page.states.get(0).getString("compress_file_path"));

        File large = video("large.mp4", 24L * 1024 * 1024, 4000 * 1024);
        String output = create("cb2", large).getString("compress_file_path");
        await(() -> page.states.size() == 2);
        assertEquals(2, page.states.get(1).getInt("state"));
        assertEquals(output, page.states.get(1).getString("compress_file_path"));
        assertEquals(large.length(), new File(output).length());

        String taskId = create("cb3", video("large2.mp4", 64L * 1024 * 1024, 4000 * 1024)).getString("task_id");
        shell.sdkInvoke("video.handleCompression", new JSONObject().put("task_id", taskId).put("action", "stop").toString(), "cb4", 0);
        await(() -> page.results.size() == 4 && page.states.size() == 3);
        assertEquals("cb4 0 {\"result\":\"1\"}", page.results.get(3));
        assertEquals(3, page.states.get(2).getInt("state"));
    }
}
