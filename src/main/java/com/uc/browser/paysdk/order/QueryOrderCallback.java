/*
 * Receives the outcome of an order query: a non-null response on success, and a possibly null one
 * on failure.
 */
package com.uc.browser.paysdk.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.browser.paysdk.network.model.PaySDKQueryOrderResponse;

public interface QueryOrderCallback {
    void onSuccess(@NonNull PaySDKQueryOrderResponse response);

    void onFailure(@Nullable PaySDKQueryOrderResponse response);
}
