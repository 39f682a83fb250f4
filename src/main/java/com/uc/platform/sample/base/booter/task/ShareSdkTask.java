/*
 * Boot task named ShareSDKTask that initialises ShareSdk with the inherited mApplication.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.base.booter.BootTask;
import com.uc.share.sdk.ShareSdk;

public final class ShareSdkTask extends BootTask {
  public ShareSdkTask(final int priority) {
    super(priority, "ShareSDKTask");
  }

  @Override public void run() {
    ShareSdk.init(mApplication);
  }
}
