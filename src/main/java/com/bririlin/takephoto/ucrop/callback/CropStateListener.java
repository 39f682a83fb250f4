/*
 * Notified when the crop rectangle or the image scale changes.
 */
package com.bririlin.takephoto.ucrop.callback;

import android.graphics.RectF;

public interface CropStateListener {
    public void onCropRectChanged(RectF cropRect);
    public void onScaleChanged(float scale);
}
