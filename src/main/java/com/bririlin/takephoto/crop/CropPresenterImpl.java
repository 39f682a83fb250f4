/*
 * Turns crop screen events into steps of the shared flow processor and feeds images to the crop
 * view. A successful crop dispatches CROP_FINISH with a Picture built from the result URI. A
 * failed crop dispatches CROP_FAIL with null. Both then cancel and finish the flow, while exit
 * only cancels it.
 */
package com.bririlin.takephoto.crop;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;

import java.io.File;

/**
 * crop页面交互
 */
public final class CropPresenterImpl implements CropContract.CropPresenter {
    public CropContract.CropView view;
    private final String outputDirectory;
    private Context mContext;

    private final FlowProcessor flowProcessor;

    public CropPresenterImpl(@NonNull Context context,
                             @NonNull FlowProcessor flowProcessor, @NonNull String outputDirectory) {
        mContext = context;
        this.flowProcessor = flowProcessor;
        this.outputDirectory = outputDirectory;
    }

    @Override
    public final void exit() {
        flowProcessor.cancel();
    }

    @Override
    public final void onCropped(Uri resultUri) {
        Picture picture = Picture.fromUri(resultUri);
        flowProcessor.dispatchResult(IFlowProcessListener.FLOW_STEP.CROP_FINISH, picture);
        onFinish();
    }

    @Override
    public final void onCropFailed() {
        flowProcessor.dispatchResult(IFlowProcessListener.FLOW_STEP.CROP_FAIL, null);
        onFinish();
    }

    /**
     * cancel is called before finish on both the success and failure paths.
     */
    private void onFinish() {
        flowProcessor.cancel();
        flowProcessor.finish();
    }

    public final void showPicture(Picture picture) {
        // Nothing is shown when the picture is missing or empty, or no view is attached yet.
        if (picture == null || view == null || picture.isEmpty()) {
            return;
        }
        // Type 1 pictures are loaded from their URI; any other type is decoded from the in-memory
        // bytes.
        if (picture.type == 1) {
            view.setImageUri(picture.uri);
        } else {
            view.setImageData(picture.data);
        }
    }

    @Override
    public final String getOutputPath() {
        // With outputDirectory "/cache" the result is "/cache/crop_<current millis>.jpg"; the time
        // stamp keeps successive crops from sharing a name.
        return outputDirectory + File.separator
                + "crop_" + System.currentTimeMillis() + ".jpg";
    }
}
