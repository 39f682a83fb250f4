// Stand-in for WebResourceError of the web core (not served by any registry).
package com.uc.webview.export;

/** Type only: passed through the client callbacks. */
public class WebResourceError {
}
