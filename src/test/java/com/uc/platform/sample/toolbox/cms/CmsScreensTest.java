/*
 * Exercises the CMS tool screens (CMSMockActivity, CMSDataDetailActivity and CmsActivity) against
 * a MockWebServer reached through the http proxy properties. setUp starts the server, sets the
 * proxy, initialises ActivityTracker and PlatformInnerAPI, and picks CMS environment 1. Each test
 * then calls initCms, which queues a first update reply and waits for the request that init sends.
 * Later replies are each enqueued just before the action that requests them, because MockWebServer
 * serves queued responses in order. tearDown clears the mock config and the proxy.
 */
package com.uc.platform.sample.toolbox.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotec.ddlearn.R;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.toolbox.cms.tools.AbTestListener;
import com.uc.platform.sample.toolbox.cms.tools.CMSDataDetailActivity;
import com.uc.platform.sample.toolbox.cms.tools.CMSMockActivity;
import com.uc.platform.sample.toolbox.cms.tools.CmsConfigProvider;
import com.uc.platform.sample.toolbox.cms.tools.CmsTools;
import com.uc.platform.sample.toolbox.cms.tools.CmsUpdateListener;
import com.uc.sdk.cms.CMSService;
import com.ut.device.UTDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The CMS tool screens against a local CMS server, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsScreensTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().mApplication = app;
        PlatformInnerAPI.init(app);
        // the daily CMS server, plain http
        CMSService.getInstance().setEvn(1);
    }

    @After
    public void tearDown() throws Exception {
        // CMSService is a singleton, so its mock config is reset so the next test does not start
        // with it.
        CMSService.getInstance().setMockCMSConfig(null);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Polls up to 2000 times at 10 ms, idling the main looper each round, so asynchronous CMS work
     * gets about 20 s.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The CMS service as boot starts it, with its first update answered. */
    private void initCms() throws InterruptedException {
        // The reply is queued before init because init sends an update request straight away.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s0\"}"));
        CmsTools tools = CmsTools.SingletonHolder.getInstance();
        // The config provider and both listeners share the one CmsTools singleton.
        CMSService.getInstance().init(app, new CmsConfigProvider(tools, app), new AbTestListener(tools), new CmsUpdateListener(tools, app));
        // Waits up to 20 s for that first request; a null result means init sent none, and the
        // test fails here.
        assertNotNull(server.takeRequest(20, TimeUnit.SECONDS));
    }

    @Test
    public void mockConfigNeedsUtdidThenForcesAnUpdateWhoseItemsTheDataListShows() throws Exception {
        initCms();
        await(() -> "CMS数据更新成功".equals(ShadowToast.getTextOfLatestToast()));

        CMSMockActivity mock = Robolectric.buildActivity(CMSMockActivity.class).setup().get();
        EditText utdid = mock.findViewById(R.id.et_utdid);
        // With the utdid field empty, UpdateCMS sets an error on the field and sends nothing, so
        // the request count stays at 1, the init request.
        mock.UpdateCMS(null);
        assertEquals("utdid不能为空.", utdid.getError().toString());
        assertEquals(1, server.getRequestCount());

        // getUtdid fills the field with the device's utdid as UTDevice reports it.
        mock.getUtdid(null);
        assertEquals(UTDevice.getUtdid(mock), utdid.getText().toString());
        // This reply holds one resource, cms_test_paramConfig, with a single item whose value is
        // v1.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s1\",\"data\":[{\"res_code\":\"cms_test_paramConfig\","
                + "\"test_id\":\"\",\"data_id\":\"\",\"start_time\":0,\"end_time\":0,\"items\":[{\"value\":\"v1\"}]}]}"));
        mock.UpdateCMS(null);
        // The forced update must send the field's utdid as "utdid=" in its request line.
        assertTrue(server.takeRequest(20, TimeUnit.SECONDS).getRequestLine().contains("utdid=" + utdid.getText()));
        TextView info = mock.findViewById(R.id.tv_info);
        await(() -> "success".equals(info.getText().toString()));

        CMSDataDetailActivity list = Robolectric.buildActivity(CMSDataDetailActivity.class).setup().get();
        RecyclerView items = list.findViewById(R.id.rv_cms);
        // Both counts must reach 1: the adapter gets the data asynchronously, and the children
        // exist only after layout.
        await(() -> items.getAdapter().getItemCount() == 1 && items.getChildCount() == 1);
        assertEquals("cms_test_paramConfig", ((TextView) items.getChildAt(0)).getText().toString());
        // Clicking the row opens a dialog whose detail text must include the item's value v1.
        items.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String detail = ((TextView) dialog.findViewById(R.id.tv_detail_info)).getText().toString();
        assertTrue(detail, detail.contains("v1"));
    }

    @Test
    public void cmsScreenReadsItsResourcesAndShowsTheForcedUpdate() throws Exception {
        initCms();

        CmsActivity cms = Robolectric.buildActivity(CmsActivity.class).setup().get();
        TextView info = cms.findViewById(R.id.tv_info);
        // The 500 makes the screen show a failure text with "code=" in it. The next reply, s1,
        // then produces the success text.
        server.enqueue(new MockResponse().setResponseCode(500));
        cms.forceCheckUpdate(null);
        await(() -> info.getText().toString().startsWith("更新失败: code="));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s1\"}"));
        cms.forceCheckUpdate(null);
        await(() -> "更新成功".equals(info.getText().toString()));
    }

    @Test
    public void cmsScreenTakesAnEmptyMultiDataList() throws Exception {
        initCms();

        CmsActivity cms = Robolectric.buildActivity(CmsActivity.class).setup().get();
        TextView info = cms.findViewById(R.id.tv_info);
        // A multi-data resource with an empty items list must still end in the success text.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s1\",\"data\":[{\"res_code\":\"cms_test_MultiDataConfig\","
                + "\"test_id\":\"\",\"data_id\":\"\",\"start_time\":0,\"end_time\":0,\"items\":[]}]}"));
        cms.forceCheckUpdate(null);
        await(() -> "更新成功".equals(info.getText().toString()));
    }

    @Test
    public void aClosedCmsScreenNoLongerHearsChanges() throws Exception {
        initCms();
        // A first CmsActivity is built and fully destroyed, so anything it left listening is still
        // around when the next change arrives.
        Robolectric.buildActivity(CmsActivity.class).setup().pause().stop().destroy();

        CmsActivity cms = Robolectric.buildActivity(CmsActivity.class).setup().get();
        TextView info = cms.findViewById(R.id.tv_info);
        // The item carries an icon, which gives each screen that hears the change something to
        // load.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"sum_info\":\"s1\",\"data\":[{\"res_code\":\"cms_test_MultiDataConfig\","
                + "\"test_id\":\"\",\"data_id\":\"\",\"start_time\":0,\"end_time\":0,\"items\":[{\"icon\":\"a.png\"}]}]}"));
        cms.forceCheckUpdate(null);
        // the change reaches the open screen alone: the closed one would load into a destroyed activity
        await(() -> "更新成功".equals(info.getText().toString()));
        // This final idle runs any main-thread work still queued, so work posted to the destroyed
        // screen would run inside the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
