/*
 * Receives a finished crop: a preview bitmap, EXIF details of the source, the input location and
 * an output location that may be null.
 */
package com.bririlin.takephoto.ucrop.callback;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.takephoto.ucrop.model.ExifInfo;

public interface CropResultListener {
    void onCropResult(@NonNull Bitmap priviewData, @NonNull ExifInfo exifInfo, @NonNull String inputUri, @Nullable String outputUri);
}
