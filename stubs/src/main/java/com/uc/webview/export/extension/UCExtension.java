// Stand-in for the web core's UCExtension (not served by any registry): the core-only parts of a web
// view. The host's web view (com.uc.webview.export.WebView) asks the inject-JS provider for its script
// when a page has loaded; history comes from its android.webkit.WebView. The client is kept: the host
// has no source of the core-only events.
package com.uc.webview.export.extension;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

public class UCExtension {
    /** Gives the script to run in each page, wrapped in a script element. */
    public interface InjectJSProvider {
        String getJS(int instanceId, String url);
    }

    private final android.webkit.WebView host;
    private UCClient client;
    private InjectJSProvider injectJSProvider;

    public UCExtension(android.webkit.WebView host) {
        this.host = host;
    }

    public void setClient(UCClient client) {
        this.client = client;
    }

    public void setInjectJSProvider(InjectJSProvider provider, int type) {
        this.injectJSProvider = provider;
    }

    public InjectJSProvider getInjectJSProvider() {
        return injectJSProvider;
    }

    public String getBackUrl() {
        return urlAt(-1);
    }

    public String getForwardUrl() {
        return urlAt(1);
    }

    private String urlAt(int offset) {
        WebBackForwardList list = host.copyBackForwardList();
        int index = list == null ? -1 : list.getCurrentIndex() + offset;
        WebHistoryItem item = index < 0 || index >= list.getSize() ? null : list.getItemAtIndex(index);
        return item == null ? null : item.getUrl();
    }
}
