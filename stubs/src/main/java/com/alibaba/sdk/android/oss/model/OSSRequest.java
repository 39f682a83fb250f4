package com.alibaba.sdk.android.oss.model;

import java.net.URI;

/**
 * Stand-in for the OSS SDK's request base (shrunk field names as called): {@code MD} is the
 * caller's own data, {@code LP} the endpoint of this request.
 */
public class OSSRequest {
    public Object MD;
    public URI LP;
}
