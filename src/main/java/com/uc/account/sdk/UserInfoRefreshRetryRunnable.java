/*
 * Runnable that looks up the LoginListener through ServiceLocator on each run and calls
 * onUserInfoRefresh with false. Because the lookup happens at run time, a listener registered
 * after construction is the one called.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.account.sdk.core.event.LoginListener;

public final class UserInfoRefreshRetryRunnable implements Runnable {
    final AccountStatusManager accountStatusManager;

    public UserInfoRefreshRetryRunnable(AccountStatusManager accountStatusManager) {
        this.accountStatusManager = accountStatusManager;
    }

    @Override
    public final void run() {
        ServiceLocator.get(LoginListener.class).onUserInfoRefresh(false);
    }
}
