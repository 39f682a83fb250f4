package com.bririlin.takephoto.ucrop.model;

/**
 * EXIF orientation of a loaded picture, with the rotation (degrees) and mirroring (translation
 * -1) it stands for.
 */
public final class ExifInfo {
    public final int exifOrientation;
    public final int exifDegrees;
    public final int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }
}
