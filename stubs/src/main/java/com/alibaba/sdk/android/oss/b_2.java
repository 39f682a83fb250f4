package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.internal.f;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * Stand-in for the OSS SDK's client interface, under the shrunk names its callers use:
 * {@code a} starts a multipart upload of a {@link com.alibaba.sdk.android.oss.model.MultipartUploadRequest}.
 */
public interface b_2 {

    <T extends OSSResult> f<T> a(OSSRequest request, com.alibaba.sdk.android.oss.a.a_2 callback);

    f<OSSResult> asyncAbortMultipartUpload(AbortMultipartUploadRequest request,
            com.alibaba.sdk.android.oss.a.a_2 callback);
}
