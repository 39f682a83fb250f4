/*
 * Bridges the photo library's permission checks to PermissionManager. requestPermissions forwards
 * the permission array to the manager and folds its four listener outcomes into the library's two:
 * only a grant stays a grant, and denial and rationale both reach the caller as a denial.
 * checkPermission reads the manager's numeric state and reports granted only for state 1. Every
 * other state counts as denied.
 */
package com.uc.platform.sample.feature.photo;

import android.app.Activity;

import com.bririlin.takephoto.impl.IPermissionChecker;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.permission.callback.PermissionListener;

/**
 * Adapts PermissionManager to the photo library's checker. The caller's callback may be null, and
 * then results are dropped. The manager asks on its own current activity.
 */
public final class PermissionCheckerImpl implements IPermissionChecker {
    @Override
    public final void requestPermissions(Activity activity, String[] permissions, final PermissionCallback callback) {
        PermissionManager.getInstance()
                .requestPermissions(permissions, new PermissionListener() {
                    @Override
                    public final void onPermissionGranted() {
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    // A failed request reaches the caller as a denial.
                    @Override
                    public final void onPermissionError() {
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }

                    @Override
                    public final void onPermissionDenied() {
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }

                    // A rationale outcome is reported as a plain denial, so the caller gets no
                    // separate chance to explain the permission and ask again.
                    @Override
                    public final void onPermissionRationale() {
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    @Override
    public final PERMISSION_STATE checkPermission(String permission) {
        // The instance is obtained before the static state lookup, as PhotoPicker also does; the
        // returned instance itself is not used.
        PermissionManager.getInstance();
        // State 1 is the only value treated as granted; PhotoPicker's report reads 2 as rational
        // and 3 as deny, and both land in the denied branch here.
        if (PermissionManager.getPermissionState(permission) == 1) {
            return PERMISSION_STATE.PERMISSION_GRANTED;
        } else {
            return PERMISSION_STATE.PERMISSION_DENIED;
        }
    }
}
