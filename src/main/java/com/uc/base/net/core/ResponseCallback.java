/*
 * Events a client reports back about a running request to NetRequest.
 */
package com.uc.base.net.core;

public interface ResponseCallback
{
    void onProgress(int percent);
    void onData(byte[] response, int length);
    void onHttpError(int statusCode, String errorMsg);
    void onCancel();
}
