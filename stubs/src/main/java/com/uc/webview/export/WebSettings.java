// Stand-in for the web core's WebSettings (not served by any registry): the settings of the host's
// android.webkit.WebView.
package com.uc.webview.export;

public class WebSettings {
    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }
}
