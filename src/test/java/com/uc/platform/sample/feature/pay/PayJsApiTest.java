package com.uc.platform.sample.feature.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.uc.account.sdk.AccountTestEnv;
import com.uc.browser.paysdk.config.PaySdkConfig;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.JsPage;
import com.uc.platform.sample.feature.payment.PaySdkAccount;
import com.uc.platform.sample.feature.payment.PaySdkAppInfo;
import com.uc.platform.sample.feature.payment.PaySdkCrypto;
import com.uc.platform.sample.feature.payment.PaySdkLogger;
import com.uc.platform.sample.feature.payment.PaySdkNetConfig;
import com.uc.platform.sample.feature.payment.PaySdkStats;
import com.uc.sdk.cms.CMSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The pay JS APIs called from a page. A local server is the CMS (through the proxy settings) and,
 * by the CMS's uc_pay_server_host, the pay server; the WeChat and Alipay apps answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJsApiTest {
    private final MockWebServer server = new MockWebServer();
    private final AccountTestEnv account = new AccountTestEnv();
    private JsPage page;
    private ActivityController<Activity> top;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestLine();
                if (path.contains("/open-cms")) {
                    return new MockResponse().setBody("{\"code\":0,\"sum_info\":\"p\",\"data\":[{\"res_code\":\"uc_pay_server_host\","
                            + "\"test_id\":\"\",\"data_id\":\"\",\"start_time\":0,\"end_time\":0,\"items\":[{\"value\":\""
                            + server.url("/pay").toString() + "\"}]}]}");
                } else if (path.contains(" /pay/order/create")) {
                    return new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"biz_id\":\"b1\",\"pay_type\":\"ALIPAY\","
                            + "\"token\":\"tk\",\"order_id\":\"o1\",\"trade_id\":\"t1\",\"third_pay_info\":\"app_id=1&biz=x\"}}");
                } else if (path.contains(" /pay/order/query")) {
                    return new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"order_id\":\"o1\",\"trade_status\":\"WAIT_PAY\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        account.start(app);
        ActivityTracker.getInstance().mApplication = app;
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        top = Robolectric.buildActivity(Activity.class).setup();
        PlatformInnerAPI.init(app);
        CMSService.getInstance().setEvn(1);
        CMSService.getInstance().init(app, null, null, null);
        // the adapters PaySdkInitTask fills
        PaySdkConfig config = PaySdkConfig.getInstance();
        config.statHandler = new PaySdkStats();
        config.logHandler = new PaySdkLogger();
        config.appInfoProvider = new PaySdkAppInfo();
        config.netConfig = new PaySdkNetConfig();
        config.cryptoHandler = new PaySdkCrypto();
        config.accountProvider = new PaySdkAccount();
        // the pay APIs registered as boot task 17 does
        page = new JsPage();
        JsPage.container().dispatchJsCall(new String[]{"pay.ucpay", "pay.createUCOrder", "pay.queryUCOrder"}, PayJsApiHandler::new);
        await(1);
    }

    @After
    public void tearDown() throws Exception {
        top.pause().stop().destroy();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        account.stop();
        server.shutdown();
    }

    /** Waits until the page has that many calls, or until the CMS has the pay host (count 1 here). */
    private void await(int calls) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ready = calls == 1 && page.calls.isEmpty()
                    ? CMSService.getInstance().getParamConfig("uc_pay_server_host", null) != null
                    : page.calls.size() >= calls;
            if (ready) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void paymentsEndUnpaidThroughTheCallbackOrTheResultEvent() throws Exception {
        // WeChat is not installed: an error with code 1
        page.shell.sdkInvoke("pay.ucpay", "{\"pay_info\":\"{\\\"appid\\\":\\\"wx1\\\"}\",\"business_id\":\"b\",\"token\":\"t\","
                + "\"trade_id\":\"tr\",\"price\":1,\"entry\":\"e\",\"type\":\"WEIXIN\"}", "cb1", 0);
        await(1);
        assertEquals("cb1 4 {\"code\":1,\"msg\":\"wechat not installed\"}", page.calls.get(0));
        // Alipay's cashier is left without paying: code 2
        page.shell.sdkInvoke("pay.ucpay", "{\"pay_info\":\"app_id=1\",\"business_id\":\"b\",\"token\":\"t\","
                + "\"trade_id\":\"tr\",\"price\":1,\"entry\":\"e\",\"type\":\"ALIPAY\"}", "cb2", 0);
        await(2);
        assertTrue(page.calls.get(1), page.calls.get(1).startsWith("cb2 0 {\"code\":2"));
        page.shell.sdkInvoke("pay.ucpay", "{\"type\":\"ALIPAY\"}", "cb3", 0);
        await(3);
        assertTrue(page.calls.get(2), page.calls.get(2).startsWith("cb3 3 "));

        // the order is created on the pay server, then paid: the result comes as the event
        page.shell.sdkInvoke("pay.createUCOrder", "{\"biz_id\":\"b1\",\"scene\":\"s\",\"pay_amount\":100,\"product_id\":7,"
                + "\"pay_type\":\"ALIPAY\",\"entry\":\"e\"}", "cb4", 0);
        await(5);
        assertTrue(page.calls.get(3), page.calls.get(3).startsWith("cb4 0 ") && page.calls.get(3).contains("\"order_id\":\"o1\""));
        assertTrue(page.calls.get(4), page.calls.get(4).startsWith("event UCEVT_PAY_ResultNotify {\"code\":2"));

        page.shell.sdkInvoke("pay.queryUCOrder", "{\"biz_id\":\"b1\",\"order_id\":\"o1\",\"token\":\"tk\"}", "cb5", 0);
        await(6);
        assertTrue(page.calls.get(5), page.calls.get(5).startsWith("cb5 0 ") && page.calls.get(5).contains("\"trade_status\":\"WAIT_PAY\""));
    }
}
