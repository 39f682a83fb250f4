/*
 * Runs on the UI thread once the camera thread posts it. It builds a new SurfaceView4_3 from the
 * preview view's context and inserts it at index 0 of previewContainer, below the other children,
 * at full width. It then registers previewCallback, so the new surface's size reports start camera
 * setup.
 */
package com.bririlin.takephoto.camera;

import android.view.ViewGroup;

import com.bririlin.takephoto.view.SurfaceView4_3;

final class AddPreviewRunnable implements Runnable {

    final CameraPreviewView previewView;

    AddPreviewRunnable(CameraPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void run() {
        previewView.previewSurfaceView = new SurfaceView4_3(previewView.getContext());
        previewView.previewContainer.addView(previewView.previewSurfaceView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        previewView.previewSurfaceView.getHolder().addCallback(previewView.previewCallback);
    }

}
