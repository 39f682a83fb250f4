/*
 * Loads content into the WebView using the load call chosen by the integer "type" param, and takes
 * that call's arguments from other named params. A missing type or a null WebView does nothing.
 */
package com.uc.nezha.adapter.impl.action;

import com.uc.webview.export.WebView;

import java.util.Map;

/**
 * WebView 执行 load 的动作
 */
public final class LoadAction extends WebViewAction {
    @Override
    public final void apply(WebView webView) {
        Integer type = getParam("type");
        if (type == null) {
            return;
        }
        if (webView != null) {
            // Type 1 loads "url", type 2 loads "url" with the "heads" header map, and type 3 loads
            // inline "data". Any other value is ignored.
            switch (type) {
                case 1:
                    // A non-String value stored under a String key throws ClassCastException at
                    // this cast.
                    webView.loadUrl((String) getParam("url"));
                    break;
                case 2:
                    webView.loadUrl((String) getParam("url"), (Map<String, String>) getParam("heads"));
                    break;
                case 3:
                    webView.loadData((String) getParam("data"), (String) getParam("mimeType"), (String) getParam("encoding"));
                    break;
                case 4:
                    webView.loadDataWithBaseURL(
                            (String) getParam("data"),
                            (String) getParam("baseUrl"),
                            (String) getParam("mimeType"),
                            (String) getParam("encoding"),
                            (String) getParam("historyUrl"));
                    break;
            }
        }
    }
}
