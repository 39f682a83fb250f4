/*
 * Builds a NetRequest with every stage replaced and sends it to a local server. OkClient performs
 * the HTTP exchange. The converter brackets the outgoing body, the parser turns the reply text
 * into an Integer, and the processor doubles it and rejects negatives. The builder's
 * ResultListener and the ResponseListener added in send both append to events. Tests read events
 * as soon as send returns, so the whole exchange has finished by then. One test checks a success
 * end to end; the other checks that each failure stage yields its own ErrorResponse.
 */
package com.uc.base.net.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RequestBuilder → NetRequest → RequestQueue → HttpClient2 against a local server: the body is
 * decoded, parsed and processed, and the listeners get the result or an ErrorResponse.
 */
public class NetRequestTest {

    /** The host's HTTP client (the app's clients are HttpUrlConnectionClient and the pay SDK's), over okhttp. */
    static final class OkClient implements HttpClient2 {
        /**
         * Supplied by the library through the ClientFactory. Each request ends in either onData or
         * onHttpError on it.
         */
        final ResponseCallback callback;
        String url;
        String method;
        byte[] body;

        OkClient(ResponseCallback callback) {
            this.callback = callback;
        }

        /**
         * Tag, headers and content type are dropped, so only url, method and body reach the
         * server.
         */
        public void setTag(String tag) {}
        public void setUrl(String url) { this.url = url; }
        public void addHeader(String headerStr) {}
        public void setRequestHeader(String headers) {}
        public void setContentType(String type) {}
        public void setMethod(String method) { this.method = method; }
        public void writeBody(byte[] body) { this.body = body; }
        public void disconnect() {}
        public void connect() {}

        public void execute() {
            try {
                Request request = new Request.Builder().url(url)
                        .method(method, body == null ? null : RequestBody.create(null, body)).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // Any non-2xx response is reported with its code and reason. MockWebServer's 404
                // gives "Client Error", which the listener sees as HTTP_ERROR:404:Client Error.
                if (!response.isSuccessful()) {
                    callback.onHttpError(response.code(), response.message());
                    return;
                }
                byte[] data = response.body().bytes();
                // An empty body arrives here with length 0, and the library reports it as
                // EMPTY_ERROR without calling the parser.
                callback.onData(data, data.length);
            } catch (Exception e) {
                // Any failure in the exchange is reported as code 500 with the exception text.
                callback.onHttpError(500, e.toString());
            }
        }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Shared by both kinds of listener, so it keeps the order in which the library calls them.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private NetRequest<Integer, String> request(String method, String body, String tag) {
        RequestBuilder<Integer, String> builder = new RequestBuilder<Integer, String>();
        // addQueryParam below turns "/num" into "/num?k=v" on the wire.
        builder.url = server.url("/num").toString();
        builder.mMethod = method;
        builder.mTag = tag;
        // GET requests pass a null body, so OkClient sends none.
        builder.body = body == null ? null : body.getBytes();
        // The extras "x" and "y" come back to the ResponseListener as the list [x, y].
        builder.addQueryParam("k", "v").addExtras("x", "y")
                .setClientFactory(new ClientFactory() {
                    public HttpClient2 createClient(ResponseCallback callback) {
                        return new OkClient(callback);
                    }
                })
                .setConverter(new BodyConverter() {
                    public byte[] convert(byte[] b) {
                        // Applied to the request body before sending: "q" goes out as "[q]".
                        return ("[" + new String(b) + "]").getBytes();
                    }
                })
                .setParser(new ResponseParser<Integer>() {
                    public Integer convert(byte[] data) {
                        String s = new String(data);
                        // "none" gives null, which the library reports as PARSE_ERROR. "21" gives
                        // 21.
                        return s.equals("none") ? null : Integer.valueOf(s);
                    }
                })
                .setProcessor(new ResultProcessor<Integer, String>() {
                    public String convert(Integer n) {
                        // A negative value such as -1 throws here, and the library reports it as
                        // PROCESS_ERROR.
                        if (n < 0) {
                            throw new IllegalArgumentException("negative");
                        }
                        // For example, 21 becomes "n=42".
                        return "n=" + n * 2;
                    }
                })
                .setListener(new ResultListener<String>() {
                    public void onStart(Object tag) { events.add("start " + tag); }
                    public void onSucceed(Object tag) { events.add("succeed " + tag); }
                    public void onFail(Object tag, ErrorResponse e) { events.add("fail " + tag); }
                });
        return builder.build();
    }

    private void send(NetRequest<Integer, String> request) {
        // Adding the listener is the only step here, yet the request has run by the time send
        // returns.
        request.addListener(new ResponseListener<String>() {
            public void onSuccess(String data, List<Object> extras) {
                events.add("success " + data + " " + extras);
            }

            public void onError(ErrorResponse e, List<Object> extras) {
                events.add("error " + e.describe());
            }
        });
    }

    @Test
    public void responseIsParsedProcessedAndDelivered() throws Exception {
        server.enqueue(new MockResponse().setBody("21"));
        send(request("POST", "q", "t1"));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/num?k=v", recorded.getPath());
        assertEquals("[q]", recorded.getBody().readUtf8());
        // The builder listener's succeed comes first, then the result with its extras, and start
        // last.
        assertEquals("[succeed t1, success n=42 [x, y], start t1]", events.toString());
    }

    @Test
    public void failuresReachListenersAsErrorResponses() {
        // The five requests take these replies in order: 404, empty body, "none", "-1" and "1".
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("none"));
        server.enqueue(new MockResponse().setBody("-1"));
        server.enqueue(new MockResponse().setBody("1"));
        for (int i = 0; i < 5; i++) {
            // same tag each time: a failed request has left the queue, so the next one is sent
            send(request("GET", null, "t"));
        }
        List<String> errors = new ArrayList<String>();
        for (String e : events) {
            // Keeps only the ResponseListener outcomes and drops start, succeed and fail.
            if (e.startsWith("error") || e.startsWith("success")) {
                errors.add(e);
            }
        }
        assertEquals("[error HTTP_ERROR:404:Client Error, error EMPTY_ERROR, error PARSE_ERROR, "
                + "error PROCESS_ERROR, success n=2 [x, y]]", errors.toString());
        // As with succeed in the success test, the builder listener's fail for the first request
        // is recorded before anything else.
        assertEquals("fail t", events.get(0));
    }
}
