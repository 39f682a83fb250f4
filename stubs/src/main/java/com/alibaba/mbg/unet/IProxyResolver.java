package com.alibaba.mbg.unet;

import com.alibaba.mbg.unet.internal.ResolveProxyRequestJni;

/**
 * Stand-in for the native network library's proxy resolver interface (libunet, not served): the
 * native side asks it for a proxy for each request.
 */
public interface IProxyResolver {
    int resolveProxy(ResolveProxyRequestJni request);

    void onProxyAuthenticationRequired(String requestUrl, String requestMethod, String proxySchemeHostPort,
                                       String[] proxyAuthorizationChallenges, String[] httpResponseHeaders);
}
