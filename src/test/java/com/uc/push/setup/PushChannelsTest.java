/*
 * Sets up push channels in the app's order: PushPrefs gets the context, ACCS is initialised, and
 * PushHelper.pushConfig is given four channel services, two with app ids or keys. initChannels
 * runs PushInitializer.init, then advances the main looper by one second so the channels' register
 * results are delivered. The tests check that a channel switch stored as disabled is applied only
 * on the first register, that each channel keeps its own flag, that an oppo_payload click is
 * parsed for the oppo channel, and that the process checks see the main process.
 */
package com.uc.push.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.mcssdk.PushManager;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.uc.huaweipushpure.shell.HuaweiPushService;
import com.uc.push.accs.PushClickHandler;
import com.uc.push.export.PushBuilder;
import com.uc.push.export.PushHelper;
import com.uc.push.model.PushMessage;
import com.uc.push.oppo2.OppoPushService;
import com.uc.pushbase.PushPrefs;
import com.uc.vivopush.channel.VivoPushService;
import com.uc.xiaomipush.channel.XiaomiPushChannel;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushChannelsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As PushManager2 does before PushInitializer.init; ACCS init fills the network layer's context.
        PushPrefs.mContext = app;
        ACCSClient.init(app, new AccsClientConfig.Builder().setTag("agoo").setAppKey("key-1").build());
        // The builder calls chain, so pushConfig ends up holding all four configs.
        PushHelper.pushConfig = new PushBuilder()
                .addConfig(new HuaweiPushService())
                .addConfig(new VivoPushService())
                .addConfig(new XiaomiPushChannel().setAppId("mi-id").setAppKey("mi-key"))
                .addConfig(new OppoPushService().setAppKey("oppo-key").setAppSecret("oppo-secret"));
    }

    private void initChannels() {
        PushInitializer.init(app, null, null);
        // One second of fake time lets the register results posted to the main looper arrive
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void registerResultAppliesStoredSwitchOnFirstRegisterOnly() {
        // Both switches are stored off before the first init, so the first register result applies
        // them.
        PushPrefs.setDisabled("is_oppo_push_enable");
        PushPrefs.setDisabled("is_xiaomi_push_enable");
        initChannels();
        // The stored off switches took effect, and both first-register flags are now cleared,
        // which stops later results from applying them again.
        assertTrue(PushManager.getInstance().paused);
        assertFalse(MiPushClient.sPushEnabled);
        assertFalse(PushPrefs.isEnabled("is_oppo_push_first_register"));
        assertFalse(PushPrefs.isEnabled("first_init_xiaomi_push"));

        // Switched back on elsewhere: a later register result leaves the switch alone.
        PushManager.getInstance().resumePush();
        MiPushClient.enablePush(app);
        // The second init runs with the first-register flags already cleared, so the manually
        // restored on states are left as they are.
        initChannels();
        assertFalse(PushManager.getInstance().paused);
        assertTrue(MiPushClient.sPushEnabled);
    }

    @Test
    public void prefsKeepOneFlagPerChannel() {
        // A key never written reads as enabled; disabling one key leaves the other channel's key
        // enabled.
        assertTrue(PushPrefs.isEnabled("is_oppo_push_enable"));
        PushPrefs.setDisabled("is_oppo_push_enable");
        assertFalse(PushPrefs.isEnabled("is_oppo_push_enable"));
        assertTrue(PushPrefs.isEnabled("is_xiaomi_push_enable"));
    }

    @Test
    public void oppoNotificationClickIsReadByTheOppoParser() throws Exception {
        initChannels();
        final BlockingQueue<PushMessage> got = new LinkedBlockingQueue<>();
        new PushClickHandler() {
            @Override
            public void onPushMessage(PushMessage msg) {
                got.add(msg);
            }
        }.onCreate(app, new Intent().putExtra("oppo_payload", "{\"msgId\":\"o-1\",\"title\":\"T\"}"));

        PushMessage msg = got.poll(5, TimeUnit.SECONDS);
        assertEquals("o-1", msg.msgId);
        assertEquals("oppo", msg.channel);
    }

    @Test
    public void processChecksSeeTheMainProcess() {
        // Robolectric runs the app in its main process, so the push and channel process checks are
        // false.
        assertTrue(PushHelper.isMainProcess(app));
        assertFalse(PushHelper.isPushProcess(app));
        assertFalse(PushHelper.isChannelProcess(app));
    }
}
