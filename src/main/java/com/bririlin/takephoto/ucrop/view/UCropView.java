/*
 * Builds the crop widget from a GestureCropImageView and an OverlayView filling the same frame,
 * and links them so a frame change in either one is pushed to the other; scale changes are
 * ignored.
 */
package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bririlin.takephoto.ucrop.callback.CropStateListener;

/**
 * The crop widget: the gesture picture with the overlay on top, each telling the other of
 * changes to the crop frame.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView mCropImageView;
    private final OverlayView mOverlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropImageView = new GestureCropImageView(context);
        mOverlayView = new OverlayView(context);
        addView(mCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, the overlay is drawn on top and sees touches first; touches it declines
        // reach the picture below.
        addView(mOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCropImageView.setCropStateListener(new CropStateListener() {
            @Override
            public void onCropRectChanged(RectF cropRect) {
                // OverlayView.setCropRect only redraws and does not call the overlay's listener,
                // so a frame sent by the picture is not echoed back.
                mOverlayView.setCropRect(cropRect);
            }

            @Override
            public void onScaleChanged(float scale) {
            }
        });
        mOverlayView.setCropStateListener(new CropStateListener() {
            @Override
            public void onCropRectChanged(RectF cropRect) {
                mCropImageView.setCropRect(cropRect);
            }

            @Override
            public void onScaleChanged(float scale) {
            }
        });
    }

    public CropImageView getCropImageView() {
        return mCropImageView;
    }

    public OverlayView getOverlayView() {
        return mOverlayView;
    }
}
