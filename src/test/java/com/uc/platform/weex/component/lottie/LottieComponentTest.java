package com.uc.platform.weex.component.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.taobao.weex.WXSDKInstance;
import com.uc.util.base.encode.HashUtils;
import com.uc.weex.WeexTestEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The uc-lottie component of Weex pages. */
@RunWith(RobolectricTestRunner.class)
public class LottieComponentTest {
    /**
     * A minimal animation with no layers, enough to build a composition.
     */
    private static final String ANIMATION = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,\"layers\":[]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private WXSDKInstance instance;

    /**
     * Each call starts the engine and builds a new activity and instance, replacing the instance
     * field; the shared-URL test adds its second component to this same instance.
     */
    private LottieComponent lottie() throws Exception {
        WeexTestEnv.start(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        LottieComponent lottie = (LottieComponent) instance.createComponent("uc-lottie", "lottie");
        activity.setContentView(lottie.getHostView());
        return lottie;
    }

    /**
     * Counts under the list's own lock, since await polls while events for the loading component
     * are recorded.
     */
    private long fired(String type) {
        synchronized (instance.firedEvents) {
            return instance.firedEvents.stream().filter(e -> type.equals(e.type)).count();
        }
    }

    @Test
    public void jsonSrcLoadsThenPlayPauseResumeReset() throws Exception {
        LottieComponent lottie = lottie();
        AutoPlayLottieView view = (AutoPlayLottieView) lottie.getHostView();
        lottie.updateProperties(Collections.singletonMap("src", ANIMATION));
        // Both the composition and exactly one success event must be present before the controls
        // are used.
        WeexTestEnv.await(() -> view.getComposition() != null && fired("success") == 1);

        lottie.play();
        assertTrue(view.isAnimating());
        lottie.pause();
        assertFalse(view.isAnimating());
        lottie.resume();
        assertTrue(view.isAnimating());
        // The progress property is a string; "0.5" must move the view to half way, within 0.01.
        lottie.updateProperties(Collections.singletonMap("progress", "0.5"));
        assertEquals(0.5f, view.getProgress(), 0.01f);
        // Reset returns progress to 0 and stops the animation.
        lottie.reset();
        assertEquals(0f, view.getProgress(), 0.01f);
        assertFalse(view.isAnimating());

        // text that is no animation
        lottie.updateProperties(Collections.singletonMap("src", "{broken"));
        WeexTestEnv.await(() -> fired("fail") == 1);
        // The last event's error text for unparsable src is "Json parse error".
        assertEquals("Json parse error", instance.firedEvents.get(instance.firedEvents.size() - 1).params.get("error"));
    }

    /**
     * Writes a zip in the cache directory with one entry of the given name holding ANIMATION.
     */
    private File zip(String name, String entry) throws Exception {
        File zip = new File(app.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(ANIMATION.getBytes("UTF-8"));
        }
        return zip;
    }

    @Test
    public void zipFileIsUnpackedAndUrlIsDownloadedIntoTheCache() throws Exception {
        LottieComponent lottie = lottie();
        File zip = zip("anim.zip", "data.json");
        lottie.updateProperties(Collections.singletonMap("src", "weexfile://" + zip.getPath()));
        WeexTestEnv.await(() -> fired("success") == 1);
        // anim.zip is unpacked into a folder named after it without the extension, so data.json
        // lands in cache/anim.
        assertTrue(new File(app.getCacheDir(), "anim/data.json").isFile());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(ANIMATION));
        String url = server.url("/anim.json").toString();
        lottie.updateProperties(Collections.singletonMap("src", url));
        WeexTestEnv.await(() -> fired("success") == 2);
        // The second success event carries the downloaded URL.
        assertEquals(url, instance.firedEvents.get(instance.firedEvents.size() - 1).params.get("url"));
        // The download is stored under the external cache in Lottie/Cache, in a folder named by
        // HashUtils.getHashName of the URL.
        File cached = new File(app.getExternalCacheDir(), "Lottie/Cache/" + HashUtils.getHashName(url) + "/data.json");
        assertTrue(cached.isFile());
        server.shutdown();

        // an entry leading out of the folder fails the whole unpack
        File bad = zip("bad.zip", "../escape.json");
        lottie.updateProperties(Collections.singletonMap("src", "weexfile://" + bad.getPath()));
        WeexTestEnv.await(() -> fired("fail") == 1);
        // The failure is reported as "file unZip err".
        assertEquals("file unZip err", instance.firedEvents.get(instance.firedEvents.size() - 1).params.get("error"));
    }

    @Test
    public void twoComponentsAskingForAnUrlInFlightBothLoadIt() throws Exception {
        LottieComponent first = lottie();
        LottieComponent second = (LottieComponent) instance.createComponent("uc-lottie", "lottie2");
        MockWebServer server = new MockWebServer();
        // The 500 ms body delay keeps the first request in flight while the second component asks
        // for the same URL.
        server.enqueue(new MockResponse().setBody(ANIMATION).setBodyDelay(500, TimeUnit.MILLISECONDS));
        String url = server.url("/shared.json").toString();
        first.updateProperties(Collections.singletonMap("src", url));
        second.updateProperties(Collections.singletonMap("src", url));
        WeexTestEnv.await(() -> fired("success") == 2);
        // Both components reach success from a single request to the server.
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }
}
