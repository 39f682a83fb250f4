// Stand-in for the web core's WebResourceResponse (not served by any registry): an Android response,
// so the host's web view can hand a client's answer on as it is.
package com.uc.webview.export;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
