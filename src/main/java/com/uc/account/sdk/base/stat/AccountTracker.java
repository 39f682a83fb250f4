/*
 * Sends account SDK statistics, stamping each event with the user id and login type held in two
 * static fields that updateAccountInfo refreshes.
 */
package com.uc.account.sdk.base.stat;

import com.uc.account.sdk.base.log.AccountLog;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;

/**
 * Account SDK stats. Each event carries the uid and login type last given to updateAccountInfo.
 */
public final class AccountTracker {
    /**
     * Volatile so a value set on one thread is seen by stat calls on others; an empty string
     * stands for unknown.
     */
    private static volatile String sUid = "";
    private static volatile String sLoginType = "";

    public static void updateAccountInfo(AccountInfo accountInfo) {
        // A null uid or login type becomes an empty string.
        sUid = accountInfo.getUid() == null ? "" : accountInfo.getUid();
        sLoginType = accountInfo.getLoginType() == null ? "" : accountInfo.getLoginType().getLoginType();
    }

    public static void statAccountInfo(AccountInfo accountInfo) {
        // Updating first makes this event carry the new account's id and login type.
        updateAccountInfo(accountInfo);
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("thirdparty_platform", accountInfo.getThirdpartyPlatform().getThirdpartyName());
        statEvent("core", "account_info", builder);
    }

    public static void statEvent(String category, String action, StatMapBuilder builder) {
        AccountLog.info("AccountTracker", String.format("statEvent, category:%s, action:%s", category, action));
        builder.put("uid", sUid);
        builder.put("login_type", sLoginType);
        PlatformInnerAPI.statSdk("account_sdk_android", category, action, false, builder);
    }

    public static void trackEvent(String category, String action, StatMapBuilder builder) {
        // Only forwards to statEvent.
        statEvent(category, action, builder);
    }
}
