/*
 * Boot task named AccountSDKTask that passes the inherited mApplication to
 * AppInitializer.initAccount when run.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.AppInitializer;
import com.uc.platform.sample.base.booter.BootTask;

public final class AccountSdkInitTask extends BootTask {
  public AccountSdkInitTask(final int priority) {
    super(priority, "AccountSDKTask");
  }

  @Override public void run() {
    AppInitializer.initAccount(mApplication);
  }
}
