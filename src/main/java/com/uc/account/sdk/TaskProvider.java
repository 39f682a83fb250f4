/*
 * Supplies an AccountSDKTask of a specific subtype through a single getter.
 */
package com.uc.account.sdk;

public interface TaskProvider<T extends AccountSDKTask> {
    T getTask();
}
