// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (not served). With no
// AMap positioning service here it reads the device's own last known fix from LocationManager: a
// device without a fix (or without the location permission) yields none, and startLocation then
// reports nothing.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocation location = getLastKnownLocation();
        if (location != null && listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public AMapLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new AMapLocation(best);
    }
}
