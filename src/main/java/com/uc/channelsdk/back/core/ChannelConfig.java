/*
 * Process-wide SDK configuration. It is a key-value store over SdkConfig that also carries hooks,
 * a stats reporter and service items. Everything reaches it through the one Holder.instance, which
 * StatsParams and the back-view classes share.
 */
package com.uc.channelsdk.back.core;

import com.uc.channelsdk.data.SdkConfig;
import com.uc.channelsdk.data.ServiceItem;
import com.uc.channelsdk.data.Bridge.Hooks;
import com.uc.channelsdk.base.request.KeyValueStore;
import com.uc.channelsdk.base.stat.StatManager;

import java.util.List;

public final class ChannelConfig extends KeyValueStore<SdkConfig> {
   public Hooks channelSettings;
   public StatManager statsReporter = new StatManager();
   public List<ServiceItem> serviceItems;

   // Holds the shared instance.
   public static final class Holder  {
      public static ChannelConfig instance = new ChannelConfig();
   }
}
