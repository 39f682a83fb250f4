/*
 * Returns each preview frame's buffer to the camera right after delivery, so the three buffers
 * queued with the preview size are reused and frames keep coming.
 */
package com.bririlin.takephoto.camera;

import android.hardware.Camera;

final class PreviewBufferRecycler implements Camera.PreviewCallback {

    final CameraPreviewView previewView;

    PreviewBufferRecycler(CameraPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        camera.addCallbackBuffer(data);
    }

}
