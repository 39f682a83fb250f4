/*
 * Receives the PayResult of a payment attempt.
 */
package com.uc.browser.paysdk;

public interface PayResultCallback {
    void onPayResult(PayResult result);
}
