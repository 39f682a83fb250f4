// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (not served): a fix, which
// like the real one is an android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
