package com.bririlin.takephoto.ucrop.model;

import android.graphics.RectF;

/**
 * The crop frame and the image bounds in view coordinates, with the image's scale and angle.
 */
public final class CropImageState {
    public final RectF cropRect;
    public final RectF currentImageRect;
    public final float currentScale;
    public final float currentAngle;

    public CropImageState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }
}
