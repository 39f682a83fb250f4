package com.uc.sdk.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.model.cache.CmsFileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The CMS server is a local MockWebServer reached through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class CMSServiceTest {
    public static class Banner extends BaseCMSBizData {
        public String title;
    }

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final List<String> abTests = new ArrayList<>();
    private Application app;

    private final CMSUpdateCallback updateCallback = new CMSUpdateCallback() {
        @Override
        public void onComplete() {
            results.add("complete");
        }

        @Override
        public void onFail(String errorCode, String errorMessage) {
            results.add("fail " + errorCode);
        }
    };

    private final ABTestDataListener abTestListener = new ABTestDataListener() {
        @Override
        public void onABTestDataChanged(String testIds, String dataIds) {
            abTests.add(testIds + "|" + dataIds);
        }

        @Override
        public void onABTestStop() {
            abTests.add("stop");
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        PlatformInnerAPI.init(app);
        CMSService.getInstance().setEvn(1);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private void init() {
        CMSService.getInstance().init(app, () -> new CMSConfig.Builder().setUtdid("u1").setBid("999").build(),
                abTestListener, updateCallback);
    }

    private String result() throws InterruptedException {
        String result = results.poll(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String item(String resCode, String testId, String items) {
        return "{\"res_code\":\"" + resCode + "\",\"test_id\":\"" + testId + "\",\"data_id\":\"" + (testId.isEmpty() ? "" : "d-" + testId)
                + "\",\"start_time\":0,\"end_time\":0,\"items\":" + items + "}";
    }

    @Test
    public void fetchCacheReadBackListenAndForceUpdate() throws Exception {
        assertEquals("def", CMSService.getInstance().getParamConfig("cms_param", "def"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s1\",\"data\":["
                + item("cms_param", "", "[{\"value\":\"v1\"}]") + ","
                + item("cms_banner", "t1", "[{\"title\":\"hello\"}]") + "]}"));
        init();
        assertEquals("complete", result());
        String requestLine = server.takeRequest().getRequestLine();
        assertTrue(requestLine, requestLine.startsWith("GET http://cms-daily.example/open-cms?"));
        assertTrue(requestLine.contains("utdid=u1"));

        assertEquals("v1", CMSService.getInstance().getParamConfig("cms_param", "def"));
        CMSData<Banner> banner = CMSService.getInstance().getDataConfig("cms_banner", Banner.class);
        assertEquals("hello", banner.getBizData().title);
        assertEquals("t1", ABTestHelper.getInstance().getTestIds());
        assertEquals("d-t1", ABTestHelper.getInstance().getDataIds());
        assertEquals("[t1|d-t1]", abTests.toString());
        assertTrue(CmsFileCache.loadData("cms_banner").contains("hello"));

        // restart: the cache is read back, and its summary sent; the server has no change
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s1\"}"));
        init();
        assertEquals("complete", result());
        assertTrue(server.takeRequest().getRequestLine().contains("sum_info=s1"));
        assertEquals("hello", CMSService.getInstance().getDataConfig("cms_banner", Banner.class).getBizData().title);

        // a forced update without the summary brings a change to the listener; the A/B test has ended
        List<String> heard = new ArrayList<>();
        CMSService.getInstance().<Banner>addDataConfigListener("cms_banner",
                (resCode, data, hasUpdated) -> heard.add(resCode + "=" + data.getBizData().title));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s2\",\"data\":["
                + item("cms_banner", "", "[{\"title\":\"bye\"}]") + "]}"));
        BlockingQueue<String> forced = new LinkedBlockingQueue<>();
        CMSService.getInstance().forceCheckUpdateAll(new CMSUpdateCallback() {
            @Override
            public void onComplete() {
                forced.add("complete");
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                forced.add("fail");
            }
        });
        assertEquals("complete", forced.poll(10, TimeUnit.SECONDS));
        assertTrue(!server.takeRequest().getRequestLine().contains("sum_info"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cms_banner=bye]", heard.toString());
        assertEquals("def", CMSService.getInstance().getParamConfig("cms_param", "def"));
        assertEquals("stop", abTests.get(abTests.size() - 1));
        assertEquals(1, CMSService.getInstance().getAllEffectiveCMSData().size());
    }

    @Test
    public void failedFetchIsRetried() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"r\",\"data\":["
                + item("cms_retry", "", "[{\"value\":\"ok\"}]") + "]}"));
        init();
        assertEquals("fail -2", result());
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("complete", result());
        assertEquals("ok", CMSService.getInstance().getParamConfig("cms_retry", null));
    }
}
