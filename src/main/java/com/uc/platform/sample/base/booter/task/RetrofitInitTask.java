/*
 * Boot task named RetrofitInitTask that stores the inherited mApplication in the static
 * NetConfig.sContext field, and configures nothing else.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.framework.net.NetConfig;
import com.uc.platform.sample.base.booter.BootTask;

public final class RetrofitInitTask extends BootTask {
  public RetrofitInitTask(final int priority) {
    super(priority, "RetrofitInitTask");
  }

  @Override public void run() {
    NetConfig.sContext = mApplication;
    NetConfig.sContext = mApplication;
  }
}
