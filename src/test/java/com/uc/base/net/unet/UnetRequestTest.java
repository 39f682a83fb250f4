package com.uc.base.net.unet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.uc.base.net.unet.impl.UnetEngineImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnetRequestTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void engineStartsAndRunsPostedTasks() throws Exception {
        UnetEngineImpl engine = TestEngine.start();
        final CountDownLatch ran = new CountDownLatch(1);
        engine.post(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void syncRequest() throws Exception {
        TestEngine.start();
        server.enqueue(new MockResponse().setResponseCode(201).setHeader("X-Reply", "yes").setBody("created"));
        HttpRequest2.RequestBuilder builder = new HttpRequest2.RequestBuilder();
        builder.setUrl(server.url("/items").toString()).setMethod("POST").addHeader("X-Req", "1");
        builder.body = "hello".getBytes();
        HttpResponse2 response = builder.executeSync();
        assertSame(HttpException.OK, response.exception);
        assertEquals(201, response.mStatusCode);
        assertEquals("created", response.body.syncBodyStreamString());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST /items HTTP/1.1", recorded.getRequestLine());
        assertEquals("hello", recorded.getBody().readUtf8());
    }
}
