package com.uc.platform.sample.toolbox.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.belnotec.ddlearn.R;
import com.uc.channelsdk.activate.ActivateRequestFactory;
import com.uc.channelsdk.base.config.Config;
import com.uc.channelsdk.data.Bridge;
import com.uc.channelsdk.data.UCLink;
import com.uc.channelsdk.install.check.InstallStateChecker;
import com.uc.platform.cache.MemoryCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Activation against a local channel server (the SDK's base URL setting points at it).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void activationSavesTheChannelTheTestScreenShows() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/v3/sdkActive".equals(request.getPath())
                        ? new MockResponse().setBody("{\"sessionToken\":\"s1\",\"matchResult\":{\"result\":100,\"ch\":\"ch_x\","
                        + "\"bid\":\"888\"},\"extraInfo\":{\"deeplink\":\"uclink://www.uc.cn/open?action=open_url\"}}")
                        : new MockResponse();
            }
        });
        server.start();
        Config.InstanceHolder.getInstance().baseUrl = server.url("/").toString().replaceAll("/$", "");
        // a fresh process: no bridge yet, nothing activated
        Bridge.instance = null;
        ActivateRequestFactory.sInitialized = false;
        InstallStateChecker.installState = 0;
        Application app = RuntimeEnvironment.getApplication();

        // the APK carries no channel here, so the default applies
        ChannelManager.init(app);
        assertEquals("default", ChannelManager.getCh());
        ChannelSdk.init(app);
        ChannelSdk.activate(app);

        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!"/v3/sdkActive".equals(request.getPath()));
        JSONObject packageInfo = new JSONObject(request.getBody().readUtf8()).getJSONObject("packageInfo");
        assertEquals("37101", packageInfo.getString("bid"));
        for (int i = 0; i < 300 && ChannelManager.getSavedBid().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("888", ChannelManager.getSavedBid());
        assertEquals("ch_x", ChannelManager.getSavedChannel());
        assertTrue(MemoryCache.Holder.getInstance().take("ch_link", true) instanceof UCLink);

        ChannelTestActivity screen = Robolectric.buildActivity(ChannelTestActivity.class).setup().get();
        assertEquals("ch_x", ((TextView) screen.findViewById(R.id.tv_channel_ch)).getText().toString());
        assertEquals("888", ((TextView) screen.findViewById(R.id.tv_channel_bid)).getText().toString());
    }
}
