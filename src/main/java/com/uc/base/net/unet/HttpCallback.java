package com.uc.base.net.unet;

/**
 * Http callback used to receive response
 */
public interface HttpCallback {
    /** called when the response was received */
    void onResponse(HttpResponse2 response);

    /** called when redirect received */
    void onRedirect(HttpResponse2 response);

    /** called when an error is encountered. */
    void onError(HttpException exception);

    /** called when the request is completed */
    void onComplete();
}
