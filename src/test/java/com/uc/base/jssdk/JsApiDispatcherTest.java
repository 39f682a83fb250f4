/*
 * Tests the JS bridge path with a fake page that records every callback and event as a string, and
 * a handler that echoes its params. setUp registers the EchoHandler factory for three API names in
 * the process-wide JsSdkManager. It then builds a JsBridge for a new Page, registers it, and wraps
 * it in the ShellJsInterface the tests call as the page would. Results and events are posted, so
 * they reach the page only after the main looper is idled. The tests cover the synchronous return
 * value, the status code of each failure, main-thread dispatch, polling mode and native events.
 */
package com.uc.base.jssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's sdkInvoke through ShellJsInterface → JsApiDispatcher → the registered handler, and
 * native events through ConnectorRegistry, as the web container's bridge plugin joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiDispatcherTest {

    /** The page: records what the SDK sends it. */
    static final class Page implements JsBridgeHost {
        /**
         * Entries read "callbackId status response" or "event name params", so tests compare plain
         * strings.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Mutable so a test can move the page off page.test and make check refuse it.
         */
        String url = "https://page.test/a.html";

        @Override
        public void addJavascriptInterface(Object object, String name) {
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void fireEvent(String event, JSONObject params) {
            calls.add("event " + event + " " + params);
        }

        @Override
        public void invokeCallback(String callbackId, int status, String response) {
            calls.add(callbackId + " " + status + " " + response);
        }
    }

    /** Echoes its params back; refuses pages off page.test (check gets the page url); "ui.*" APIs ask for the UI thread. */
    static final class EchoHandler implements JsApiHandler {
        /**
         * Static and written by whichever thread ran invoke, so the test can check that thread
         * after the call. It keeps the last value across tests.
         */
        static Thread invokeThread;

        @Override
        public boolean hasApi(String api) {
            return api.startsWith("ui.");
        }

        @Override
        public boolean check(String api, String url, String data) {
            return url.startsWith("https://page.test/");
        }

        @Override
        public String invoke(String api, JSONObject params, String url, JsCallback callback) {
            invokeThread = Thread.currentThread();
            // Throwing here lets the test see how an exception inside a handler is answered.
            if (api.equals("t.fail")) {
                throw new IllegalStateException("boom");
            }
            // Answers status OK with the same params, then returns "sync", which sdkInvoke hands
            // back to the page at once.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, params));
            return "sync";
        }
    }

    /**
     * A singleton, so handlers and bridges registered in one test stay registered for the
     * following ones.
     */
    private final JsSdkManager manager = JsSdkManager.Holder.getInstance();
    private Page page;
    private ShellJsInterface shell;

    @Before
    public void setUp() {
        JsSdkHandlerFactory factory = new JsSdkHandlerFactory() {
            @Override
            public JsApiHandler createJsSdkHandler() {
                return new EchoHandler();
            }
        };
        for (String api : new String[] {"t.echo", "t.fail", "ui.echo"}) {
            // putIfAbsent because the registry outlives each test: later setUps keep the factory
            // already there instead of adding it again.
            manager.handlerRegistry.getHandlers().putIfAbsent(api, factory);
        }
        page = new Page();
        // The page's hashCode is passed in, and the event test later uses it as the key to find
        // this page's connector.
        JsBridge bridge = new JsBridge(page, manager.dispatcher, manager.apiConfig, page.hashCode());
        manager.bridges.register(bridge.id, bridge);
        shell = new ShellJsInterface(bridge);
    }

    private void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callReachesHandlerAndResultComesBackToPage() {
        assertEquals("sync", shell.sdkInvoke("t.echo", "{\"a\":1}", "cb1", 0));
        idleMain();
        // Status 0 is success, and the response is the params JSON unchanged.
        assertEquals("[cb1 0 {\"a\":1}]", page.calls.toString());
    }

    @Test
    public void failuresAnswerTheirStatus() {
        // The four failures map to status 2 for an unregistered API, 3 for unparsable data, 1 when
        // check refuses the page url, and 4 when the handler throws.
        shell.sdkInvoke("t.none", "", "cb1", 0);
        shell.sdkInvoke("t.echo", "not json", "cb3", 0);
        page.url = "https://other.test/";
        shell.sdkInvoke("t.echo", "", "cb2", 0);
        // The url is restored before t.fail so check passes and the handler's exception is
        // actually reached.
        page.url = "https://page.test/a.html";
        shell.sdkInvoke("t.fail", "", "cb4", 0);
        idleMain();
        assertEquals(4, page.calls.size());
        assertEquals("cb1 2 ", page.calls.get(0));
        assertEquals("cb3 3 ", page.calls.get(1));
        assertEquals("cb2 1 ", page.calls.get(2));
        assertTrue(page.calls.get(3).startsWith("cb4 4 java.lang.IllegalStateException: boom"));
    }

    @Test
    public void uiApiRunsOnMainThread() throws Exception {
        // Calls from a thread other than main, like a JS binding thread.
        Thread jsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                shell.sdkInvoke("ui.echo", "", "cb1", 0);
            }
        });
        jsThread.start();
        jsThread.join();
        // Nothing has arrived after the calling thread finished, because the ui.* invoke was
        // posted to the main looper rather than run on that thread.
        assertTrue(page.calls.isEmpty());
        idleMain();
        assertSame(Looper.getMainLooper().getThread(), EchoHandler.invokeThread);
        // Empty data reaches the handler as an empty object, so the echo is {}.
        assertEquals("[cb1 0 {}]", page.calls.toString());
    }

    @Test
    public void pollingQueuesResultsUntilPolled() throws Exception {
        // A final argument of 1 selects polling, so results are queued for the page to fetch
        // instead of being sent through invokeCallback.
        shell.sdkInvoke("t.echo", "{\"s\":\"a b\"}", "cb1", 1);
        shell.sdkInvoke("t.none", "", "cb2", 1);
        idleMain();
        assertTrue(page.calls.isEmpty());

        // Polling returns a JSON array of queued results, each with callbackId, status and result,
        // in call order.
        JSONArray results = new JSONArray(shell.sdkInvoke("__polling_result__", "", "", 1));
        assertEquals(2, results.length());
        assertEquals("cb1", results.getJSONObject(0).getString("callbackId"));
        assertEquals(0, results.getJSONObject(0).getInt("status"));
        // The result is URL-encoded, with the space in "a b" sent as %20, so {"s":"a b"} becomes
        // %7B%22s%22%3A%22a%20b%22%7D.
        assertEquals("%7B%22s%22%3A%22a%20b%22%7D", results.getJSONObject(0).getString("result"));
        assertEquals(2, results.getJSONObject(1).getInt("status"));
        // The first poll drained the queue, so a second poll answers "empty".
        assertEquals("empty", shell.sdkInvoke("__polling_result__", "", "", 1));
    }

    @Test
    public void eventReachesPageThroughItsConnector() throws Exception {
        // as WebViewEventFeature.broadcastEvent does
        WeakReference<WebBridgeConnector> ref = manager.context.connectors.connectorMap.get(page.hashCode());
        WebBridgeConnector connector = ref.get();
        connector.dispatcher.checkState();
        connector.dispatcher.dispatchEvent("UCEVT_Test", new JSONObject("{\"k\":\"v\"}"));
        idleMain();
        // The event reaches the page through fireEvent only once the main looper runs.
        assertEquals("[event UCEVT_Test {\"k\":\"v\"}]", page.calls.toString());
    }
}
