package com.alibaba.sdk.android.oss.a;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * Stand-in for the OSS SDK's completed callback (shrunk names as called): {@code a(request)} on
 * success, {@code a(request, clientException, serviceException)} on failure or cancel.
 */
public interface a_2 {

    void a(OSSRequest request);

    void a(OSSRequest request, ClientException clientException, ServiceException serviceException);
}
