// Stand-in for IQuotaUpdater of the web core (not served by any registry).
package com.uc.webview.export.internal.interfaces;

/** Type only: passed through the client callbacks. */
public interface IQuotaUpdater {
}
