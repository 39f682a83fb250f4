/*
 * Activity lifecycle listener that the SDK registers on the host Application to keep account data
 * fresh as screens change. Every callback logs, but the real work runs only after AccountSDK.init
 * sets mHasInit. On each activity start, a task handed to TaskExecutor checks login state and
 * ticket age. If the user is logged in and the ticket is at least the configured interval old, it
 * runs a task that refreshes basic user info by service ticket. Resume and destroy push the
 * current account info to the tracker, and resume and pause keep topActivity pointing at the
 * foreground activity.
 */
package com.uc.account.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.stat.AccountTracker;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.data.AccountModel;

public final class AccountLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The foreground activity, set on resume and cleared on pause only when the paused activity is
     * this one; AccountSDK.getTopActivity reads it.
     */
    Activity topActivity;
    /**
     * Volatile because AccountSDK.init sets it on whatever thread calls init, while the lifecycle
     * callbacks and the executor task read it.
     */
    volatile boolean mHasInit = false;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        AccountLog.info("AccountLifeCycleManager", "onActivityCreated");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        AccountLog.info("AccountLifeCycleManager", "onActivityStarted");
        if (this.mHasInit) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    AccountLog.info("AccountLifeCycleManager", String.format("isLogin:%s", String.valueOf(AccountModel.getInstance().isLogin())));
                    if (AccountLifecycleManager.this.shouldUpdateServiceTicket()) {
                        // Passes the current service ticket to the refresh task with a null
                        // callback, so its result is not reported back here.
                        AccountTaskManager.runTask(AccountTaskManager.createTask(IGetUserBasicInfoByServiceTicketTask.class).setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket()), null);
                    }
                }
            });
        }
    }

    private boolean shouldUpdateServiceTicket() {
        if (!this.mHasInit) {
            return false;
        }
        boolean isLogin = AccountModel.getInstance().isLogin();
        long currentTimeMillis = System.currentTimeMillis();
        long lastUpdateServiceTicketTimestamp = AccountModel.getInstance().getAccountInfo().getLastUpdateServiceTicketTimestamp();
        long ticketIntervalMillis = AccountSDK.getTicketIntervalMillis();
        // Example: last update at 1,000 ms and an interval of 86,400,000 ms. At 86,401,000 ms the
        // gap equals the interval and the refresh is due; one millisecond earlier it is not.
        boolean compareInterval = currentTimeMillis - lastUpdateServiceTicketTimestamp >= ticketIntervalMillis;
        AccountLog.info("AccountLifeCycleManager", String.format("shouldUpdateServiceTicket, isLogin:%s, currentTimestamp:%s, lastUpdateTimestamp:%s, interval:%s, compareInterval:%s", String.valueOf(isLogin), String.valueOf(currentTimeMillis), String.valueOf(lastUpdateServiceTicketTimestamp), String.valueOf(ticketIntervalMillis), String.valueOf(compareInterval)));
        return isLogin && compareInterval;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        AccountLog.info("AccountLifeCycleManager", "onActivityResumed");
        if (this.mHasInit) {
            AccountTracker.updateAccountInfo(AccountModel.getInstance().getAccountInfo());
            if (this.topActivity != activity) {
                this.topActivity = activity;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        AccountLog.info("AccountLifeCycleManager", "onActivityPaused");
        // Clears only when the pausing activity is the recorded one, so a pause of any other
        // activity leaves topActivity untouched.
        if (this.mHasInit && this.topActivity == activity) {
            this.topActivity = null;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        AccountLog.info("AccountLifeCycleManager", "onActivityStopped");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        AccountLog.info("AccountLifeCycleManager", "onActivitySaveInstanceState");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        AccountLog.info("AccountLifeCycleManager", "onActivityDestroyed");
        if (this.mHasInit) {
            AccountTracker.updateAccountInfo(AccountModel.getInstance().getAccountInfo());
        }
    }
}
