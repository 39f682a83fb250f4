/*
 * Tests the sync channel manager that UnetManager hands out, against a local server standing in
 * for the sync API under /api/v1 and a signer that always returns "signed". setUp binds the server
 * to loopback, starts the engine, sets the app id and utdid the requests and pushes carry, and
 * swaps in the config. Pushes are injected with UnetHost.push and answered through
 * UnetHost.receipts. The listener records each delivery; the expected strings show the message
 * content in bizId and a seq on pulled and sync-pushed messages. tearDown unregisters every test
 * channel, because the manager is shared across tests.
 */
package com.uc.base.net.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.mbg.unet.host.UnetHost;
import com.uc.base.net.unet.TestEngine;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetSettings;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because deliveries are added from the delivering thread while the test thread
     * reads the list.
     */
    private final List<String> delivered = new CopyOnWriteArrayList<>();
    private final MessageListener listener = new MessageListener() {
        @Override
        public void onMessage(ChannelInfo info) {
            boolean onMain = Looper.myLooper() == Looper.getMainLooper();
            // A delivery off the main looper gains " off-main", so an expected string without it
            // proves main-thread delivery.
            delivered.add(info.mChannelId + ":" + info.bizId + (info.paused ? " seq=" + info.seq : "") + (onMain ? "" : " off-main"));
        }
    };
    private SyncManager sync;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        TestEngine.start();
        UnetSettings settings = UnetManager.getInstance().getSettings();
        settings.setAppid("app-1");
        settings.setUtdid("device-1");
        // A shared instance from UnetManager, so channel registrations last past a test unless
        // tearDown removes them.
        sync = UnetManager.getInstance().getHostCacheManager();
        sync.config = new ServerConfig() {
            @Override
            public String getServerUrl() {
                // The manager appends /meta, /pull and /ack to this base, as the asserted paths
                // show.
                return server.url("/api/v1").toString();
            }

            @Override
            public String signRequest(String request) {
                // The constant shows up as the "sign" query parameter on requests.
                return "signed";
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        // All three channels are unregistered, including ones the current test never registered.
        for (String channel : new String[] {"ch-pull", "ch-push", "ch-once"}) {
            sync.unregister(channel);
        }
        server.shutdown();
    }

    private void awaitDelivered(final int count) throws Exception {
        TestEngine.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delivered.size() >= count;
            }
        });
    }

    /**
     * Builds a push for app-1 aimed at the given channel. UnetHost.push returns the key of the
     * receipt sent back for it.
     */
    private static String push(String pushId, String channel, int msgType, String data) {
        String message = "{\"pushid\":\"" + pushId + "\",\"appid\":\"app-1\",\"serviceid\":\"" + channel
                + "\",\"msg\":{\"msg_type\":" + msgType + ",\"data\":" + data + "}}";
        return UnetHost.receipts.get(UnetHost.push("application/json", message));
    }

    @Test
    public void bindUserPullsTheQueuesAndSyncPushesDeliverBySeq() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath leaves out the query, so the sign parameter does not affect routing.
                String path = request.getRequestUrl().encodedPath();
                if (path.endsWith("/meta")) {
                    // Meta lists one queue, q1. Each pull returns one message with seq 3 and no
                    // more pages, and any other path such as /ack gets status 0.
                    return new MockResponse().setBody("{\"status\":0,\"ret\":{\"queue_ids\":[\"q1\"]}}");
                } else if (path.endsWith("/pull")) {
                    return new MockResponse().setBody("{\"status\":0,\"ret\":{\"has_more\":false,\"msgs\":[{\"seq\":\"3\",\"content\":\"pulled\"}]}}");
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        sync.register("ch-pull", listener);
        // bindUser returns at once; delivery of the pulled message follows asynchronously.
        assertTrue(sync.bindUser("ch-pull", "biz-1", "user-1"));
        awaitDelivered(1);
        assertEquals("[ch-pull:pulled seq=3]", delivered.toString());

        // The server saw the requests in the order meta, pull, ack.
        RecordedRequest meta = server.takeRequest();
        assertEquals("/api/v1/meta", meta.getRequestUrl().encodedPath());
        assertEquals("signed", meta.getRequestUrl().queryParameter("sign"));
        // The first pull asks from seq -1 and carries the user id and the utdid set in setUp.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"user_id\":\"user-1\",\"ds_type\":\"utdid\",\"ds\":\"device-1\",\"seq\":\"-1\""));
        RecordedRequest ack = server.takeRequest();
        assertEquals("/api/v1/ack", ack.getRequestUrl().encodedPath());
        // The ack confirms seq 3, the last message delivered.
        assertTrue(ack.getBody().readUtf8().contains("\"seq\":\"3\""));
        // The binding of user, biz and channel is also handed to UnetHost.
        assertTrue(UnetHost.business.toString().contains("{\"user_id\":\"user-1\",\"biz_id\":\"biz-1\",\"channel_ids\":[\"ch-pull\"]}"));

        // A sync push for the bound user delivers the messages past the saved seq.
        String receipt = push("p-sync", "ch-pull", 1,
                "\"{\\\"cmd\\\":0,\\\"user_id\\\":\\\"user-1\\\",\\\"queue_id\\\":\\\"q1\\\",\\\"msgs\\\":[{\\\"seq\\\":\\\"3\\\",\\\"content\\\":\\\"old\\\"},{\\\"seq\\\":\\\"4\\\",\\\"content\\\":\\\"new\\\"}]}\"");
        // The push holds seq 3 and seq 4, but 3 was already delivered by the pull, so only "new"
        // with seq 4 is delivered.
        awaitDelivered(2);
        assertEquals("[ch-pull:pulled seq=3, ch-pull:new seq=4]", delivered.toString());
        // The receipt reports success and the highest seq handled, 4.
        assertTrue(receipt, receipt.contains("\"status\":0") && receipt.contains("\"seq\":\"4\""));
    }

    @Test
    public void aFailedPageEndsThePullSoTheNextPullRuns() throws Exception {
        // Atomic because it is set and read on the server's dispatcher threads.
        final AtomicBoolean failing = new AtomicBoolean();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.endsWith("/meta")) {
                    return new MockResponse().setBody("{\"status\":0,\"ret\":{\"queue_ids\":[\"q1\"]}}");
                } else if (path.endsWith("/pull") && failing.get()) {
                    return new MockResponse().setBody("{\"status\":1}");
                } else if (path.endsWith("/pull")) {
                    // The first page says more follow; the server then fails until it is let go.
                    boolean first = request.getBody().readUtf8().contains("\"seq\":\"-1\"");
                    failing.set(first);
                    String msg = first ? "{\"seq\":\"3\",\"content\":\"first\"}" : "{\"seq\":\"4\",\"content\":\"second\"}";
                    // For the first page the body is
                    // {"status":0,"ret":{"has_more":true,"msgs":[{"seq":"3","content":"first"}]}}.
                    return new MockResponse().setBody("{\"status\":0,\"ret\":{\"has_more\":" + first + ",\"msgs\":[" + msg + "]}}");
                }
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        sync.register("ch-pull", listener);
        assertTrue(sync.bindUser("ch-pull", "biz-1", "user-1"));
        awaitDelivered(1);
        // The manager's entry for the channel, whose pending flag tells whether a pull is still
        // running.
        final ChannelEntry entry = sync.channels.channels.get("ch-pull");
        // pending clearing after the failed follow-up page shows that the failure ended the pull.
        TestEngine.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !entry.pending;
            }
        });

        // The server answers normally again, and the next pull starts past seq 3, so it receives
        // "second" with seq 4.
        failing.set(false);
        assertTrue(sync.bindUser("ch-pull", "biz-1", "user-1"));
        awaitDelivered(2);
        assertEquals("[ch-pull:first seq=3, ch-pull:second seq=4]", delivered.toString());
    }

    @Test
    public void pushIsDeliveredOnTheMainThread() throws Exception {
        sync.register("ch-push", listener);
        // Type 0 with a plain string is delivered as is, without a seq.
        String receipt = push("p-1", "ch-push", 0, "\"pushed\"");
        awaitDelivered(1);
        assertEquals("[ch-push:pushed]", delivered.toString());
        // The receipt reports status 0 and echoes the push id.
        assertTrue(receipt, receipt.startsWith("{\"status\":0,\"pushid\":\"p-1\""));
    }

    @Test
    public void rejectedPushesAreOnlyAnswered() throws Exception {
        sync.register("ch-once", listener);
        push("p-2", "ch-once", 0, "\"first\"");
        // A second push with an already seen push id gets status 1 and is not delivered.
        assertTrue(push("p-2", "ch-once", 0, "\"again\"").startsWith("{\"status\":1,")); // duplicate
        // A channel with no listener gets status 3.
        assertTrue(push("p-3", "ch-unknown", 0, "\"lost\"").startsWith("{\"status\":3,"));
        sync.unregister("ch-once");
        // After unregister, the channel is treated like an unknown one.
        assertTrue(push("p-4", "ch-once", 0, "\"late\"").startsWith("{\"status\":3,"));
        awaitDelivered(1);
        // Of the four pushes, only the first was delivered.
        assertEquals("[ch-once:first]", delivered.toString());
    }
}
