/*
 * Reports only the create-order step. onFailure gets null on a transport error, and gets the
 * server reply when its code is nonzero or its data is missing.
 */
package com.uc.browser.paysdk.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.browser.paysdk.network.model.PaySDKCreateOrderResponse;
import com.uc.browser.paysdk.network.model.request.PaySDKCreateOrderRequest;

public interface CreateOrderCallback {
    void onSuccess(@NonNull PaySDKCreateOrderRequest request, @NonNull PaySDKCreateOrderResponse response);

    void onFailure(@NonNull PaySDKCreateOrderRequest request, @Nullable PaySDKCreateOrderResponse response);
}
