// Stand-in for the core's request data of the web core (not served by any registry).
package com.uc.webview.export.internal.interfaces;

import java.util.Map;

/** A request the core is about to send, handed to the network delegate, which may change it in place. */
public interface IRequestData {
    String getUrl();

    void setUrl(String url);

    Map<String, String> getHeaders();

    void setHeaders(Map<String, String> headers);
}
