package com.uc.util.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.util.base.app.UtilBase;

/**
 * The active network as ConnectivityManager reports it (context from UtilBase).
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork() {
        Context context = UtilBase.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    /** The type name of the active network ("WIFI", "MOBILE"...), null with none. */
    public static String getNetworkName() {
        NetworkInfo info = activeNetwork();
        return info != null ? info.getTypeName() : null;
    }

    /** ConnectivityManager's TYPE_* of the active network, -1 with none. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null ? info.getType() : -1;
    }
}
