// Stand-in for the web core's UCClient (not served by any registry): base of the core's own client.
package com.uc.webview.export.extension;

public class UCClient {
    /** Type only: passed through the client callbacks. */
    public static class MoveCursorToTextInputResult {
    }
}
