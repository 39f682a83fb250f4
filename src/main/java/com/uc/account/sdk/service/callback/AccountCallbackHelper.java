package com.uc.account.sdk.service.callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks waiting for their task, by task name. Each is handed out once.
 */
public final class AccountCallbackHelper {
    private static final Map<String, AccountCallback> sCallbacks = new ConcurrentHashMap<>();

    public static void registerCallback(AccountCallback callback, String taskName) {
        sCallbacks.put(taskName, callback);
    }

    /**
     * Removes and returns the callback of the task, or null.
     */
    public static AccountCallback take(String taskName) {
        return sCallbacks.remove(taskName);
    }
}
