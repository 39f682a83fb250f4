/*
 * Receives one request's outcome: the response text, or an error code and message.
 */
package com.uc.sdk.cms.model.request;

public interface ResponseCallback {
    void onSuccess(String data);

    void onError(int errCode, String errMsg);
}
