/*
 * Boot task that adds a location listener to the DeviceInfoProvider singleton and then starts its
 * location client. Each location change pushes the provider's current location info to
 * ViewTracker.
 */
package com.uc.platform.sample.base.booter.task;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.uc.platform.sample.base.booter.BootTask;
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;
import com.uc.platform.sample.device.DeviceInfoProvider;

public final class LocationTask extends BootTask {
  public LocationTask(final int priority) {
    super(priority, "LocationTask");
  }

  @Override public void run() {
    final DeviceInfoProvider provider = DeviceInfoProvider.Holder.getInstance();
    final AMapLocationListener listener = new AMapLocationListener() {
      @Override public void onLocationChanged(AMapLocation aMapLocation) {
        ViewTracker.Holder.getInstance();
        // The callback ignores its own AMapLocation argument and reads the location info back from
        // the provider.
        ViewTracker.updateLocation("", DeviceInfoProvider.Holder.getInstance().getLocationInfo());
      }
    };
    // 注册定位回调后开始定位
    synchronized (provider.mListeners) {
      // Added under the list's own lock, before startLocation is called.
      provider.mListeners.add(listener);
    }
    provider.locationClient.startLocation();
  }
}
