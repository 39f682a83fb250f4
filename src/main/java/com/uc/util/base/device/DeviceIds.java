/*
 * Reads the device's ANDROID_ID through the Application held by UtilBase.
 */
package com.uc.util.base.device;

import android.content.Context;
import android.provider.Settings;

import com.uc.util.base.app.UtilBase;

public final class DeviceIds {
    private DeviceIds() {
    }

    /** The system's ANDROID_ID, "" when unknown. */
    public static String getAndroidId() {
        Context context = UtilBase.getContext();
        // Before UtilBase.init there is no context, so this returns "" instead of failing; a null
        // setting also maps to "".
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
