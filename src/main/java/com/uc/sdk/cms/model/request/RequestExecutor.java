/*
 * Contract for running CmsRequest objects and receiving their success or failure notification
 * afterwards.
 */
package com.uc.sdk.cms.model.request;

/**
 * 执行 CmsRequest，请求结束后由请求回调 onRequestFinished / onRequestFailed
 */
public interface RequestExecutor {
    void execute(CmsRequest request);

    void onRequestFinished(CmsRequest request);

    void onRequestFailed(CmsRequest request);
}
