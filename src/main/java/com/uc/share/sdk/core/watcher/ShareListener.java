/*
 * Declares the two outcomes of a share task, failure with an error or success, keyed by task name.
 * As a Watcher subtype it can be registered with WatcherRegistry and called through its proxy.
 */
package com.uc.share.sdk.core.watcher;

import com.uc.share.sdk.base.watcher.Watcher;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;

public interface ShareListener extends Watcher {
  void onShareFail(String taskName, ShareType shareType, ThirdpartyPlatform thirdpartyPlatform, ThirdpartySDKConfig sdkConfig, ShareThirdPlatformError shareThirdPlatformError);

  void onShareSuccess(String taskName, ShareType shareType, ThirdpartyPlatform thirdpartyPlatform, ThirdpartySDKConfig sdkConfig);
}
