/*
 * Opens an Android camera and wraps it with its index, facing and orientation. A negative id picks
 * the first back-facing camera, scanning from index 0, and falls back to index 0 when none faces
 * back. An id at or past the camera count, or a device with no cameras, yields null.
 */
package com.uc.platform.qrcode.zxing.camera.open;

import android.hardware.Camera;

/**
 * 打开相机：-1 表示第一个后置相机（没有时用 0 号相机）。
 */
public final class CameraOpener {

    /** Null when there is no such camera. */
    public static OpenCamera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0 || cameraId >= numCameras) {
            return null;
        }
        int index = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (index < 0) {
            index = 0;
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    index = i;
                    break;
                }
            }
        }
        Camera.getCameraInfo(index, info);
        Camera camera = Camera.open(index);
        if (camera == null) {
            return null;
        }
        return new OpenCamera(index, camera, CameraFacing.values()[info.facing], info.orientation);
    }
}
