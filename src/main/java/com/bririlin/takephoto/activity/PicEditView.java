/*
 * Builds the crop presenter and crop view, links them both ways, then shows any picture queued
 * before binding.
 */
package com.bririlin.takephoto.activity;

import android.app.Activity;

import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.crop.CropPresenterImpl;
import com.bririlin.takephoto.crop.CropViewImpl;
import com.bririlin.takephoto.impl.Picture;

public final class PicEditView extends LifecycleView<CropViewImpl> {
    CropPresenterImpl presenter;
    Picture pendingPicture;

    public final void bindView(Activity activity) {
        TakePhoto holder = TakePhoto.TakePhotoHolder.getInstance();
        // With no config the output directory is the empty string, so crop files get a path that
        // starts with the separator.
        String outputDirectory = holder.config != null ? holder.config.cacheDir : "";
        presenter = new CropPresenterImpl(activity,
                TakePhoto.TakePhotoHolder.getInstance().flowProcessor, outputDirectory);
        view = new CropViewImpl(activity);
        view.setPresenter(presenter);
        // Set before showing the pending picture, because showPicture returns early while the
        // presenter has no view.
        presenter.view = view;
        if (pendingPicture != null) {
            presenter.showPicture(pendingPicture);
            pendingPicture = null;
        }
    }

}
