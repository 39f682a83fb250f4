/*
 * Turns the camera screen's user actions into steps of the shared FlowProcessor. A captured
 * picture or a non-empty album pick becomes a Picture passed to process with the stored context.
 * Exit and skip report USER_CANCEL or USER_SKIP with no data and then finish the flow. Album picks
 * go through the ImagePicker callback, and an empty result only shows a toast.
 */
package com.bririlin.takephoto.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.ImagePicker;
import com.bririlin.takephoto.impl.Picture;

public final class CameraPresenter implements CameraContract.Presenter {

    FlowProcessor flowProcessor;
    private ImagePicker pictureSelector;
    private CameraContract.CameraView view;
    Context mContext;

    public CameraPresenter(Context context, FlowProcessor flowProcessor, ImagePicker pictureSelector) {
        this.flowProcessor = flowProcessor;
        this.pictureSelector = pictureSelector;
        this.mContext = context;
    }

    @Override
    public void onReset() {
        view = view;
    }

    @Override
    public void exit() {
        // Reports cancellation with no payload before ending the flow; onSkip follows the same
        // order with USER_SKIP.
        flowProcessor.dispatchResult(IFlowProcessListener.FLOW_STEP.USER_CANCEL, null);
        flowProcessor.finish();
    }

    @Override
    public void onPictureTaken(final byte[] data) {
        // Camera callbacks arrive on the looper of the thread that opened the camera (here the
        // camera thread), so processing is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                flowProcessor.process(mContext, new Picture(0, null, data));
            }
        });
    }

    @Override
    public void onAlbum() {
        pictureSelector.startPick(new ImagePicker.PickCallback() {
            @Override
            public void onPicked(Picture picture) {
                // A null or empty pick only shows a toast, preferring the global config's context
                // when one is set, and leaves the flow where it is.
                if (picture == null || picture.isEmpty()) {
                    TakePhoto takePhoto = TakePhoto.TakePhotoHolder.getInstance();
                    Toast.makeText(takePhoto.config != null ? takePhoto.config.mContext : mContext, "未选择图片", Toast.LENGTH_LONG).show();
                } else {
                    flowProcessor.process(mContext, picture);
                }
            }
        });
    }

    @Override
    public void onSkip() {
        flowProcessor.dispatchResult(IFlowProcessListener.FLOW_STEP.USER_SKIP, null);
        flowProcessor.finish();
    }

}
