/*
 * Starts the web core before each test through WebHost, then checks the platform web view inside a
 * container. Settings must be applied and each intercepted request offered to FilterModule; only
 * containers opened with ShellBridgePlugin get the UCShellJava interface; a page call through that
 * interface must reach a registered handler and its result be evaluated back in the page.
 * Robolectric's ShadowWebView exposes the client, the interfaces and the last evaluated script.
 */
package com.uc.nezha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsCallback;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.nezha.adapter.NezhaWebView;
import com.uc.nezha.feature.FeatureRegistry;
import com.uc.nezha.feature.jssdk.WebViewEventFeature;
import com.uc.nezha.module.ModuleRegistry;
import com.uc.nezha.module.network.FilterModule;
import com.uc.nezha.plugin.jsbridge.ShellBridgePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Web core start, feature install and the JS bridge, on the host's web view. */
@RunWith(RobolectricTestRunner.class)
public class WebCoreTest {
    /**
     * EchoHandler.check accepts only this url, so the bridge call succeeds only once the container
     * has loaded it.
     */
    private static final String PAGE = "data:text/html,<p>page</p>";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        WebHost.start();
    }

    @Test
    public void startAppliesSettingsAndShowsEachRequestToTheFilterModule() {
        FrameLayout parent = new FrameLayout(app);
        WebHost.open(parent);
        android.webkit.WebView host = WebHost.host(parent);
        // BrowserSettingsInitializer ran when the kernel was ready
        assertTrue(host.getSettings().getJavaScriptEnabled());

        final List<String> asked = new ArrayList<>();
        FilterModule module = ModuleRegistry.getInstance(FilterModule.class);
        // The lambda records each url the module is asked about; the finally below clears it so no
        // filter stays behind for later tests, even when the call throws.
        module.filter = url -> asked.add(url);
        try {
            // Hands the web view client a subresource request just as the web view would, so the
            // path to the module is the real one.
            shadowOf(host).getWebViewClient().shouldInterceptRequest(host, WebHost.request("data:text/css,p{}"));
        } finally {
            module.filter = null;
        }
        assertEquals(Collections.singletonList("data:text/css,p{}"), asked);
    }

    @Test
    public void installedFeatureGivesEachBridgeContainerItsJsInterface() {
        assertTrue(FeatureRegistry.getFeature(WebViewEventFeature.class).isAlive());

        FrameLayout withBridge = new FrameLayout(app);
        FrameLayout without = new FrameLayout(app);
        WebHost.open(withBridge, ShellBridgePlugin.class);
        WebHost.open(without);
        assertTrue(shadowOf(WebHost.host(withBridge)).getJavascriptInterface("UCShellJava") instanceof ShellJsInterface);
        // A container opened without the plugin gets no bridge interface at all.
        assertNull(shadowOf(WebHost.host(without)).getJavascriptInterface("UCShellJava"));
    }

    @Test
    public void pageCallReachesItsHandlerAndTheCallbackReachesThePage() {
        // Registers a factory for the api name; each call builds a new EchoHandler through it.
        WebViewEventFeature.registerHandlers(new String[] {"test.echo"}, EchoHandler::new);
        FrameLayout parent = new FrameLayout(app);
        NezhaWebView container = WebHost.open(parent, ShellBridgePlugin.class);
        ShadowWebView page = shadowOf(WebHost.host(parent));
        // Makes the shadow run the client's page load callbacks, where the bridge script is
        // injected.
        page.performSuccessfulPageLoadClientCallbacks();
        container.loadUrl(PAGE);
        // Runs tasks posted to the main looper so the injection has happened before the assertion
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("e.ucapi.invoke=function"));

        ShellJsInterface js = (ShellJsInterface) page.getJavascriptInterface("UCShellJava");
        js.sdkInvoke("test.echo", "{\"a\":1}", "cb1", 0);
        // The result reaches the page URL-encoded: params {"a":1} come back as %7B%22a%22%3A1%7D,
        // with callback id cb1 and status 0.
        assertEquals("UCShellJava.sdkCallback(\"cb1\",0,'%7B%22a%22%3A1%7D');", page.getLastEvaluatedJavascript());
    }

    /** Answers with its params, for pages of this test only. */
    static final class EchoHandler implements JsApiHandler {
        @Override
        public boolean hasApi(String api) {
            return false;
        }

        @Override
        public boolean check(String api, String url, String data) {
            // Calls from any url other than PAGE are refused here.
            return PAGE.equals(url);
        }

        @Override
        public String invoke(String api, JSONObject params, String url, JsCallback callback) {
            // The answer goes through the callback; the returned string is left empty.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, params));
            return "";
        }
    }
}
