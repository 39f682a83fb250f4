// Stand-in for the web core's BrowserWebView (not served by any registry): the core's web view, here the
// host-backed com.uc.webview.export.WebView.
package com.uc.webview.browser;

import android.content.Context;

import com.uc.webview.export.WebView;

public class BrowserWebView extends WebView {
    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, int type) {
        super(context, type);
    }
}
