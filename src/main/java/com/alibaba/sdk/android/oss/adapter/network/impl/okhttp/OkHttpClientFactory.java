/*
 * Lazily builds one static OkHttpClient under the class lock, so concurrent first callers all get
 * the same instance. Its connection pool keeps up to 32 idle connections, each for 5 minutes.
 */
package com.alibaba.sdk.android.oss.adapter.network.impl.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ConnectionPool;

public class OkHttpClientFactory {
    static OkHttpClient client;

    // Shared client; the timeouts passed on the first call apply to every later one.
    private static OkHttpClient createClient(long connectionTimeOutMs, long readTimeOutMs) {
        synchronized (OkHttpClientFactory.class) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(connectionTimeOutMs,
                                TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeOutMs,
                                TimeUnit.MILLISECONDS)
                        .connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES))
                        .build();
            }
            return client;
        }
    }

    /**
     * Both timeouts are in milliseconds and are passed straight to OkHttp's builder.
     */
    public static OkHttpClient getClient(long connectionTimeOutMs, long readTimeOutMs) {
        return createClient(connectionTimeOutMs, readTimeOutMs);
    }
}
