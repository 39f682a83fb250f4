/*
 * Tag-only lifecycle notifications for a request: start, success, or failure with error.
 */
package com.uc.base.net.core;

public interface ResultListener<P>
{
    void onStart(Object tag);

    void onSucceed(Object tag);

    void onFail(Object tag,ErrorResponse errorResponse);
}
