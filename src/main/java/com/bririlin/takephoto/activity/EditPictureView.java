/*
 * Wraps the camera preview in LifecycleView. attachPresenter creates the camera presenter, then
 * the preview view that talks to it, then resets the presenter; after that the preview can be
 * handed to setContentView.
 */
package com.bririlin.takephoto.activity;

import android.app.Activity;
import android.view.View;

import com.bririlin.takephoto.camera.CameraContract;
import com.bririlin.takephoto.camera.CameraPresenter;
import com.bririlin.takephoto.camera.CameraPreviewView;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.ImagePicker;

/**
 * 拍照view入口
 */
public final class EditPictureView extends LifecycleView {
    private CameraContract.Presenter presenter;

    public final void attachPresenter(Activity activity,
                                      FlowProcessor flowProcessor, ImagePicker imagePicker) {
        // The presenter must exist first because the preview view is built around it.
        presenter = new CameraPresenter(activity, flowProcessor, imagePicker);
        view = new CameraPreviewView(activity, presenter);
        presenter.onReset();
    }

    @Override
    public final View getView() {
        return view;
    }

    /**
     * Returns null until attachPresenter has run, since view is only assigned there.
     */
    public final CameraPreviewView getPictureView() {
        return (CameraPreviewView) view;
    }
}
