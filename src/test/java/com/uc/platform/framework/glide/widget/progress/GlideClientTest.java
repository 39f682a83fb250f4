/*
 * Loads a generated PNG through Glide from a local MockWebServer using GlideRequestManager's
 * string load, then checks the decoded size, the requested path and that the registered progress
 * listener fired. Progress is only checked after the main looper idles, and tearDown resets Glide,
 * the progress registry and the server so no state carries over.
 */
package com.uc.platform.framework.glide.widget.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.uc.platform.framework.glide.GlideRequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Glide with the GlideClient module: GlideRequestManager builders, images fetched over OkHttp
 * through the progress-reporting body, from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class GlideClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        Glide.tearDown();
        ProgressRegistry.registry.clear();
        server.shutdown();
    }

    @Test
    public void imageLoadsOverOkHttpReportingProgress() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 image, so the decoded width and height show that the server's bytes were used.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
        server.start();
        AtomicInteger progress = new AtomicInteger();
        ProgressRegistry.registry.put("test", (ProgressResponseBody.ProgressListener) progress::incrementAndGet);

        // The cast relies on Glide.with returning the module's GlideRequestManager, which offers
        // loadFromString.
        GlideRequestManager manager = (GlideRequestManager) Glide.with(RuntimeEnvironment.getApplication());
        FutureTarget<Bitmap> target = manager.asBitmap().loadFromString(server.url("/a.png").toString()).submit();
        // FutureTarget.get is waited on from a separate thread, since Glide rejects a blocking get
        // on the main thread, which the test runs on.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(() -> target.get(20, TimeUnit.SECONDS)).get();

        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        assertEquals("/a.png", server.takeRequest().getPath());
        // Lets any progress work queued on the main looper run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.get() > 0);
    }
}
