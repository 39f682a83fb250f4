// Stand-in for the web core's WebResourceRequest (not served by any registry): the request of the
// host's android.webkit.WebView, as the core-style clients receive it.
package com.uc.webview.export;

import android.net.Uri;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }
}
