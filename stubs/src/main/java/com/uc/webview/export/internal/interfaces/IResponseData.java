// Stand-in for the core's response data of the web core (not served by any registry).
package com.uc.webview.export.internal.interfaces;

/** Type only: the host's web view reports no responses to the network delegate. */
public interface IResponseData {
}
