/*
 * Exercises the channel SDK under Robolectric: activation requests, back navigation views, link
 * parsing and stats beacons. setUp starts a MockWebServer and installs an SdkConfig aimed at it
 * into ChannelConfig.Holder. It also initialises the stats reporter and AppConfig with the same
 * key and builds a new Bridge, whose lifecycleHandler the tests drive. Tests read what the server
 * received with takeRequest, and let main-thread work run by idling or advancing the main looper.
 */
package com.uc.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.uc.channelsdk.activate.ActivateRequest;
import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.ChannelManager;
import com.uc.channelsdk.back.view.BackViewManager;
import com.uc.channelsdk.back.view.LabelView;
import com.uc.channelsdk.base.request.AppConfig;
import com.uc.channelsdk.data.ActivateResponse;
import com.uc.channelsdk.data.Bridge;
import com.uc.channelsdk.data.SdkConfig;
import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.data.UCLinkParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Channel SDK jobs against a local channel server (SdkConfig.baseUrl points at it).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ChannelManager channel;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        SdkConfig config = new SdkConfig("KEY");
        config.baseUrl = server.url("/").toString().replaceAll("/$", "");
        ChannelConfig.Holder.instance.value = config;
        ChannelConfig.Holder.instance.statsReporter.init(app, false, "KEY", config.baseUrl);
        AppConfig.AppConfigHolder.getInstance().mContext = app;
        AppConfig.AppConfigHolder.getInstance().mAppKey = "KEY";
        // A new Bridge per test, so each test starts with its own Bridge.instance and handlers.
        Bridge.instance = new Bridge(app);
        channel = Bridge.instance.lifecycleHandler;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round (about 5 s in
     * all), until ref is set. It never fails on timeout, so the caller's assertions then meet a
     * null.
     */
    private static void awaitMain(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void activationPostsAndMapsTheResult() throws Exception {
        // matchResult supplies channel, bid and btype. extraInfo's deeplink is a uclink whose
        // action is open_url, and inActiveDays is 9.
        server.enqueue(new MockResponse().setBody("{\"sessionToken\":\"s1\",\"matchResult\":{\"result\":100,"
                + "\"ch\":\"ch_x\",\"bid\":\"888\",\"btype\":\"b\"},\"extraInfo\":{\"deeplink\":"
                + "\"uclink://www.uc.cn/open?action=open_url&show_back=1&src_desc=Src\",\"inActiveDays\":\"9\"}}"));
        final AtomicReference<ActivateResponse> result = new AtomicReference<>();
        channel.dataCollector.listener = new Bridge.ResultCallback() {
            @Override
            public void onResult(int errorCode, ActivateResponse response) {
                result.set(response);
            }
        };
        // Builds the activation request and runs it on the collector's queue; the listener set
        // just before receives the mapped response.
        ActivateRequest request = channel.dataCollector.buildRequest(0, false);
        channel.dataCollector.requestQueue.execute(request);

        // Waits up to 5 s for the POST; takeRequest gives null if nothing arrived.
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v3/sdkActive", recorded.getPath());
        JSONObject body = new JSONObject(recorded.getBody().readUtf8());
        assertEquals("KEY", body.getJSONObject("packageInfo").getString("appKey"));
        assertEquals("1", body.getJSONObject("extraInfo").getString("is_new"));

        // The callback is seen only once the main looper has run, so it is awaited while the
        // looper is idled.
        awaitMain(result);
        assertEquals("ch_x", result.get().channel);
        assertEquals("888", result.get().bid);
        assertEquals("9", result.get().inactiveDays);
        assertEquals("open_url", result.get().uclink.params.action);
    }

    @Test
    public void deepLinkShowsBackLabelThenArrowAndGoesBack() {
        // Registers a launcher activity for com.example.src, the link's src_pkg, so that going
        // back has something to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.src", "com.example.src.Main"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.src", "com.example.src.Main"), filter);
        // A set-up activity gives the back view somewhere to attach, and the test checks the view
        // has a parent.
        Robolectric.buildActivity(Activity.class).setup();

        UCLink link = UCLinkParser.parse(Uri.parse("uclink://www.uc.cn/open?src_pkg=com.example.src&show_back=1&src_desc=Src"));
        // With show_back=1, the handler puts a LabelView on screen, held as sdkState.view.
        channel.backHandler.dispatch(link, false, true);
        BackViewManager manager = Bridge.instance.sdkState;
        assertTrue(manager.view instanceof LabelView);
        assertNotNull(manager.view.getParent());

        // After 5 s of looper time the label has been replaced by the arrow view. Clicking it
        // removes the view and starts the source package's launcher activity.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(manager.view instanceof BackViewManager.ArrowView);
        manager.view.performClick();
        assertNull(manager.view);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.src", started.getComponent().getPackageName());
    }

    /**
     * Native graphics mode makes drawing write real pixels that getPixel can read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backViewsKeepTheirColourWhenDrawnAgain() {
        Robolectric.buildActivity(Activity.class).setup();
        // back_color=ff0000 is expected to paint Color.RED, both while the label shows and after
        // the arrow replaces it.
        UCLink link = UCLinkParser.parse(Uri.parse("uclink://www.uc.cn/open?src_pkg=com.example.src&show_back=1&src_desc=Src&back_color=ff0000"));
        channel.backHandler.dispatch(link, false, true);
        BackViewManager manager = Bridge.instance.sdkState;
        assertEquals(Color.RED, drawTwice(manager.view).getPixel(2, 2));

        // The arrow view has replaced the label by now, and its colour is checked the same way.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(Color.RED, drawTwice(manager.view).getPixel(2, 2));
    }

    /**
     * Measures with spec 0 (UNSPECIFIED, size 0) so the view takes its own size, then lays it out
     * and draws it twice onto one bitmap. A colour that holds only for the first draw would show
     * in the pixels. A view measured 0 wide or high would make createBitmap throw.
     */
    private static Bitmap drawTwice(View view) {
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void parserUnwrapsUcwebLinksAndRejectsOtherSchemes() {
        // A ucweb link carries the real uclink encoded in its __uclink__ parameter. The parser
        // decodes it and reads src_ch and the extra k from that inner link.
        UCLink link = UCLinkParser.parse(Uri.parse("ucweb://x?__uclink__=" + Uri.encode("uclink://y/KEY/p?src_ch=c1&k=v")));
        assertEquals("c1", link.srcChannel);
        assertEquals("v", link.params.getExtra("k"));
        // Any other scheme, here http, gives null.
        assertNull(UCLinkParser.parse(Uri.parse("http://y/p?src_ch=c1")));
    }

    @Test
    public void statsBeaconIsSentToCollect() throws Exception {
        // Initialised again with true before reporting, where setUp used false.
        ChannelConfig.Holder.instance.statsReporter.init(app, true, "KEY", ChannelConfig.Holder.instance.value.baseUrl);
        // An empty 200 response answers the beacon.
        server.enqueue(new MockResponse());
        HashMap<String, String> params = new HashMap<>();
        params.put("src_pkg", "com.example.src");
        ChannelConfig.Holder.instance.statsReporter.report("a_sw_bk", params);

        // The beacon carries its data in the query string of /v2/collect: the event id, the app
        // key and each reported parameter.
        Uri beacon = Uri.parse(server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/v2/collect", beacon.getPath());
        assertEquals("a_sw_bk", beacon.getQueryParameter("ch_eventid"));
        assertEquals("KEY", beacon.getQueryParameter("app_key"));
        assertEquals("com.example.src", beacon.getQueryParameter("src_pkg"));
    }
}
