package com.uc.account.sdk.service.callback;

/**
 * Outcome of a username and password login.
 */
public abstract class UsernameLoginCallback extends LoginCallback {
}
