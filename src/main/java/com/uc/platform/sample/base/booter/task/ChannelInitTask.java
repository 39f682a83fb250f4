/*
 * Boot task named ChannelTask that first initialises the channel SDK with the application and then
 * activates it.
 */
package com.uc.platform.sample.base.booter.task;

import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.toolbox.channel.ChannelSdk;

public final class ChannelInitTask extends BootTask {
  public ChannelInitTask(final int priority) {
    super(priority, "ChannelTask");
  }

  @Override public void run() {
    ChannelSdk.init(mApplication);
    ChannelSdk.activate(mApplication);
  }
}
