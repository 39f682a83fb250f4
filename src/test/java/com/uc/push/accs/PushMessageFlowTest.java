/*
 * Follows a push message from arrival to click. setUp gives PushCore the app context and a
 * MessageHandler under key 1. It also replaces the channel's stat callback with one that records
 * "eventId:msg_id", and makes binding PushHandlerService resolve to the real service. The first
 * test hands an intent with body and message_source to AccsPushIntentService and checks the one
 * notification and its click intent. The other two feed click intents to a PushClickHandler: they
 * check the parsed PushMessage, that a click is counted once per message, and that a body that is
 * not JSON yields a null message.
 */
package com.uc.push.accs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.uc.push.core.ChannelManager;
import com.uc.push.core.PushCore;
import com.uc.push.dispatcher.PushHandlerService;
import com.uc.push.export.PushIntentHelper;
import com.uc.push.handler.MessageHandler;
import com.uc.push.model.PushMessage;
import com.uc.pushbase.stat.StatSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMessageFlowTest {

    /**
     * Carries msgId m-1 and style 2; the third test swaps m-1 for m-2 so its message differs from
     * this one.
     */
    private static final String PAYLOAD =
            "{\"msgId\":\"m-1\",\"title\":\"Hello\",\"text\":\"World\",\"url\":\"https://example.com/a\",\"style\":2}";

    private Application app;
    /**
     * Filled by the replaced stat callback with one "eventId:msg_id" entry per stat sent.
     */
    private final List<String> stats = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As PushManager2 does in each push process.
        PushCore.getInstance().mContext = app;
        PushCore.getInstance().handlers.put(1, new MessageHandler(app, app.getPackageName() + ".ExternalActivity"));
        // Replacing the statCallback captures the click stat here, where the test can count it.
        ChannelManager.getInstance().channel.statCallback = new StatSender() {
            @Override
            public void send(HashMap<String, String> params, String eventId) {
                stats.add(eventId + ":" + params.get("msg_id"));
            }
        };
        // The host binds PushHandlerService for AccsSender.
        PushHandlerService service = Robolectric.setupService(PushHandlerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PushHandlerService.class), service.onBind(new Intent()));
    }

    @Test
    public void accsMessageIsShownAsNotificationOpeningExternalActivity() {
        Intent agooIntent = new Intent().putExtra("body", PAYLOAD).putExtra("message_source", "accs");
        // create and handleIntent run the service's intent handling on the test thread, so the
        // notification exists once the looper is idled.
        Robolectric.buildIntentService(AccsPushIntentService.class, agooIntent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the Intent the notification's PendingIntent was built from.
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("uc_action_open_push", click.getAction());
        // The target class name matches the one given to MessageHandler in setUp.
        assertEquals("com.belnotec.ddlearn.ExternalActivity", click.getComponent().getClassName());
        // The full original payload rides in the click intent under key_push_msg.
        assertEquals(PAYLOAD, click.getStringExtra("key_push_msg"));
        assertTrue(PushIntentHelper.isPushIntent(click));
        // the message delivered, AccsSender lets the service go
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void clickIsParsedRecordedOncePerMessageAndHandedOn() {
        final List<PushMessage> got = new ArrayList<>();
        PushClickHandler handler = new PushClickHandler() {
            @Override
            public void onPushMessage(PushMessage msg) {
                got.add(msg);
            }
        };
        Intent click = new Intent("uc_action_open_push").putExtra("key_push_msg", PAYLOAD);
        // The same click intent is delivered twice, first on creation and then as a new intent, to
        // check that both are passed on but counted once.
        handler.onCreate(app, click);
        handler.onNewIntent(click);

        assertEquals(2, got.size());
        assertEquals("m-1", got.get(0).msgId);
        // The JSON field text is read into content and url into openUrl.
        assertEquals("World", got.get(0).content);
        assertEquals("https://example.com/a", got.get(0).openUrl);
        assertEquals(2, got.get(0).style);
        // One stat despite two deliveries: the click for m-1 is recorded only once.
        assertEquals(1, stats.size());
        assertEquals("msg_click:m-1", stats.get(0));
    }

    @Test
    public void agooClickIsParsedOffTheCallerAndBadPayloadGivesNull() throws Exception {
        // A blocking queue lets the test wait for results that arrive off the caller's thread.
        final BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        PushClickHandler handler = new PushClickHandler() {
            @Override
            public void onPushMessage(PushMessage msg) {
                // A null message is stored as the string "null" because LinkedBlockingQueue
                // rejects null elements.
                got.add(msg == null ? "null" : msg);
            }
        };
        handler.onCreate(app, new Intent().putExtra("body", PAYLOAD.replace("m-1", "m-2"))
                .putExtra("message_source", "accs"));
        // Waits up to 5 seconds; if nothing arrives, poll returns null and the next line fails.
        PushMessage msg = (PushMessage) got.poll(5, TimeUnit.SECONDS);
        assertEquals("m-2", msg.msgId);
        // The channel is taken from the intent's message_source extra.
        assertEquals("accs", msg.channel);

        // A body that is not JSON, with no message_source, is expected to reach onPushMessage as
        // null.
        handler.onNewIntent(new Intent().putExtra("body", "not json"));
        assertEquals("null", got.poll(5, TimeUnit.SECONDS));
    }
}
