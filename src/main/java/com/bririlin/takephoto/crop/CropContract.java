/*
 * Pairs the crop screen's presenter and view: the view reports crop results and exit, the
 * presenter feeds it images.
 */
package com.bririlin.takephoto.crop;

import android.net.Uri;

import com.bririlin.takephoto.impl.BaseView;

public interface CropContract {
    interface CropPresenter {
        void exit();

        void onCropped(Uri uri);

        void onCropFailed();

        String getOutputPath();
    }

    interface CropView extends BaseView {
        void setImageUri(Uri uri);

        void setImageData(byte[] data);
    }
}
