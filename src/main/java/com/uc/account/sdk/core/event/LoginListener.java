package com.uc.account.sdk.core.event;

/**
 * Login state changes, told to the app on the UI thread. Every method has an empty default, so a
 * listener overrides only what it needs.
 */
public interface LoginListener {
    default void onAccountLoginSuccess() {
    }

    /**
     * @param kickOut true when the server rejected the ticket, false for a logout the user asked for
     */
    default void onAccountLogoutSuccess(boolean kickOut) {
    }

    default void onUserInfoRefresh(boolean success) {
    }

    default void onAccountUpdated() {
    }
}
