package com.uc.base.net.core;

import java.util.List;

/**
 * Receives the processed result of a NetRequest, or its ErrorResponse, with the builder's extras.
 */
public interface ResponseListener<P>
{
    void onSuccess(P data, List<Object> extras);

    void onError(ErrorResponse errorResponse, List<Object> extras);
}
