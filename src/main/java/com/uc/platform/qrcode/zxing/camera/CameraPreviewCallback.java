/*
 * Delivers one camera preview frame to a Handler: setPreviewHandler stores the target and message
 * code, and onPreviewFrame sends the frame bytes with the preview width and height as arg1 and
 * arg2. It then clears the handler, so each registration yields at most one message.
 */
package com.uc.platform.qrcode.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a single preview frame, together with the preview size, to the registered handler.
 */
final class CameraPreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = "e";

    private final CameraConfigurationManager configManager;
    private       Handler                    previewHandler;
    private       int                        previewMessage;

    CameraPreviewCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    void setPreviewHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.cameraResolution;
        Handler thePreviewHandler = previewHandler;
        // Frames that arrive with no handler, or before the camera resolution is known, are
        // dropped.
        if (cameraResolution != null && thePreviewHandler != null) {
            Message message = thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            previewHandler = null;
        }
    }

}
