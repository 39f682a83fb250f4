/*
 * Decodes in two passes off the main thread. A bounds-only pass reads the picture size, a sample
 * factor is chosen from it, and a second pass decodes the reduced bitmap. The EXIF orientation is
 * read from a third opening of the same uri and applied with a matrix. The resulting ExifInfo is
 * kept in a field, which onPostExecute passes on with the bitmap and both paths. A cleared context
 * or any failure ends as a null result.
 */
package com.bririlin.takephoto.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.bririlin.takephoto.log.Logger2;
import com.bririlin.takephoto.ucrop.callback.CropResultListener;
import com.bririlin.takephoto.ucrop.model.ExifInfo;
import com.bririlin.takephoto.ucrop.util.IoUtils2;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a picture from its uri in the background, sampled down to fit the requested size, and
 * turned upright by its EXIF orientation. Only a successful load reaches the listener.
 */
public final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Held weakly, so a task that is still running does not keep a closed screen alive;
     * doInBackground returns null once the reference is cleared.
     */
    private final WeakReference<Context> contextRef;
    private final Uri inputUri;
    @Nullable
    private final Uri outputUri;
    private final int requiredWidth, requiredHeight;
    private final CropResultListener listener;
    @Nullable
    private final BitmapFactory.Options loadOptions;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * main thread; it stays null when the load fails.
     */
    private ExifInfo exifInfo;

    public BitmapLoadTask(@NonNull Context context, @NonNull Uri inputUri, @Nullable Uri outputUri,
                          int requiredWidth, int requiredHeight, CropResultListener listener,
                          @Nullable BitmapFactory.Options loadOptions) {
        this.contextRef = new WeakReference<>(context);
        this.inputUri = inputUri;
        this.outputUri = outputUri;
        this.requiredWidth = requiredWidth;
        this.requiredHeight = requiredHeight;
        this.listener = listener;
        this.loadOptions = loadOptions;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        InputStream stream = null;
        try {
            // Caller options are changed in place (bounds flag and sample size), so a shared
            // instance keeps these values afterwards.
            BitmapFactory.Options options = loadOptions != null ? loadOptions : new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass only fills outWidth and outHeight; the stream has been consumed by
            // then, so it is closed and opened again.
            stream = context.getContentResolver().openInputStream(inputUri);
            BitmapFactory.decodeStream(stream, null, options);
            IoUtils2.close(stream);
            // Example: a 3000x2000 picture for 1000x1000 tries 1, then 2 (1500 is still too wide),
            // then 4, which gives 750x500.
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, requiredWidth, requiredHeight);
            options.inJustDecodeBounds = false;
            stream = context.getContentResolver().openInputStream(inputUri);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            IoUtils2.close(stream);
            if (bitmap == null) {
                return null;
            }

            int orientation = readOrientation(context);
            exifInfo = new ExifInfo(orientation, exifToDegrees(orientation), exifToTranslation(orientation));
            Matrix matrix = new Matrix();
            // Rotation goes first, then the mirror as an x scale of -1; a translation of 1 means
            // no mirror. For example, TRANSVERSE gives 270 degrees plus the flip.
            if (exifInfo.exifDegrees != 0) {
                matrix.preRotate(exifInfo.exifDegrees);
            }
            if (exifInfo.exifTranslation != 1) {
                matrix.postScale(exifInfo.exifTranslation, 1);
            }
            // A new bitmap is made only for a non-identity matrix, and the original is recycled
            // only when a different object came back.
            if (!matrix.isIdentity()) {
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (upright != bitmap) {
                    bitmap.recycle();
                }
                bitmap = upright;
            }
            return bitmap;
        } catch (Throwable e) {
            Logger2.logError("load bitmap failed", e);
            return null;
        } finally {
            // Closes any stream an exception left open; IoUtils2 accepts null and ignores a failed
            // close.
            IoUtils2.close(stream);
        }
    }

    @Override
    protected void onPostExecute(@Nullable Bitmap bitmap) {
        // outputUri is optional, and without it the listener gets a null output path.
        if (bitmap != null && listener != null) {
            listener.onCropResult(bitmap, exifInfo, inputUri.getPath(), outputUri == null ? null : outputUri.getPath());
        }
    }

    /** A picture whose EXIF cannot be read counts as upright. */
    private int readOrientation(Context context) {
        InputStream stream = null;
        try {
            // Opened again because ExifInterface must read from the start of the data.
            stream = context.getContentResolver().openInputStream(inputUri);
            return new ExifInterface(stream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        } finally {
            IoUtils2.close(stream);
        }
    }

    /**
     * Smallest power of two that brings both sides within the request; e.g. 4000x3000 into
     * 1500x1500 gives 4.
     */
    static int calculateInSampleSize(int width, int height, int requiredWidth, int requiredHeight) {
        // Uses integer division: 1000x1000 for 500x500 gives 2, since 1000 / 2 = 500 is not above
        // the request.
        int inSampleSize = 1;
        while (width / inSampleSize > requiredWidth || height / inSampleSize > requiredHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * FLIP_VERTICAL counts as 180 degrees plus the horizontal mirror from exifToTranslation;
     * TRANSPOSE and TRANSVERSE are likewise a turn plus that mirror.
     */
    private static int exifToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * -1 marks the four mirrored orientations, and doInBackground turns it into a horizontal flip;
     * every other orientation gives 1.
     */
    private static int exifToTranslation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return -1;
            default:
                return 1;
        }
    }
}
