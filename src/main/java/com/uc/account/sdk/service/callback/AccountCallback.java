package com.uc.account.sdk.service.callback;

/**
 * Marker of the callbacks a task reports to.
 */
public interface AccountCallback {
}
