/*
 * Each request becomes its own task on an unbounded cached pool, whereas the SDK runs requests on
 * a fixed-size pool, so any number of uploads run at once here.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.adapter.network.impl.DefaultHttpClient;
import com.alibaba.sdk.android.oss.execution.OSSRequestTask;
import com.alibaba.sdk.android.oss.execution.RequestContext;
import com.alibaba.sdk.android.oss.internal.f;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the OSS SDK's client (shrunk name as called): each request runs as a task on a
 * shared pool, over the app's own HTTP client (DefaultHttpClient), signed by the given provider.
 */
public class c implements b_2 {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Context context;
    private final com.alibaba.sdk.android.oss.common.a.c credentialProvider;

    public c(Context context, com.alibaba.sdk.android.oss.common.a.c credentialProvider) {
        this.context = context;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public <T extends OSSResult> f<T> a(OSSRequest request, com.alibaba.sdk.android.oss.a.a_2 callback) {
        RequestContext<OSSRequest, T> requestContext = new RequestContext<>(DefaultHttpClient.create(), request, context);
        return new f<T>(executor.submit(new OSSRequestTask<T>(requestContext, credentialProvider, callback)),
                requestContext.canceller);
    }

    @Override
    public f<OSSResult> asyncAbortMultipartUpload(AbortMultipartUploadRequest request,
            com.alibaba.sdk.android.oss.a.a_2 callback) {
        return a(request, callback);
    }
}
