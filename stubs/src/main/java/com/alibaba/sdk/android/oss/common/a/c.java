package com.alibaba.sdk.android.oss.common.a;

import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * Stand-in for the OSS SDK's custom signer credential provider (shrunk names as called):
 * {@code a(request, content)} returns the whole Authorization value for the string to sign.
 */
public abstract class c {

    public abstract String a(OSSRequest request, String content) throws Exception;
}
