/*
 * Immutable settings for one crop write, built per crop by CropImageView and handed to the
 * background task together with the crop state; every field is final and set once in the
 * constructor.
 */
package com.bririlin.takephoto.ucrop.model;

import android.graphics.Bitmap;

/**
 * How a crop is written: size limits (0 = none), format, quality and paths.
 */
public final class CropParameters {
    public final int maxResultWidth;
    public final int maxResultHeight;
    public final Bitmap.CompressFormat compressFormat;
    public final int compressQuality;
    /**
     * Both locations are kept as plain strings; CropImageView fills them from the view's input and
     * output paths.
     */
    public final String inputUri;
    public final String outputPath;
    public final ExifInfo exifInfo;

    public CropParameters(int maxResultWidth, int maxResultHeight, Bitmap.CompressFormat compressFormat,
                          int compressQuality, String inputUri, String outputPath, ExifInfo exifInfo) {
        this.maxResultWidth = maxResultWidth;
        this.maxResultHeight = maxResultHeight;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.inputUri = inputUri;
        this.outputPath = outputPath;
        this.exifInfo = exifInfo;
    }
}
