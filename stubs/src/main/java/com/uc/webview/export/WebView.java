// Stand-in for the web core's WebView (not served by any registry): a FrameLayout holding an
// android.webkit.WebView, the host. Loads, JS interfaces, settings and history go to the host, and
// "javascript:" URLs run through its evaluateJavascript. The host's page callbacks reach the core-style
// clients with this view; when a page has loaded, the inject-JS provider's script runs in it. Each
// request is shown to the core's network delegate (observe only: the host cannot change it).
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.webview.browser.BrowserCore;
import com.uc.webview.browser.interfaces.BrowserSettings;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;

import java.util.HashMap;
import java.util.Map;

public class WebView extends FrameLayout {
    private static final String JS_SCHEME = "javascript:";

    private final android.webkit.WebView host;
    private final WebSettings settings;
    private final UCExtension extension;
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chromeClient = new WebChromeClient();
    private boolean destroyed;

    public WebView(Context context) {
        this(context, 0);
    }

    public WebView(Context context, int type) {
        super(context);
        host = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                coreOnScrollChanged(l, t, oldl, oldt);
            }
        };
        addView(host, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(host.getSettings());
        host.getSettings().setJavaScriptEnabled(BrowserSettings.getGlobalBoolValue("EnableJavaScript"));
        host.getSettings().setBuiltInZoomControls(BrowserSettings.getGlobalBoolValue("BuiltInZoomControls"));
        extension = new UCExtension(host);
        host.setWebViewClient(new HostClient());
        host.setWebChromeClient(new HostChromeClient());
    }

    public void loadUrl(String url) {
        if (url != null && url.startsWith(JS_SCHEME)) {
            host.evaluateJavascript(url.substring(JS_SCHEME.length()), null);
        } else {
            host.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        host.loadUrl(url, extraHeaders);
    }

    public void loadData(String data, String mimeType, String encoding) {
        host.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        host.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getUrl() {
        return host.getUrl();
    }

    public boolean canGoBack() {
        return host.canGoBack();
    }

    public boolean canGoForward() {
        return host.canGoForward();
    }

    public void goBack() {
        host.goBack();
    }

    public void goForward() {
        host.goForward();
    }

    public void addJavascriptInterface(Object object, String name) {
        host.addJavascriptInterface(object, name);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public UCExtension getUCExtension() {
        return extension;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client == null ? new WebViewClient() : client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client == null ? new WebChromeClient() : client;
    }

    public void destroy() {
        destroyed = true;
        host.destroy();
    }

    public boolean isDestroied() {
        return destroyed;
    }

    public void coreOnScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
    }

    public boolean coreDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return coreDispatchTouchEvent(event);
    }

    /** Runs the inject-JS provider's script, taken out of its script element. */
    private void injectJs(String url) {
        UCExtension.InjectJSProvider provider = extension.getInjectJSProvider();
        String js = provider == null ? null : provider.getJS(0, url);
        if (js != null) {
            js = js.replaceAll("(?s)<script[^>]*>|</script>", "").trim();
            if (!js.isEmpty()) {
                host.evaluateJavascript(js, null);
            }
        }
    }

    private final class HostClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest(request));
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            injectJs(url);
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                android.webkit.WebResourceRequest request) {
            INetworkDelegate delegate = BrowserCore.getNetworkDelegate();
            if (delegate != null) {
                delegate.onSendRequest(new RequestData(request.getUrl().toString(), request.getRequestHeaders()));
            }
            return client.shouldInterceptRequest(WebView.this, new WebResourceRequest(request));
        }
    }

    private final class HostChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            chromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            chromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            chromeClient.onCloseWindow(WebView.this);
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            chromeClient.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            chromeClient.onHideCustomView();
        }
    }

    /** A request of the host, as the network delegate sees it. */
    private static final class RequestData implements IRequestData {
        private String url;
        private Map<String, String> headers;

        RequestData(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }
    }
}
