/*
 * Runs FeedsFragment in a host activity against a MockWebServer reached through the HTTP proxy
 * properties. The tests cover first-page listing and caching in FeedsDatabase, loading the next
 * page on a drag at the end, a toast on a server error, and opening a card's detail through
 * ARouter. They also cover one request when the end is reached twice, and a page without
 * nextPageUrl. openFeeds gives NetConfig an OkHttpClient whose dispatcher posts to the main
 * looper, so enqueued calls run only when await or idleFor advances the looper.
 */
package com.uc.platform.sample.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belnotec.ddlearn.R;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.net.NetConfig;
import com.uc.platform.sample.feeds.data.model.FeedCard;
import com.uc.platform.sample.feeds.data.repository.local.FeedsDatabase;
import com.uc.platform.sample.feeds.ui.FeedsFragment;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The feeds tab against a local feed server, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTabTest {
    /**
     * A concrete host for Robolectric to build; it adds nothing to BaseActivity.
     */
    public static class HostActivity extends BaseActivity {
    }

    /** As on Android, the calls answer on the main thread. */
    public static final class MainThread extends AbstractExecutorService {
        /**
         * OkHttp's Dispatcher runs async calls on this executor, so each call is posted to the
         * main looper and no thread is started; shutdown and termination do nothing and report
         * false.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Nothing posted runs until the test idles the main looper, which ties request timing
            // to await and idleFor.
            main.post(command);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return false;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Puts a textCard (id 99) first, then videos from..to inclusive titled "t<id>", category "c",
     * duration 125. The textCard is not listed: page(1, 2) has three items but the list shows two.
     * Every page carries the same nextPageUrl.
     */
    private static String page(int from, int to) {
        StringBuilder items = new StringBuilder("{\"type\":\"textCard\",\"data\":{\"id\":99,\"title\":\"skip\"}}");
        for (int id = from; id <= to; id++) {
            items.append(",{\"type\":\"video\",\"data\":{\"id\":").append(id).append(",\"title\":\"t").append(id)
                    .append("\",\"category\":\"c\",\"duration\":125,\"author\":{},\"cover\":{}}}");
        }
        return "{\"issueList\":[{\"itemList\":[" + items + "]}],"
                + "\"nextPageUrl\":\"http://baobab.kaiyanapp.com/api/v2/feed?date=1579741200000&num=2\"}";
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, each advancing main-looper time by 20 ms and sleeping 10 ms; fails if
        // the condition never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** At the end of the list, a slow drag: the list goes to dragging and back to idle without a fling. */
    private static void dragAtEnd(RecyclerView list) {
        // Jumps to the last item and lets 100 ms of looper time settle layout before the touches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list);
    }

    private static void drag(RecyclerView list) {
        // Down at y 400, move to y 100 after 1000 ms, up at the same point after 2000 ms: a
        // 300-pixel upward drag with no movement before release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The feeds tab in a host activity, its first page answered with firstPage. */
    private ActivityController<HostActivity> openFeeds(String firstPage) {
        // Set before the fragment is added, so its first request uses this client.
        NetConfig.sContext = RuntimeEnvironment.getApplication();
        NetConfig.okHttpClient = new OkHttpClient.Builder().dispatcher(new Dispatcher(new MainThread())).build();
        // Queued before the fragment exists, so the first request finds its answer.
        server.enqueue(new MockResponse().setBody(firstPage));
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // commitNow attaches the fragment at once, so the caller can find recycler_view_home right
        // away.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedsFragment()).commitNow();
        return controller;
    }

    @Test
    public void pagesAreListedAndCachedErrorsToastedAndACardOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HostActivity> controller = openFeeds(page(1, 2));
        HostActivity host = controller.get();
        RecyclerView list = host.findViewById(R.id.recycler_view_home);

        await(() -> list.getAdapter().getItemCount() == 2);
        // The first request asks for num=2 without a date; through the proxy the request line
        // holds the absolute URL.
        assertEquals("GET http://baobab.kaiyanapp.com/api/v2/feed?num=2 HTTP/1.1", server.takeRequest().getRequestLine());
        List<FeedCard> cached = FeedsDatabase.Companion.getInstance(app).feedsDao().getAll();
        assertEquals(2, cached.size());
        // Category "c" and 125 seconds shown as 02:05 (2 min 5 s).
        assertEquals("发布于 c / 02:05", cached.get(0).getDetail());

        // Reaching the end loads the page named by the last nextPageUrl.
        server.enqueue(new MockResponse().setBody(page(3, 3)));
        // One more card arrives; the request is the nextPageUrl of the first page.
        dragAtEnd(list);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(server.takeRequest().getRequestLine().contains("/api/v2/feed?date=1579741200000&num=2"));
        assertEquals(3, FeedsDatabase.Companion.getInstance(app).feedsDao().getAll().size());

        // A 500 gives the toast "Server Error", and the list keeps its three cards.
        server.enqueue(new MockResponse().setResponseCode(500));
        dragAtEnd(list);
        await(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getItemCount());

        // A tap opens the card's detail page in the current activity.
        ARouter.init(app);
        // The /main/detail route is registered by hand as a FRAGMENT route to FeedDetailFragment.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/main/detail",
                RouteMeta.build(RouteType.FRAGMENT, FeedDetailFragment.class, "/main/detail", "main", null, -1, Integer.MIN_VALUE)));
        // Position 1 is the second card, t2: the click toasts its title and puts
        // FeedDetailFragment, showing t2, on top of the content container.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t2", ShadowToast.getTextOfLatestToast());
        Fragment top = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof FeedDetailFragment);
        assertEquals("t2", ((TextView) top.getView().findViewById(R.id.tv_title)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void stoppingAtTheEndAgainBeforeThePageArrivesAsksForItOnce() throws Exception {
        ActivityController<HostActivity> controller = openFeeds(page(1, 2));
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_home);
        await(() -> list.getAdapter().getItemCount() == 2);

        // Two answers are queued, yet the list ends at three cards and the server sees two
        // requests: the second drag comes before the first drag's page is answered, and the spare
        // response is never requested.
        server.enqueue(new MockResponse().setBody(page(2, 2)));
        server.enqueue(new MockResponse().setBody(page(2, 2)));
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list);
        drag(list);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Another 500 ms of looper time shows no later load follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, server.getRequestCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void theLastPageWithoutANextPageUrlIsListed() throws Exception {
        // The regex removes the nextPageUrl field; the two cards must still be listed.
        ActivityController<HostActivity> controller = openFeeds(page(1, 2).replaceFirst(",\"nextPageUrl\":\"[^\"]*\"", ""));
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_home);

        await(() -> list.getAdapter().getItemCount() == 2);
        controller.pause().stop().destroy();
    }
}
