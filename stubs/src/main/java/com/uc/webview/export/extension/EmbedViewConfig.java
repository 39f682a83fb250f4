// Stand-in for EmbedViewConfig of the web core (not served by any registry).
package com.uc.webview.export.extension;

/** Type only: passed through the client callbacks. */
public class EmbedViewConfig {
}
