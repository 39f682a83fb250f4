/*
 * Holds the screen and camera resolutions and the display orientation, which are filled in
 * elsewhere before use, and applies them to an opened camera. setDesiredCameraParameters turns the
 * torch off, sets focus through ZXing's CameraConfigurationUtils, applies the preview size and
 * orientation, and then adopts the size the camera actually reports.
 */
package com.uc.platform.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.google.zxing.client.android.camera.CameraConfigurationUtils;
import com.uc.platform.qrcode.zxing.camera.open.OpenCamera;

/**
 * 保存屏幕与预览尺寸、显示角度（由 CameraManager 计算后写入），并把它们设置到相机上。
 */
final class CameraConfigurationManager {

    final Context context;
    int displayOrientation;
    int cwRotationFromDisplayToCamera;
    Point screenResolution;
    /**
     * Must be set before setDesiredCameraParameters, which reads it without a check.
     */
    Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Preview size, autofocus and torch off. Safe mode leaves out the optional settings, for
     * cameras that reject them.
     */
    void setDesiredCameraParameters(OpenCamera camera, boolean safeMode) {
        Camera theCamera = camera.camera;
        Camera.Parameters parameters = theCamera.getParameters();
        // A camera that returns no parameters is left unchanged.
        if (parameters == null) {
            return;
        }
        // Each configuration turns the torch off.
        applyTorchSetting(parameters, false, safeMode);
        // Requests autofocus with continuous focus allowed; the safe mode flag is passed on to the
        // helper.
        CameraConfigurationUtils.setFocus(parameters, true, false, safeMode);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        // Nothing here catches an exception from a camera that rejects these values.
        theCamera.setParameters(parameters);
        theCamera.setDisplayOrientation(displayOrientation);

        // The camera may have chosen another size; frames come in the size it reports.
        Camera.Size afterSize = theCamera.getParameters().getPreviewSize();
        // E.g. requesting 1920x1080 and getting 1280x720 stores 1280x720, so frames are decoded
        // with their true size.
        if (afterSize != null && (cameraResolution.x != afterSize.width || cameraResolution.y != afterSize.height)) {
            cameraResolution = new Point(afterSize.width, afterSize.height);
        }
    }

    /**
     * Sets the torch in every case, and sets exposure to match the torch state only outside safe
     * mode.
     */
    void applyTorchSetting(Camera.Parameters parameters, boolean on, boolean safeMode) {
        CameraConfigurationUtils.setTorch(parameters, on);
        if (!safeMode) {
            CameraConfigurationUtils.setBestExposure(parameters, on);
        }
    }
}
