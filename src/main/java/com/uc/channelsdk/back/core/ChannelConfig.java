package com.uc.channelsdk.back.core;

import com.uc.channelsdk.data.SdkConfig;
import com.uc.channelsdk.data.ServiceItem;
import com.uc.channelsdk.data.Hooks;
import com.uc.channelsdk.base.request.KeyValueStore;
import com.uc.channelsdk.base.request.stats.StatsReporter;

import java.util.List;

/**
 * Single shared configuration reached through Holder.instance. StatsParams merges its getAll()
 * entries into every stats map it builds.
 */
public final class ChannelConfig extends KeyValueStore<SdkConfig> {
   public Hooks channelSettings;
   public StatsReporter statsReporter = new StatsReporter();
   public List<ServiceItem> callbacks;

   // Holds the shared instance.
   public static final class Holder  {
      public static ChannelConfig instance = new ChannelConfig();
   }
}
