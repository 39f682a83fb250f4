/*
 * Runs NetworkBoundResource through a real Retrofit call to a local MockWebServer and records
 * every Resource its LiveData emits. The load helper queues one canned response and builds a
 * resource whose call hits the feed endpoint and whose processing upper-cases the body. It then
 * turns the Robolectric main looper until a second emission arrives. The single test runs three
 * loads in a row against one server, so each queued response is used by the next call.
 */
package com.uc.platform.framework.net.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.uc.platform.framework.net.livedata.Resource;
import com.uc.platform.framework.net.livedata.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * NetworkBoundResource over Retrofit against a local server: LOADING, then SUCCESS, EMPTY or ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBoundResourceTest {
    interface Api {
        @GET("feed")
        Call<ResponseBody> feed();
    }

    private final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void setUp() throws IOException {
        server.start();
        // As on Android, Retrofit calls back on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        // Callbacks are posted to the main handler, so a result reaches the LiveData only when the
        // loop in load idles the main looper.
        api = new Retrofit.Builder().baseUrl(server.url("/")).callbackExecutor(main::post).build().create(Api.class);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private List<Resource<String>> load(MockResponse response) throws InterruptedException {
        server.enqueue(response);
        final Api api = this.api;
        NetworkBoundResource<String, ResponseBody> resource = new NetworkBoundResource<String, ResponseBody>() {
            @Override
            protected Call<ResponseBody> createCall() {
                return api.feed();
            }

            @Override
            protected String processResponse(ResponseBody body) {
                try {
                    // body.string() reads the whole body; an IOException is rethrown unchecked
                    // because this override declares no checked exceptions.
                    return body.string().toUpperCase();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        List<Resource<String>> results = new ArrayList<>();
        resource.getAsLiveData().observeForever(results::add);
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds in all. The loop stops
        // as soon as LOADING and the final state are both recorded; the sleep gives OkHttp's
        // thread time to finish the request.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first emission must be LOADING, so callers read index 1 as the outcome.
        assertEquals(Status.LOADING, results.get(0).status);
        return results;
    }

    @Test
    public void resultsFollowTheResponse() throws Exception {
        Resource<String> success = load(new MockResponse().setBody("feed")).get(1);
        assertEquals(Status.SUCCESS, success.status);
        assertEquals("FEED", success.data);

        // A 204 carries no content, and the resource reports it as EMPTY rather than SUCCESS.
        assertEquals(Status.EMPTY, load(new MockResponse().setResponseCode(204)).get(1).status);

        Resource<String> error = load(new MockResponse().setResponseCode(500)).get(1);
        assertEquals(Status.ERROR, error.status);
        // The message is the reason phrase MockWebServer sends with a 500 status.
        assertEquals("Server Error", error.message);
    }
}
