/*
 * Helpers for the sync package: addStateInfo stamps the current main channel state from
 * UnetManager into a report map under upaas_state, and getNetworkInfo returns the active network,
 * or null when the connectivity service is missing, no network is active, or any Throwable occurs.
 */
package com.uc.base.net.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.base.net.unet.impl.ContextHolder;
import com.uc.base.net.unet.impl.UnetManager;

import java.util.HashMap;

final class SyncUtils {
    static void addStateInfo(HashMap<String, String> map) {
        map.put("upaas_state", String.valueOf(UnetManager.getInstance().mainChannelState));
    }

    static NetworkInfo getNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextHolder.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
