package com.uc.share.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class ImageUtil {

  public static final class ExifInfo {
    public final int rotation;
    public final boolean mirrored;

    ExifInfo() {
      this.rotation = 0;
      this.mirrored = false;
    }

    ExifInfo(int i, boolean z) {
      this.rotation = i;
      this.mirrored = z;
    }
  }

  /**
   * Returns a downsampled bitmap turned upright from its EXIF orientation, or null if decoding
   * fails. Errors are logged, not thrown.
   */
  public static Bitmap loadBitmap(String str) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the dimensions, so no pixel memory is allocated.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(str, options);
      options.inSampleSize = computeSampleSize(options, 19600);
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(str, options);
      ExifInfo readExifInfo = readExifInfo(str);
      if ((readExifInfo.rotation != 0 || readExifInfo.mirrored) && bitmap != null) {
        Matrix matrix = new Matrix();
        // The flip goes first, then the rotation. Swapping the two would change the result for
        // orientations 5 and 7.
        if (readExifInfo.mirrored) {
          matrix.postScale(-1.0f, 1.0f);
        }
        if (readExifInfo.rotation != 0) {
          matrix.postRotate((float) readExifInfo.rotation);
        }
        Bitmap bitmap2 = rotateBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
        bitmap.recycle();
        return bitmap2;
      }
    } catch (Throwable th) {
      th.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Maps the EXIF Orientation tag (1 to 8) to a clockwise rotation and a horizontal flip.
   * Unreadable files and unknown values give 0 and no flip.
   */
  private static ExifInfo readExifInfo(String str) {
    int i;
    boolean z;
    int i2 = 1;
    try {
      i2 = new ExifInterface(str).getAttributeInt("Orientation", 1);
    } catch (IOException e) {
      e.printStackTrace();
    }
    switch (i2) {
      case 2:
        i = 0;
        z = true;
        break;
      case 3:
        z = false;
        i = 180;
        break;
      case 4:
        z = true;
        i = 180;
        break;
      case 5:
        z = true;
        i = 270;
        break;
      case 6:
        z = false;
        i = 90;
        break;
      case 7:
        z = true;
        i = 90;
        break;
      case 8:
        z = false;
        i = 270;
        break;
      default:
        z = false;
        i = 0;
        break;
    }
    return new ExifInfo(i, z);
  }

  // Picks a sample size that brings the image down to about 19600 pixels.
  private static int computeSampleSize(BitmapFactory.Options options, int maxPixels) {
    // Example: 4000x3000 gives sqrt(612.2) = 24.7, ceil 25, rounded up to a multiple of 8 as 32.
    // 280x280 gives ceil 2, returned as 2. Below 8 the next power of two is used, and 0x0 gives 1.
    int ceil = (int) Math.ceil(Math.sqrt(((double) options.outWidth) * ((double) options.outHeight) / 19600.0d));
    if (ceil > 8) {
      return ((((ceil + 7) / 8) + 0) * 8) + 0;
    }
    int i;
    for (i = 1; i < ceil; i <<= 1) {
    }
    return i;
  }

  /**
   * Returns null for a null bitmap, a non-positive size or a failed copy.
   */
  private static Bitmap rotateBitmap(Bitmap bitmap, int i, int i2, Matrix matrix) {
    if (bitmap == null) {
      return null;
    }
    Bitmap bitmap2 = null;
    if (i <= 0 || i2 <= 0) {
      return null;
    }
    try {
      bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, i, i2, matrix, true);
      return bitmap2;
    } catch (Throwable th) {
      th.printStackTrace();
      return bitmap2;
    }
  }
}
