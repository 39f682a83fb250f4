/*
 * Exercises HttpRequest2 against a MockWebServer bound to loopback, with the shared engine started
 * before each test. Most tests run requests with executeSync, which returns an HttpResponse2
 * carrying the exception, status code, headers and body. One test passes a callback and starts the
 * request with createRequest().prepare(). The tests cover reading a body across buffer boundaries,
 * uploads as bytes or as fixed-length or chunked streams, and the error codes for a short upload,
 * a refused connection and a cancel. They also check that a redirect is followed as GET. bytes(n)
 * makes repeatable data so sent and received bytes can be compared exactly.
 */
package com.uc.base.net.unet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.uc.base.net.unet.impl.UnetEngineImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnetRequestTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        TestEngine.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HttpRequest2.RequestBuilder request(String path, String method) {
        HttpRequest2.RequestBuilder builder = new HttpRequest2.RequestBuilder();
        builder.setUrl(server.url(path).toString()).setMethod(method);
        return builder;
    }

    private static byte[] bytes(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            // The product is truncated to a byte, so the pattern repeats every 256 bytes; for
            // example, i = 9 gives 279, stored as 23.
            data[i] = (byte) (i * 31);
        }
        return data;
    }

    @Test
    public void engineStartsAndRunsPostedTasks() throws Exception {
        // start returns an engine that is already inited, even when setUp has started it before.
        UnetEngineImpl engine = TestEngine.start();
        final CountDownLatch ran = new CountDownLatch(1);
        engine.post(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        // The latch shows the posted Runnable ran within 5 s.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void anEngineWithACacheDirStarts() throws Exception {
        Engine.EngineConfig config = new Engine.EngineConfig();
        config.cacheDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // Built and inited directly with a cache dir set, rather than through createEngine.
        UnetEngineImpl engine = new UnetEngineImpl();
        engine.setConfig(config);
        engine.init();
        TestEngine.await(engine::isInited);
    }

    @Test
    public void syncRequestGivesStatusHeadersAndBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setHeader("X-Reply", "yes").setBody("created"));
        // 100 KiB, which is 102400 bytes.
        byte[] large = bytes(100 * 1024);
        server.enqueue(new MockResponse().setBody(new Buffer().write(large)));

        HttpRequest2.RequestBuilder builder = request("/items", "POST");
        builder.addHeader("X-Req", "1");
        HttpResponse2 response = builder.executeSync();
        // Success is signalled by the shared HttpException.OK instance, so it is compared by
        // identity.
        assertSame(HttpException.OK, response.exception);
        assertEquals(201, response.mStatusCode);
        // The headers' text form lists each header as "Name: value".
        assertTrue(response.headers.toString().contains("X-Reply: yes"));
        assertEquals("created", response.body.syncBodyStreamString());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST /items HTTP/1.1", recorded.getRequestLine());
        assertEquals("1", recorded.getHeader("X-Req"));

        // A body larger than the stream's buffer comes in several reads.
        HttpResponse2 big = request("/large", "GET").executeSync();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The raw stream is read in 5000-byte chunks until -1. 102400 bytes take at least 21 reads
        // (20 × 5000 + 2400), and more if a read returns less.
        InputStream in = big.body.mSyncDataStream;
        byte[] chunk = new byte[5000];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        big.close();
        assertArrayEquals(large, out.toByteArray());
    }

    @Test
    public void asyncRequestDeliversBufferedBody() throws Exception {
        server.enqueue(new MockResponse().setBody("async body"));
        final List<String> events = new CopyOnWriteArrayList<>();
        final HttpResponse2[] response = new HttpResponse2[1];
        final CountDownLatch completed = new CountDownLatch(1);
        HttpRequest2.RequestBuilder builder = request("/async", "GET");
        // Set on the builder before createRequest so the created request reports to it.
        builder.callback = new HttpCallback() {
            @Override
            public void onResponse(HttpResponse2 r) {
                response[0] = r;
                events.add("response " + r.mStatusCode);
            }

            @Override
            public void onRedirect(HttpResponse2 r) {
                events.add("redirect");
            }

            @Override
            public void onError(HttpException e) {
                events.add("error " + e.errorCode());
            }

            @Override
            public void onComplete() {
                // The body is read here in onComplete, from the response kept in onResponse, after
                // the buffered body has arrived.
                events.add("complete " + response[0].body.dataString());
                completed.countDown();
            }
        };
        // prepare starts the request asynchronously, and the test then waits on the latch.
        builder.createRequest().prepare();
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        // No redirect or error occurred: one response, then completion with the whole body.
        assertEquals("[response 200, complete async body]", events.toString());
    }

    @Test
    public void uploadsBytesFixedLengthAndChunkedStreams() throws Exception {
        // 70 KiB, which is 71680 bytes, sent three ways.
        byte[] data = bytes(70 * 1024);
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("ok"));
        }

        HttpRequest2.RequestBuilder bytesUpload = request("/bytes", "POST");
        bytesUpload.body = data;
        assertEquals("ok", bytesUpload.executeSync().body.syncBodyStreamString());
        HttpRequest2.RequestBuilder fixed = request("/fixed", "PUT");
        // With the stream length known, the request is sent with Content-Length 71680.
        fixed.setUpload(new ByteArrayInputStream(data), data.length);
        assertEquals("ok", fixed.executeSync().body.syncBodyStreamString());
        HttpRequest2.RequestBuilder chunked = request("/chunked", "POST");
        // A length of -1 makes the upload use chunked transfer encoding.
        chunked.setUpload(new ByteArrayInputStream(data), -1);
        assertEquals("ok", chunked.executeSync().body.syncBodyStreamString());

        for (String path : new String[] {"/bytes", "/fixed", "/chunked"}) {
            RecordedRequest recorded = server.takeRequest();
            assertEquals(path, recorded.getPath());
            assertArrayEquals(recorded.getBody().readByteArray(), data);
            boolean isChunked = "chunked".equals(recorded.getHeader("Transfer-Encoding"));
            // Only the /chunked request is chunked; the other two carry Content-Length.
            assertEquals(path, path.equals("/chunked"), isChunked);
            if (!isChunked) {
                assertEquals(String.valueOf(data.length), recorded.getHeader("Content-Length"));
            }
        }
    }

    @Test
    public void uploadStreamEndingEarlyFails() throws Exception {
        HttpRequest2.RequestBuilder builder = request("/short", "PUT");
        // The stated length is 100, but the stream ends after 10 bytes, which the request reports
        // as error -1003.
        builder.setUpload(new ByteArrayInputStream(bytes(10)), 100);
        assertEquals(-1003, builder.executeSync().exception.errorCode());
    }

    @Test
    public void refusedConnectionIsReported() throws Exception {
        // The url is taken before shutdown so it points at a port that now refuses connections.
        String url = server.url("/gone").toString();
        server.shutdown();
        HttpRequest2.RequestBuilder builder = new HttpRequest2.RequestBuilder();
        HttpResponse2 response = builder.setUrl(url).executeSync();
        // A refused connection is reported as -102, with no body.
        assertEquals(-102, response.exception.errorCode());
        assertNull(response.body);
    }

    @Test
    public void redirectIsFollowedAsGet() throws Exception {
        // 302 points to /next, and the second reply is what the client receives.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/next"));
        server.enqueue(new MockResponse().setBody("landed"));
        HttpRequest2.RequestBuilder builder = request("/start", "POST");
        builder.body = "form".getBytes();
        HttpResponse2 response = builder.executeSync();
        assertEquals(200, response.mStatusCode);
        assertEquals("landed", response.body.syncBodyStreamString());
        assertEquals("POST /start HTTP/1.1", server.takeRequest().getRequestLine());
        // The POST was followed by a GET to /next, so the method changed across the redirect.
        assertEquals("GET /next HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void cancelWhileReadingAbortsTheBody() throws Exception {
        // At 10 bytes per second, the 1000 bytes would take about 100 s, so the body is still
        // arriving when the cancel comes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes(1000))).throttleBody(10, 1, TimeUnit.SECONDS));
        final HttpRequest2 request = request("/slow", "GET").createRequest();
        // Returns with the body still streaming, since reading it is what the cancel later
        // interrupts.
        HttpResponse2 response = request.executeSync();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The 300 ms delay lets the body read get under way before cancel.
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
                request.cancel();
            }
        }.start();
        try {
            response.body.syncBodyStreamString();
            fail("read a canceled body");
        } catch (HttpException e) {
            // A canceled request makes the body read throw with error code -3.
            assertEquals(-3, e.errorCode());
        }
    }
}
