/*
 * Receives the outcome of a crop: a failure with no detail, or the output file's Uri.
 */
package com.bririlin.takephoto.ucrop.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface CropCallback {
    void onCropFailed();
    void onCropped(@NonNull Uri outputPath);
}
