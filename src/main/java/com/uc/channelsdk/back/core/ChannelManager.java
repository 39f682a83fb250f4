/*
 * Wires an ActivateRequestFactory to a ChannelBackHandler built over the given BackViewManager,
 * making the handler the factory's lifecycleListener. The handler is created first so it exists
 * before it is assigned. Both flags start false, and nothing here sets them.
 */
package com.uc.channelsdk.back.core;

import android.content.Context;

import com.uc.channelsdk.activate.ActivateRequestFactory;
import com.uc.channelsdk.back.view.BackViewManager;
import com.uc.channelsdk.back.view.ChannelBackHandler;

public final class ChannelManager  {
   public Context context;
   public ChannelBackHandler backHandler;
   public ActivateRequestFactory dataCollector;
   public boolean enabled;
   public boolean initialized;

   public ChannelManager(Context context, BackViewManager backViewManager) {
      this.context = context;
      this.dataCollector = new ActivateRequestFactory(this.context);
      this.backHandler = new ChannelBackHandler(backViewManager);
      this.dataCollector.lifecycleListener = this.backHandler;
   }
}
