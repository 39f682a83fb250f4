/*
 * Checks one permission and reports it as granted or denied, or asks for several at once and
 * answers through PermissionCallback.
 */
package com.bririlin.takephoto.impl;

import android.app.Activity;

public interface IPermissionChecker {
    enum PERMISSION_STATE{PERMISSION_GRANTED, PERMISSION_DENIED}

    PERMISSION_STATE checkPermission(String permission);
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
