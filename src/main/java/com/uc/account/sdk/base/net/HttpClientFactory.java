/*
 * Creates HttpUrlConnectionClient instances preset for form-encoded requests that use gzip
 * encoding.
 */
package com.uc.account.sdk.base.net;

import com.uc.base.net.core.ClientFactory;
import com.uc.base.net.core.HttpClient2;
import com.uc.base.net.core.ResponseCallback;

public final class HttpClientFactory implements ClientFactory
{

    @Override
    public final HttpClient2 createClient(ResponseCallback callback)
    {
        HttpClient2 client = new HttpUrlConnectionClient(callback);
        // On this client connect() and disconnect() only set the 15000 ms connect and read
        // timeouts; no network activity happens here.
        client.connect();
        client.disconnect();
        client.setContentType("application/x-www-form-urlencoded");
        // addHeader fills the Accept-Encoding value and setRequestHeader fills the
        // Content-Encoding value, both "gzip".
        client.addHeader("gzip");
        client.setRequestHeader("gzip");
        return client;
    }
}
