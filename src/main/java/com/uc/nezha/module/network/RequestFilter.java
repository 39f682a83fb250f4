package com.uc.nezha.module.network;

/**
 * A true result skips the URL rewrite in NetworkInterceptor.onSendRequest.
 */
public interface RequestFilter {
    /**
     * 判断url是否需要过滤
     *
     * @param url 请求的url
     * @return 需要过滤返回true，不需要过滤返回false
     */
    boolean shouldFilter(String url);
}
