/*
 * Crops a bitmap shown on screen and writes it to a file, off the main thread. The constructor
 * copies the view's crop state and the output settings. doInBackground runs cropBitmap, which can
 * downscale, then rotate, then cut out the crop rectangle and compress it to outputPath.
 * cropBitmap returns any failure as a Throwable instead of throwing it, and onPostExecute turns
 * that into one callback on the main thread. The task recycles the bitmap it is given and each
 * replacement it makes, so the caller must not use that bitmap afterwards.
 */
package com.bririlin.takephoto.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.takephoto.ucrop.callback.CropCallback;
import com.bririlin.takephoto.ucrop.util.IoUtils2;
import com.bririlin.takephoto.ucrop.model.CropImageState;
import com.bririlin.takephoto.ucrop.model.CropParameters;
import com.bririlin.takephoto.ucrop.model.ExifInfo;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public final class BitmapCropTask extends AsyncTask<Void, Void, Throwable>{

    @NonNull
    private final WeakReference<Context> contextRef;

    @Nullable
    private Bitmap viewBitmap;

    @NonNull
    private final RectF cropRect;
    @NonNull
    private final RectF currentImageRect;
    /**
     * currentScale is not final because downscaling raises it to fit the smaller bitmap. It
     * divides view coordinates to give bitmap pixels.
     */
    private float currentScale, currentAngle;

    /**
     * The limits apply only when both are positive. Otherwise the crop keeps full resolution.
     */
    private final int maxResultWidth, maxResultHeight;

    @NonNull
    private final Bitmap.CompressFormat compressFormat;
    private final int compressQuality;
    @NonNull
    private final String inputUri;
    @NonNull
    private final String outputPath;
    @NonNull
    private final ExifInfo exifInfo;

    @Nullable
    private final CropCallback callback;

    /**
     * Set during cropBitmap, in pixels of the bitmap after any scaling and rotation.
     */
    private int cropOffsetX,cropOffsetY ,cropWidth ,cropHeight ;

    public BitmapCropTask(@NonNull Context context, @Nullable Bitmap viewBitmap,@NonNull CropImageState cropImageState,
                          @NonNull CropParameters cropParameters, @Nullable CropCallback cropCallback){

        // The task does not keep the context alive. If the context has been collected, the crop
        // fails.
        contextRef = new WeakReference<Context>(context);

        this.viewBitmap = viewBitmap;

        cropRect = cropImageState.cropRect;
        currentImageRect = cropImageState.currentImageRect;

        currentScale = cropImageState.currentScale;
        currentAngle = cropImageState.currentAngle;

        maxResultWidth = cropParameters.maxResultWidth;
        maxResultHeight = cropParameters.maxResultHeight;

        compressFormat = cropParameters.compressFormat;
        compressQuality = cropParameters.compressQuality;

        inputUri = cropParameters.inputUri;
        outputPath = cropParameters.outputPath;
        exifInfo = cropParameters.exifInfo;

        this.callback = cropCallback;

    }
    /**
     * Runs on a background thread. A null return means the file was written.
     */
    @Nullable
    @Override
    protected final Throwable doInBackground(Void... params) {
        return cropBitmap();
    }

    @Override
    protected final void onPostExecute(@Nullable Throwable error) {
        if (callback != null) {
            if (error == null) {
                // Built again from the same outputPath that cropBitmap wrote to.
                Uri outputUri = Uri.fromFile(new File(outputPath));
                callback.onCropped(outputUri);
            } else {
                callback.onCropFailed();
            }
        }
    }

    @Nullable
    private Throwable cropBitmap() {
        // These checks return an error instead of throwing, so onPostExecute reports them as
        // onCropFailed.
        if (viewBitmap == null) return new NullPointerException("ViewBitmap is null");
        if (viewBitmap.isRecycled()) return new NullPointerException("ViewBitmap is recycled");
        if (currentImageRect.isEmpty()) return new NullPointerException("CurrentImageRect is empty");
        try {
            // Downscale the source first if the crop would exceed the maximum result size
            if (maxResultWidth > 0 && maxResultHeight > 0 ) {
                // The crop size in bitmap pixels, found by dividing the on-screen rectangle by the
                // display scale.
                float cropWidth = cropRect.width() / currentScale;
                float cropHeight = cropRect.height() / currentScale;
                if (cropWidth > maxResultWidth || cropHeight > maxResultHeight) {
                    // The smaller ratio keeps both sides within the limits and the aspect ratio
                    // the same. Example: a 2000x1600 on-screen crop at scale 2 is 1000x800 pixels.
                    // With limits 500x500, scale is min(0.5, 0.625), which is 0.5.
                    float scale = Math.min(maxResultWidth / cropWidth, maxResultHeight / cropHeight);

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(viewBitmap,
                            Math.round(viewBitmap.getWidth() * scale), Math.round(viewBitmap.getHeight() * scale), false);
                    // createScaledBitmap can return the same object when the size does not change,
                    // and recycling it then would destroy the bitmap still in use.
                    if (viewBitmap != scaledBitmap) {
                        viewBitmap.recycle();
                    }
                    viewBitmap = scaledBitmap;
                    // Dividing by the factor keeps the conversion right for the smaller bitmap. In
                    // the example, currentScale goes from 2 to 4, so the 2000-wide crop becomes
                    // 500 pixels.
                    currentScale /= scale;
                }
            }
            // The rotation is done before the crop because the crop offsets are measured against
            // the rotated image as it appears on screen.
            if (currentAngle != 0) {
                Matrix tempMatrix = new Matrix();
                tempMatrix.setRotate(currentAngle, viewBitmap.getWidth() / 2, viewBitmap.getHeight() / 2);

                Bitmap rotatedBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(),
                        tempMatrix, true);
                if (viewBitmap != rotatedBitmap) {
                    viewBitmap.recycle();
                }
                viewBitmap = rotatedBitmap;
            }

            // The offset is taken from the image's top-left corner on screen, then changed into
            // pixels with the adjusted scale.
            cropOffsetX = Math.round((cropRect.left - currentImageRect.left) / currentScale);
            cropOffsetY = Math.round((cropRect.top - currentImageRect.top) / currentScale);

            cropWidth = Math.round(cropRect.width() / currentScale);
            cropHeight = Math.round(cropRect.height() / currentScale);

            Bitmap croppedBitmap = Bitmap.createBitmap(viewBitmap, cropOffsetX, cropOffsetY, cropWidth, cropHeight);

            // The context is checked only here, after the pixel work, because it is needed only to
            // open the output stream.
            Context context = contextRef.get();
            if (context == null) return new NullPointerException("Context is null");
            OutputStream outputStream = null;
            try {
                outputStream = context.getContentResolver().openOutputStream(Uri.fromFile(new File(outputPath)));
                // A failed compress is turned into an exception, so the catch below returns it as
                // the task's error.
                if (!croppedBitmap.compress(compressFormat, compressQuality, outputStream)) {
                    throw new IllegalStateException("Bitmap compress failed");
                }
                croppedBitmap.recycle();
            } finally {
                IoUtils2.close(outputStream);
            }
            // Drops the reference to the source bitmap once the file has been written.
            viewBitmap = null;

        } catch (Throwable throwable) {
            return throwable;
        }

        return null;
    }
}
