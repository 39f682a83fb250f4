/*
 * Tells the caller whether a CMS data request completed or failed, with error details.
 */
package com.uc.sdk.cms.listener;

/**
 * CMS 数据请求结果回调，在请求线程回调
 */
public interface CMSUpdateCallback {
    void onComplete();

    void onFail(String errorCode, String errorMessage);
}
