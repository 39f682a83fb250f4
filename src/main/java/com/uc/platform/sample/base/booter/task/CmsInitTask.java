/*
 * Boot task named CmsInitTask that passes the inherited mApplication to AppInitializer.initCms.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.AppInitializer;
import com.uc.platform.sample.base.booter.BootTask;

public final class CmsInitTask extends BootTask {
  public CmsInitTask(final int priority) {
    super(priority, "CmsInitTask");
  }

  @Override public void run() {
    AppInitializer.initCms(mApplication);
  }
}
