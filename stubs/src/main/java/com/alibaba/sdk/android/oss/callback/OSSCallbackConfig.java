package com.alibaba.sdk.android.oss.callback;

/**
 * Stand-in for the OSS SDK's callback settings of a request; only its type is named
 * (RequestContext.config).
 */
public final class OSSCallbackConfig {
}
