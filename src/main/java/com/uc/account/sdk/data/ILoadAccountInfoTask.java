/*
 * Marker for the task that restores the saved account.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

public interface ILoadAccountInfoTask extends AccountSDKTask {
}
