/*
 * A callback contract, generic over a request type and a result type bounded by q. onStart
 * receives the request, and onFailure receives it together with a client exception and a service
 * exception.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.q;

public interface OSSRequestCallback<TRequest extends OSSRequest, TResult extends q> {

    void onStart(TRequest request);

    void onFailure(TRequest request, ClientException clientException, ServiceException serviceException);
}
