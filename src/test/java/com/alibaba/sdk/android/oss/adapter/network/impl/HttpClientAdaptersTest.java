/*
 * Sends the same PUT through DefaultHttpClient once for each HttpClient.ClientType value against a
 * loopback MockWebServer. Each round checks the response code, header and body the client reads,
 * then the request line, headers and body the server recorded.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl;

import static org.junit.Assert.assertEquals;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;
import com.alibaba.sdk.android.oss.adapter.network.HttpResponse2;
import com.alibaba.sdk.android.oss.d;
import com.uc.base.net.unet.TestEngine;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OkHttp and unet clients behind DefaultHttpClient send the same request and read the same answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientAdaptersTest {
    /**
     * One server serves every round; each round adds its own queued response.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Puts d.hK().JP back to OKHTTP, whichever type the last round left there, so later tests
        // start from the same value.
        d.hK().JP = HttpClient.ClientType.OKHTTP;
        server.shutdown();
    }

    @Test
    public void okhttpAndUnetSendTheSameRequest() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        TestEngine.start();
        // Every enum value is tried, so a new client type is covered without changing this loop.
        for (HttpClient.ClientType type : HttpClient.ClientType.values()) {
            d.hK().JP = type;
            // One response is queued per round, and responses are served first in, first out, so
            // each round's client reads its own answer.
            server.enqueue(new MockResponse().setResponseCode(201).setHeader("ETag", "\"e1\"").setBody("done"));
            HttpRequestImpl request = new HttpRequestImpl();
            request.setUrl(server.url("/bucket/key?partNumber=1").toString());
            request.setMethod("PUT");
            request.addHeader("Content-Type", "application/octet-stream");
            request.addHeader("Authorization", "OSS ak:sig");
            request.setBytes("part".getBytes());

            // Created after JP is set, inside the loop, so each round builds a new client.
            HttpClient client = DefaultHttpClient.create();
            HttpResponse2 response = client.send(request);
            // The type name is the assertion message, so a failure names the client type.
            assertEquals(type.name(), 201, response.code());
            assertEquals(type.name(), "\"e1\"", response.header("ETag"));
            assertEquals(type.name(), "done", response.getBody().value());
            assertEquals(201, client.errCode());
            client.close();

            // takeRequest blocks until a request has been recorded, and the queue is first in,
            // first out, so this is the request this round just sent.
            RecordedRequest sent = server.takeRequest();
            assertEquals(type.name(), "PUT /bucket/key?partNumber=1 HTTP/1.1", sent.getRequestLine());
            assertEquals(type.name(), "OSS ak:sig", sent.getHeader("Authorization"));
            assertEquals(type.name(), "application/octet-stream", sent.getHeader("Content-Type"));
            assertEquals(type.name(), "part", sent.getBody().readUtf8());
        }
    }
}
