package com.uc.account.sdk;

/**
 * One unit of account work, created by AccountTaskManager.createTask and started by runTask. A
 * task that reports to a callback names itself uniquely, so callbacks registered under the name
 * are not mixed up.
 */
public interface AccountSDKTask {
    String taskName();

    /**
     * Runs on the calling thread; network work continues in the background.
     */
    void runTask();
}
