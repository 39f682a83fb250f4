package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.adapter.network.HttpClient;

/**
 * Stand-in for the OSS SDK's global network setting (shrunk names as called): {@code hK()} is the
 * instance, {@code JP} the HTTP client type every new client takes.
 */
public final class d {
    private static final d INSTANCE = new d();

    public volatile HttpClient.ClientType JP = HttpClient.ClientType.OKHTTP;

    public static d hK() {
        return INSTANCE;
    }
}
