/*
 * Holds an opened Camera API-1 device with its index, the direction it faces and its sensor
 * orientation in degrees, as immutable fields that CameraManager reads to compute the display
 * rotation.
 */
package com.uc.platform.qrcode.zxing.camera.open;

import android.hardware.Camera;

/**
 * Encapsulates a camera instance.
 * <p>
 * 封装 Camera API-1
 */
public final class OpenCamera {

    private final int index;

    public final Camera camera;

    /**
     * {@link Camera.CameraInfo#facing}
     */
    public final CameraFacing facing;

    /**
     * {@link Camera.CameraInfo#orientation}
     */
    public final int orientation;

    public OpenCamera(int index, Camera camera, CameraFacing facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        // Prints only index, facing and orientation, for example Camera #0 : BACK,90.
        return "Camera #" + index + " : " + facing + ',' + orientation;
    }

}
