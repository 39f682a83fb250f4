// Stand-in for the core's network delegate of the web core (not served by any registry).
package com.uc.webview.export.internal.interfaces;

/** Sees each request before it is sent and each response as it arrives. */
public interface INetworkDelegate {
    IRequestData onSendRequest(IRequestData request);

    IResponseData onReceiveResponse(IResponseData response);
}
