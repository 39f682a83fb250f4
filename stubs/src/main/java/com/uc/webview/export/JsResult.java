// Stand-in for JsResult of the web core (not served by any registry).
package com.uc.webview.export;

/** Type only: passed through the client callbacks. */
public class JsResult {
}
