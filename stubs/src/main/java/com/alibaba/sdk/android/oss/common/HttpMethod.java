package com.alibaba.sdk.android.oss.common;

/**
 * Stand-in for the OSS SDK's HTTP method names.
 */
public enum HttpMethod {
    GET, PUT, POST, DELETE, HEAD
}
