/*
 * Turns a share task's outcome into a stat event and a one-time callback. For each result it logs
 * the arguments and reports a "process"/"share_result" event through StatAgent. It then removes
 * the callback stored under the task name from CallbackRegistry and, if that callback also
 * implements ShareListener, passes the same arguments on to it. Because the callback is taken out,
 * a second result for the same task name reaches no callback.
 */
package com.uc.share.sdk.core.watcher;

import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.share.sdk.base.ShareLog;
import com.uc.share.sdk.base.stat.StatAgent;
import com.uc.share.sdk.core.protocol.ShareType;
import com.uc.share.sdk.model.callback.CallbackRegistry;
import com.uc.share.sdk.model.callback.ShareCallback;
import com.uc.share.sdk.third.ShareThirdPlatformError;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;

public final class ShareResultReporter implements ShareListener {
  /**
   * Every argument must be non-null, since the log line dereferences each one. Failure events
   * carry share_type, error_code and error_message besides the task name and platform.
   */
  public final void onShareFail(String taskName, ShareType shareType, ThirdpartyPlatform thirdpartyPlatform, ThirdpartySDKConfig sdkConfig, ShareThirdPlatformError shareThirdPlatformError) {
    ShareLog.info("ShareWatcherHandler", String.format("onShareThirdPlatformFail, taskName:%s, shareType:%s, thirdpartyPlatform:%s, thirdpartySDKConfig:%s, shareThirdPlatformError:%s", new Object[]{taskName, shareType.getShareType(), thirdpartyPlatform.getThirdpartyName(), sdkConfig.toString(), shareThirdPlatformError.toString()}));
    StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
    statMapBuilder.put("task_name", taskName);
    statMapBuilder.put("result", "fail");
    statMapBuilder.put("share_type", shareType.getShareType());
    statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
    statMapBuilder.put("error_code", shareThirdPlatformError.getErrorCode());
    statMapBuilder.put("error_message", shareThirdPlatformError.getErrorMessage());
    StatAgent.statEvent("process", "share_result", statMapBuilder);
    ShareCallback callback = CallbackRegistry.take(taskName);
    // A callback that is not a ShareListener is still removed from the registry but receives
    // nothing.
    if (callback instanceof ShareListener) {
      ((ShareListener) callback).onShareFail(taskName, shareType, thirdpartyPlatform, sdkConfig, shareThirdPlatformError);
    }
  }

  /**
   * The success event records only task name, result and platform; share_type is not part of it,
   * though it is still passed to the callback.
   */
  public final void onShareSuccess(String taskName, ShareType shareType, ThirdpartyPlatform thirdpartyPlatform, ThirdpartySDKConfig sdkConfig) {
    ShareLog.info("ShareWatcherHandler", String.format("onShareThirdPlatformSuccess, taskName:%s, shareType:%s, thirdpartyPlatform:%s, thirdpartySDKConfig:%s", new Object[]{taskName, shareType.getShareType(), thirdpartyPlatform.getThirdpartyName(), sdkConfig.toString()}));
    StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
    statMapBuilder.put("task_name", taskName);
    statMapBuilder.put("result", "success");
    statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
    StatAgent.statEvent("process", "share_result", statMapBuilder);
    ShareCallback callback = CallbackRegistry.take(taskName);
    if (callback instanceof ShareListener) {
      ((ShareListener) callback).onShareSuccess(taskName, shareType, thirdpartyPlatform, sdkConfig);
    }
  }
}
