/*
 * Callback that onResume hands to the permission checker: a grant opens the camera through
 * openCamera, and a denial exits through the presenter.
 */
package com.bririlin.takephoto.camera;

import com.bririlin.takephoto.impl.IPermissionChecker;

final class PermissionListener implements IPermissionChecker.PermissionCallback {

    final CameraPreviewView previewView;

    PermissionListener(CameraPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onPermissionGranted() {
        previewView.openCamera();
    }

    @Override
    public void onPermissionDenied() {
        previewView.presenter.exit();
    }

}
