/*
 * Runs UpgradeManager against a MockWebServer. Checks, component checks and downloads report
 * through the two listeners set in setUp, which put tagged arrays on one queue, and next takes
 * them off while running the Robolectric main looper. Check answers are framed by encoded, with a
 * 16-byte header before gzipped JSON, and requests are read back from the server to check the same
 * framing. Network state is faked through the ConnectivityManager shadow and changed mid-test to
 * make a download fail and then resume.
 */
package com.uc.upgrade.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.util.base.crypto.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Each event is {tag, value}: ok with an UpgradeInfo, components with the map, done with the
     * file, or fail with the error code. Check and download failures both use fail, so a test must
     * know which call it is waiting for.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private Application app;
    private UpgradeManager manager;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        PlatformInnerAPI.init(app);
        setNetwork(true);
        UpgradeManager.init(app);
        manager = new UpgradeManager();
        manager.componentListener = new UpgradeListener() {
            @Override
            public void onCheckSucceeded(UpgradeParam param, UpgradeInfo result) {
                events.add(new Object[]{"ok", result});
            }

            @Override
            public void onCheckFailed(UpgradeParam param, int errCode, String errMsg) {
                events.add(new Object[]{"fail", errCode});
            }

            @Override
            public void onComponentsChecked(UpgradeParam param, Map<String, UpgradeInfo> result) {
                events.add(new Object[]{"components", result});
            }
        };
        manager.downloadCallback = new DownloadListener() {
            @Override
            public void onDownloadProgress(UpgradeInfo info, File file, float progress) {
            }

            @Override
            public void onDownloadComplete(UpgradeInfo info, File file) {
                events.add(new Object[]{"done", file});
            }

            @Override
            public void onDownloadFailed(UpgradeInfo info, int errCode, String errDetails) {
                events.add(new Object[]{"fail", errCode});
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void setNetwork(boolean connected) {
        // Builds Wi-Fi info whose state and detailed state both follow the flag, and sets it as
        // the active network so the manager's connectivity checks see it.
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** The next callback; the main looper runs meanwhile, as what the download posts to it runs on a device. */
    private Object[] next() throws InterruptedException {
        Object[] event = null;
        // Runs up to 600 rounds of idling followed by a 50 ms poll, about 30 seconds in all before
        // the assertion fails with no callback.
        for (int i = 0; i < 600 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("no callback", event != null);
        return event;
    }

    /** The server's answer: 16-byte header (gzip flag set) and the gzipped JSON. */
    public static MockResponse encoded(String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(json.getBytes("UTF-8"));
        }
        // Only bytes 0, 1 and 3 are set; the remaining twelve stay zero, and the gzipped JSON
        // follows directly.
        byte[] header = new byte[16];
        header[0] = 0x60;
        header[1] = 1;
        header[3] = (byte) 0xD0;
        return new MockResponse().setBody(new Buffer().write(header).write(zipped.toByteArray()));
    }

    @Test
    public void checkUpgradeHearsUpgradeNoneAndFailure() throws Exception {
        server.enqueue(encoded("{\"status\":1,\"version\":\"2.0\",\"downloadUrl\":\"http://127.0.0.1/a.apk\",\"md5\":\"m\","
                + "\"size\":3,\"notice\":{\"content\":\"new\"},\"keyValues\":[{\"key\":\"net_type\",\"value\":\"2\"}]}"));
        server.enqueue(encoded("{\"status\":0,\"keyValues\":[{\"key\":\"cutpeak\",\"value\":\"true\"}]}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        // serverUrl points at the mock server. The three checks below consume the three answers
        // queued above, in order.
        builder.serverUrl = server.url("/upgrade").toString();
        builder.upgradeType = 1;
        builder.productId = "ddlearn";
        UpgradeParam param = builder.build();

        manager.checkUpgrade(param);
        Object[] event = next();
        UpgradeInfo info = (UpgradeInfo) event[1];
        assertEquals("ok", event[0]);
        assertTrue(info.hasNewVersion());
        assertEquals("ddlearn", info.getName());
        assertEquals("2.0", info.getVersion());
        assertEquals("2", info.getExtra("net_type"));
        // The request uses the same 16-byte header, followed by plain JSON from byte 16 that
        // carries product_id. Only the first and fourth header bytes are checked.
        byte[] sent = server.takeRequest().getBody().readByteArray();
        assertEquals(0x5F, sent[0]);
        assertEquals((byte) 0xCE, sent[3]);
        assertEquals("ddlearn", JSON.parseObject(new String(sent, 16, sent.length - 16, "UTF-8")).getString("product_id"));

        manager.checkUpgrade(param);
        info = (UpgradeInfo) next()[1];
        // An answer with status 0 has no new version, and its cutpeak key becomes isCutPeak.
        assertFalse(info.hasNewVersion());
        assertTrue(info.isCutPeak());

        manager.checkUpgrade(param);
        // An HTTP error arrives as fail with the status code itself.
        assertArrayEquals(new Object[]{"fail", 503}, next());

        // the connection drops while the answer is read
        server.enqueue(encoded("{\"status\":0}").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        manager.checkUpgrade(param);
        // The dropped body is reported with code 104 rather than an HTTP status.
        assertArrayEquals(new Object[]{"fail", 104}, next());
    }

    @Test
    public void componentsCheckAndUnreadableAnswer() throws Exception {
        server.enqueue(encoded("{\"status\":4,\"components\":[{\"name\":\"c1\",\"version\":\"2\",\"md5\":\"m\","
                + "\"keyValues\":[{\"key\":\"k\",\"value\":\"v\"}]}]}"));
        server.enqueue(encoded("{\"status\":0,\"keyValues\":[{\"key\":\"cutpeak\",\"value\":\"true\"}]}"));
        // Plain JSON without the header, used as the answer for the third check.
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        builder.serverUrl = server.url("/upgrade").toString();
        builder.upgradeType = 3;
        ComponentParam.Builder component = new ComponentParam.Builder();
        component.mName = "c1";
        component.mVersion = "1";
        builder.componentsRequest.add(component.build());
        UpgradeParam param = builder.build();

        manager.checkUpgrade(param);
        // The components answer is keyed by component name, and each component's keyValues become
        // its extras.
        UpgradeInfo c1 = ((Map<String, UpgradeInfo>) next()[1]).get("c1");
        assertTrue(c1.hasNewVersion());
        assertEquals("v", c1.getExtra("k"));

        // no update: every requested component is answered, with the server's cut-peak flag
        manager.checkUpgrade(param);
        c1 = ((Map<String, UpgradeInfo>) next()[1]).get("c1");
        assertFalse(c1.hasNewVersion());
        assertTrue(c1.isCutPeak());

        // an answer without the protocol header is not read
        manager.checkUpgrade(param);
        // It is reported as fail with code 105.
        assertArrayEquals(new Object[]{"fail", 105}, next());
    }

    @Test
    public void startDownload2ChecksMd5AndResumesAfterNetworkReturns() throws Exception {
        final byte[] content = new byte[100 * 1024];
        // Seed 7 makes the 100 KiB content identical on every run.
        new Random(7).nextBytes(content);
        final AtomicBoolean down = new AtomicBoolean(true);
        // Runs on the server's threads. While down is set, each request switches the network off
        // and drops the socket before any response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // under the same lock as the test's restore, so no late part turns the network off again
                synchronized (down) {
                    if (down.get()) {
                        setNetwork(false);
                        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                    }
                }
                // The manager is expected to send a closed range. substring(6) drops the bytes=
                // prefix, so bytes=0-1023 gives from 0 and to 1023. Because copyOfRange's end is
                // exclusive, it needs to + 1 to return those 1024 bytes.
                String[] range = request.getHeader("Range").substring(6).split("-");
                int from = Integer.parseInt(range[0]);
                int to = Integer.parseInt(range[1]);
                return new MockResponse().setResponseCode(206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(content, from, to + 1)));
            }
        });
        UpgradeResponse info = new UpgradeResponse();
        info.name = "app.apk";
        info.downloadUrl = server.url("/app.apk").toString();
        info.size = content.length;
        // The expected hash is taken from the served bytes, so a complete download must match it.
        info.md5 = Md5Util.toHex(MessageDigest.getInstance("MD5").digest(content));

        manager.startDownload2(info);
        // The first request drops while the network goes off, which the manager reports as fail
        // 306.
        assertArrayEquals(new Object[]{"fail", 306}, next());

        synchronized (down) {
            down.set(false);
            setNetwork(true);
        }
        // The connectivity broadcast is what lets the download resume. Idling the main looper
        // delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Object[] event = next();
        assertEquals("done", event[0]);
        assertArrayEquals(content, Files.readAllBytes(((File) event[1]).toPath()));
        // More than four requests reached the server, so the resumed download came in several
        // ranged parts.
        assertTrue(server.getRequestCount() > 4);

        // a file whose MD5 does not match is not delivered
        info.md5 = "0";
        ((File) event[1]).delete();
        manager.startDownload2(info);
        // The earlier file is deleted first, so the download runs again; a result that does not
        // match the bogus hash is reported as fail 302.
        assertArrayEquals(new Object[]{"fail", 302}, next());
    }
}
