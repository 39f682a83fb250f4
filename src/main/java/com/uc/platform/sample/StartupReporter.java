/*
 * Builds one startup event as a string map and sends it through ViewTracker with event code 1012.
 * The map records cold or hot start, install state, first launch of the day, device id, last known
 * location, the source values passed in, total RAM, login data, several runtime permission states
 * and notification state. isFirstLaunchToday stores the last reported day number in shared
 * preferences and updates it as a side effect, so only the first report of each day sees true.
 */
package com.uc.platform.sample;

import com.amap.api.location.AMapLocation;
import com.uc.account.sdk.AccountFacade;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.util.SpUtil;
import com.uc.platform.sample.base.booter.BootType;
import com.uc.platform.sample.base.install.InstallInfo;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.ut.viewtracker.ViewTracker;
import com.uc.platform.sample.device.DeviceInfoProvider;
import com.uc.push.util.PushUtil;
import com.uc.util.base.device.DeviceIds;
import com.uc.util.base.device.MemoryUtil;

import java.util.HashMap;
import java.util.Map;

public final class StartupReporter {

    public static void report(BootType bootType, String utVf, String utAs) {
        Map<String, String> utStartUpParams = new HashMap<>();
        utStartUpParams.put("start_type", bootType.isColdBoot() ? "cold_start" : "hot_start");
        // A new install takes precedence over the first run after an upgrade; anything else is
        // normal.
        utStartUpParams.put("run_type", InstallInfo.isNewInstall() ? "new_install_first"
                : (InstallInfo.isCurrentVersionNew() ? "upgrade_install_first" : "normal"));
        boolean isFirst = isFirstLaunchToday();
        utStartUpParams.put("is_first", isFirst ? "1" : "0");
        utStartUpParams.put("android_id", DeviceIds.getAndroidId());
        AMapLocation location = DeviceInfoProvider.Holder.getInstance().locationClient.getLastKnownLocation();
        // Coordinates are added only when a last known location exists, so the lat and lon keys
        // may be absent.
        if (location != null) {
            utStartUpParams.put("lat", String.valueOf(location.getLatitude()));
            utStartUpParams.put("lon", String.valueOf(location.getLongitude()));
        }
        utStartUpParams.put("srce", utVf);
        utStartUpParams.put("third_src", utAs);
        utStartUpParams.put("ram", String.valueOf(MemoryUtil.getTotalRam()));
        // uid and loginType stay empty when logged out or when account info is missing, so both
        // keys are always present.
        String uid = "";
        String loginType = "";
        if (AccountFacade.isLogin()) {
            AccountInfo info = AccountFacade.getAccountInfo();
            if (info != null) {
                loginType = info.getThirdpartyPlatform().getThirdpartyName();
                uid = info.getUid();
            }
        }
        utStartUpParams.put("uid", uid);
        utStartUpParams.put("loginType", loginType);

        PermissionManager.getInstance();
        // Each permission counts as granted only when the state is exactly 1; every other state
        // maps to 0.
        boolean storageEnabled = 1 == PermissionManager.getPermissionState("android.permission.WRITE_EXTERNAL_STORAGE");
        utStartUpParams.put("storage_permission", storageEnabled ? "1" : "0");
        PermissionManager.getInstance();
        boolean deviceEnabled = 1 == PermissionManager.getPermissionState("android.permission.READ_PHONE_STATE");
        utStartUpParams.put("device_info_permission", deviceEnabled ? "1" : "0");
        PermissionManager.getInstance();
        boolean cameraEnabled = 1 == PermissionManager.getPermissionState("android.permission.CAMERA");
        utStartUpParams.put("camera_permission", cameraEnabled ? "1" : "0");
        PermissionManager.getInstance();
        boolean micEnabled = 1 == PermissionManager.getPermissionState("android.permission.RECORD_AUDIO");
        utStartUpParams.put("mic_permission", micEnabled ? "1" : "0");
        PermissionManager.getInstance();
        boolean gpsInfoPermission = 1 == PermissionManager.getPermissionState("android.permission.ACCESS_FINE_LOCATION");
        utStartUpParams.put("gps_info_permission", gpsInfoPermission ? "1" : "0");
        boolean pushEnabled = PushUtil.isNotificationEnabled(ActivityTracker.getInstance().mApplication);
        utStartUpParams.put("push_permission", pushEnabled ? "1" : "0");
        utStartUpParams.put("_priority", "9");
        ViewTracker.Holder.getInstance();
        ViewTracker.track("", 1012, "", "", "", utStartUpParams);
    }

    private static boolean isFirstLaunchToday() {
        // 国内 UTC+8
        long utc8 = 1000 * 60 * 60 * 8;
        // Shifting by eight hours before dividing by a day's milliseconds moves the day boundary
        // to midnight UTC+8; for example 17:00 UTC already falls on the next day number.
        long todayInMillis = System.currentTimeMillis() + utc8;
        long today = todayInMillis / (1000 * 60 * 60 * 24);
        // With the default of 0, a device that has no stored day always counts as first; the
        // stored value is a day count, not a timestamp.
        long lastDay = SpUtil.getLong("9664302A405DA1820E68DD54BE1E9868", "90E7A89F53D0780CCB5D3E7B995BA77B", 0);
        boolean isFirst = lastDay != today;
        // Writing today's number here makes later calls on the same day return false.
        if (isFirst) {
            SpUtil.putLong("9664302A405DA1820E68DD54BE1E9868", "90E7A89F53D0780CCB5D3E7B995BA77B", today);
        }
        return isFirst;
    }
}
