/*
 * Loads an image file as a small, upright Bitmap. loadBitmap reads the bounds first, decodes with
 * a sample size from computeSampleSize, then reads the EXIF orientation through readExifInfo and,
 * if needed, redraws the bitmap flipped and rotated through rotateBitmap.
 */
package com.uc.share.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class ImageUtil {

  /**
   * Rotation in degrees, 0, 90, 180 or 270, plus whether a horizontal flip is applied before it.
   */
  public static final class ExifInfo {
    public final int rotation;
    public final boolean mirrored;

    ExifInfo() {
      this.rotation = 0;
      this.mirrored = false;
    }

    ExifInfo(int rotation, boolean mirrored) {
      this.rotation = rotation;
      this.mirrored = mirrored;
    }
  }

  public static Bitmap loadBitmap(String path) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode only fills outWidth and outHeight, so the sample size is chosen before
      // any pixels are allocated.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      options.inSampleSize = computeSampleSize(options, 19600);
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(path, options);
      ExifInfo exifInfo = readExifInfo(path);
      if ((exifInfo.rotation != 0 || exifInfo.mirrored) && bitmap != null) {
        Matrix matrix = new Matrix();
        if (exifInfo.mirrored) {
          matrix.postScale(-1.0f, 1.0f);
        }
        if (exifInfo.rotation != 0) {
          matrix.postRotate((float) exifInfo.rotation);
        }
        Bitmap rotated = rotateBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
        // The sampled source is released since only the transformed copy is returned.
        bitmap.recycle();
        return rotated;
      }
    } catch (Throwable th) {
      th.printStackTrace();
    }
    return bitmap;
  }

  private static ExifInfo readExifInfo(String path) {
    int rotation;
    boolean mirrored;
    // Stays 1, meaning no change, when the tag is missing or the file cannot be read.
    int orientation = 1;
    try {
      orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Maps EXIF orientation codes 2 to 8 to a flip flag and rotation; for example 6 gives 90
    // degrees unflipped and 5 gives a flip plus 270, while any other code changes nothing.
    switch (orientation) {
      case 2:
        rotation = 0;
        mirrored = true;
        break;
      case 3:
        mirrored = false;
        rotation = 180;
        break;
      case 4:
        mirrored = true;
        rotation = 180;
        break;
      case 5:
        mirrored = true;
        rotation = 270;
        break;
      case 6:
        mirrored = false;
        rotation = 90;
        break;
      case 7:
        mirrored = true;
        rotation = 90;
        break;
      case 8:
        mirrored = false;
        rotation = 270;
        break;
      default:
        mirrored = false;
        rotation = 0;
        break;
    }
    return new ExifInfo(rotation, mirrored);
  }

  // Picks a sample size that brings the image down to about 19600 pixels.
  private static int computeSampleSize(BitmapFactory.Options options, int maxPixels) {
    // Example: a 2000 by 1500 image gives sqrt(3000000 / 19600), about 12.4, so ceil is 13; above
    // 8 it is rounded up to a multiple of 8, giving 16.
    int ceil = (int) Math.ceil(Math.sqrt(((double) options.outWidth) * ((double) options.outHeight) / 19600.0d));
    if (ceil > 8) {
      return ((((ceil + 7) / 8) + 0) * 8) + 0;
    }
    int sampleSize;
    // Up to 8 the loop yields the next power of two not below ceil: 640 by 480 gives ceil 4 and
    // size 4, and ceil 0 or 1 gives 1.
    for (sampleSize = 1; sampleSize < ceil; sampleSize <<= 1) {
    }
    return sampleSize;
  }

  private static Bitmap rotateBitmap(Bitmap bitmap, int width, int height, Matrix matrix) {
    if (bitmap == null) {
      return null;
    }
    Bitmap rotated = null;
    // A non-positive size or a failed createBitmap yields null instead of a bitmap.
    if (width <= 0 || height <= 0) {
      return null;
    }
    try {
      rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
      return rotated;
    } catch (Throwable th) {
      th.printStackTrace();
      return rotated;
    }
  }
}
