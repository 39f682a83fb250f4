/*
 * Task type with no members beyond those of AccountSDKTask.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.AccountSDKTask;

public interface IWechatRegisterTask extends AccountSDKTask {
}
