/*
 * Wraps one AMapLocationClient built on the application context and passes each location fix to
 * every listener in mListeners. The Holder class creates the single instance on the first
 * getInstance call, and JVM class initialization runs that once. getLocationInfo reads the
 * client's last known fix instead of waiting for a new one.
 */
package com.uc.platform.sample.device;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ucweb.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备定位信息: 定位客户端的每次定位结果转给 mListeners; getLocationInfo 给出最近一次定位的文本
 */
public final class DeviceInfoProvider {
    public final List<AMapLocationListener> mListeners = new ArrayList<>();
    public final AMapLocationClient locationClient;

    private DeviceInfoProvider() {
        locationClient = new AMapLocationClient(CommonUtil.getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                List<AMapLocationListener> listeners;
                // Dispatch loops over a copy taken under the mListeners lock. A listener that
                // edits the list during its callback does not disturb the loop, and edits made
                // under the same lock cannot interleave with the copy.
                synchronized (mListeners) {
                    listeners = new ArrayList<>(mListeners);
                }
                for (AMapLocationListener listener : listeners) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public static final class Holder {
        private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

        public static DeviceInfoProvider getInstance() {
            return INSTANCE;
        }
    }

    /**
     * @return "纬度,经度", 没有定位时为空串
     */
    public String getLocationInfo() {
        AMapLocation location = locationClient.getLastKnownLocation();
        // Example: latitude 30.25 and longitude 120.16 give "30.25,120.16".
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }
}
