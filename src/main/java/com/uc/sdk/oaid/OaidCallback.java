/*
 * Receives the OAID when a request completes; the value passed can be null or empty if no fetch
 * succeeded.
 */
package com.uc.sdk.oaid;

public interface OaidCallback {

    void onOaidResult(String oaid);

}
