package com.uc.platform.sample.feature.photo;

import android.app.Activity;

import com.bririlin.takephoto.impl.IPermissionChecker;
import com.ucweb.common.util.permission.PermissionManager;
import com.ucweb.common.util.permission.callback.PermissionResultCallback;

/**
 * Adapts PermissionManager to the photo library's checker. The caller's callback may be null, and
 * then results are dropped.
 */
public final class PermissionCheckerImpl implements IPermissionChecker {
    @Override
    public final void requestPermissions(Activity activity, String[] permissions, final PermissionCallback callback) {
        PermissionManager.getInstance()
                .requestPermissions(activity, permissions, new PermissionResultCallback() {
                    @Override
                    public final void onPermissionGranted() {
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    }

                    // The per-permission grant forwards nothing; only the no-argument grant
                    // reaches the caller.
                    @Override
                    public final void onPermissionGranted(String... permissions) {
                    }

                    @Override
                    public final void onPermissionDenied(String... permissions) {
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }

                    // A rationale prompt reaches the caller as a denial.
                    @Override
                    public final void onRationalShow(String... permissions) {
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                });
    }

    @Override
    public final PERMISSION_STATE checkPermission(String permission) {
        PermissionManager.getInstance();
        // Only state 1 counts as granted; every other state, rationale included, maps to denied.
        if (PermissionManager.checkPermission(permission) == 1) {
            return PERMISSION_STATE.PERMISSION_GRANTED;
        } else {
            return PERMISSION_STATE.PERMISSION_DENIED;
        }
    }
}
