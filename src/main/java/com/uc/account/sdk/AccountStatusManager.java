/*
 * Keeps account state in step with login and logout results through one shared instance reached
 * via Holder. On login success it builds an AccountInfo, puts it in AccountModel and saves it,
 * then fetches the profile with the service ticket. Once that fetch completes, it notifies the
 * event dispatcher, the UI-thread LoginListener and the tracker. On logout it starts a reset task,
 * tells the LoginListener on the UI thread and records stats. Saves go through one private lock,
 * so callers of saveAccountInfo submit save tasks one at a time.
 */
package com.uc.account.sdk;

import com.uc.account.sdk.base.locator.ServiceLocator;
import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.base.stat.AccountTracker;
import com.uc.account.sdk.base.thread.TaskExecutor;
import com.uc.account.sdk.core.event.LoginEventDispatcher;
import com.uc.account.sdk.core.event.LoginListener;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.data.AccountDataUtil;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.data.IResetAccountInfoTask;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.service.callback.ProfileCallback;
import com.uc.platform.base.service.stat.StatMapBuilder;

public final class AccountStatusManager {
    /**
     * Lock used only by saveAccountInfo; being private, outside code cannot take it and stall
     * saves.
     */
    private final Object object = new Object();

    /**
     * INSTANCE is created by JVM class initialisation the first time getInstance runs, so it is
     * built once without explicit locking.
     */
    public static final class Holder {
        private static final AccountStatusManager INSTANCE = new AccountStatusManager();

        public static AccountStatusManager getInstance() {
            return INSTANCE;
        }
    }

    // credentials are not written to the log
    private static String mask(String value) {
        // A null stays null, so String.format prints "null" for an absent value; every non-null
        // value is replaced by the same mask.
        return value == null ? null : "***";
    }

    public final void handleLoginSuccess(final AccountNetLoginTask task, final String mobile, final String authCode, final String thirdpartyToken, final String openID, final String uid, final String serviceTicket, final String avatarURI, final String nickname, final boolean isRegister) {
        // Only authCode, thirdpartyToken and serviceTicket pass through mask; the other arguments
        // are written to the log as given.
        AccountLog.info("AccountStatusManager", String.format("handleLoginSuccess, taskName:%s, requestId:%s, LoginType:%s, thirdpartyPlatform:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s, uid:%s, serviceTicket:%s, avatarUri:%s, nickname:%s, register:%s", task.taskName(), isRegister, task.getLoginType().getLoginType(), task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openID, uid, mask(serviceTicket), avatarURI, nickname, String.valueOf(isRegister)));
        // Both time arguments are read from the clock at this moment.
        final AccountInfo accountInfo = AccountDataUtil.parseAccountInfoFrom(task.getLoginType(), task.getThirdpartyPlatform(), uid, serviceTicket, nickname, avatarURI, System.currentTimeMillis(), System.currentTimeMillis());
        // The model is updated before the save and the profile fetch start, so code reading
        // AccountModel while they run already sees the new account.
        AccountModel.getInstance().setAccountInfo(accountInfo);
        saveAccountInfo(accountInfo);
        // Listener and dispatcher notifications wait for this task's onComplete, so they fire only
        // after the profile fetch with the same service ticket has finished.
        AccountTaskManager.runTask(AccountTaskManager.createTask(IGetProfileByServiceTicketTask.class).setServiceTicket(serviceTicket), new ProfileCallback() {
            @Override
            public final void onComplete() {
                ServiceLocator.get(LoginEventDispatcher.class).notifyLoginSuccess(task, mobile, authCode, thirdpartyToken, openID, uid, serviceTicket, avatarURI, nickname, isRegister);
                // The dispatcher is notified on whatever thread runs onComplete, while the
                // LoginListener call is posted to the UI thread.
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LoginListener loginListener = ServiceLocator.get(LoginListener.class);
                        task.getLoginType();
                        accountInfo.getThirdpartyPlatform();
                        loginListener.onAccountLoginSuccess();
                    }
                });
                // Reads the model again instead of the local accountInfo, so the stats record
                // whatever the model holds when the callback runs.
                AccountTracker.statAccountInfo(AccountModel.getInstance().getAccountInfo());
            }
        });
    }

    /**
     * taskName and requestId are used only in the log line.
     */
    public final void onAccountLogout(String taskName, String requestId, final boolean kickOut) {
        AccountLog.info("AccountStatusManager", String.format("onAccountLogout, taskName:%s, requestId:%s, kicketOut:%s", taskName, requestId, String.valueOf(kickOut)));
        // The reset runs with a null callback, so nothing here waits for it; the listener below is
        // told of logout regardless of how the reset ends.
        AccountTaskManager.runTask(AccountTaskManager.createTask(IResetAccountInfoTask.class), null);
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ServiceLocator.get(LoginListener.class).onAccountLogoutSuccess(kickOut);
            }
        });
        AccountTracker.statAccountInfo(AccountModel.getInstance().getAccountInfo());
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("kickout", String.valueOf(kickOut));
        // Records a "logout_state" event in the "core" category with kickout set to "true" or
        // "false".
        AccountTracker.statEvent("core", "logout_state", builder);
    }

    public final void saveAccountInfo(AccountInfo accountInfo) {
        synchronized (this.object) {
            AccountTaskManager.runTask(AccountTaskManager.createTask(ISaveAccountInfoTask.class).setAccountInfo(accountInfo), null);
        }
    }
}
