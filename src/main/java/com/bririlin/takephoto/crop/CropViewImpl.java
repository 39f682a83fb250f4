/*
 * Crop screen for the picture being edited. The constructor picks a layout by screen shape, sets
 * the crop image view to a 9:16 target ratio with a framed 2×2 grid overlay, and wires confirm,
 * rotate and retake buttons. Byte images are decoded and turned 90 degrees before display, while
 * URI images are loaded by a background BitmapLoadTask. Confirm crops to JPEG and reports the
 * result to the presenter. Rotate turns the image a quarter turn, and retake asks the presenter to
 * exit.
 */
package com.bririlin.takephoto.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.takephoto.R;
import com.bririlin.takephoto.TakePhoto;
import com.bririlin.takephoto.log.DisplayMetrics2;
import com.bririlin.takephoto.ucrop.callback.CropCallback;
import com.bririlin.takephoto.ucrop.task.BitmapLoadTask;
import com.bririlin.takephoto.ucrop.view.CropImageView;
import com.bririlin.takephoto.ucrop.view.OverlayView;
import com.bririlin.takephoto.ucrop.view.TransformImageView;
import com.bririlin.takephoto.ucrop.view.UCropView;
import com.bririlin.takephoto.view.ConfimBtn;
import com.bririlin.takephoto.view.FunctionBtn;

/**
 * 裁剪画面
 */
public final class CropViewImpl extends FrameLayout implements View.OnClickListener, CropContract.CropView {
    /**
     * Set at construction, so clicks within 500 ms of the screen appearing are ignored too.
     */
    private long lastClickTime = System.currentTimeMillis();
    CropContract.CropPresenter presenter;

    private UCropView cropView;
    private CropImageView cropImageView;
    private OverlayView overlayView;

    private ConfimBtn confirmButton;
    private FunctionBtn retakeButton;

    /**
     * Format and quality used by cropAndSaveImage when confirm is pressed; the JPEG format matches
     * the .jpg name from getOutputPath.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int compressQuality = 100;

    private FunctionBtn rotateButton;
    /**
     * Each callback has an empty body; the listener is set on the crop image view in the
     * constructor.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {

        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {

        }
    };

    public CropViewImpl(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        // Screens taller than 16:9 plus 10 px get the tall layout: at width 1080 the limit is 1920
        // + 10 = 1930, so a height of 2340 chooses it and 1920 gets the 4:3 layout.
        if (DisplayMetrics2.screenHeight > (int) (DisplayMetrics2.screenWidth * 16f / 9f) + 10) {
            LayoutInflater.from(getContext()).inflate(R.layout.uapp_edit_picture_main, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.uapp_edit_picture_main_4_3, this, true);
        }

        cropView = (UCropView) findViewById(R.id.crop_image);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setMaxBitmapSize(0);
        cropImageView.setMaxScaleMultiplier(10);
        cropImageView.setImageToWrapCropBoundsAnimDuration(500);
        cropImageView.setTargetAspectRatio(9f / 16);
        cropImageView.setTransformImageListener(transformListener);

        // The grid settings below give a framed crop area split into two rows and two columns.
        overlayView.setFreestyleCropMode(1);
        overlayView.setDimmedColor(getResources().getColor(R.color.uapp_ucrop_color_default_dimmed));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(getResources().getColor(R.color.uapp_ucrop_color_default_crop_frame));
        overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.uapp_ucrop_default_crop_frame_stoke_width));
        overlayView.setShowCropGrid(true);
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        overlayView.setCropGridColor(getResources().getColor(R.color.uapp_ucrop_color_default_crop_grid));
        overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.uapp_ucrop_default_crop_grid_stoke_width));

        confirmButton = (ConfimBtn) findViewById(R.id.confim);
        confirmButton.setOnClickListener(this);

        rotateButton = (FunctionBtn) findViewById(R.id.rotate);
        rotateButton.setImageDrawable(R.drawable.uapp_camera_rotate);
        rotateButton.setText("旋转");
        rotateButton.setOnClickListener(this);

        retakeButton = (FunctionBtn) findViewById(R.id.retake);
        retakeButton.setImageDrawable(R.drawable.uapp_camera_retake);
        retakeButton.setText("重拍");
        retakeButton.setOnClickListener(this);
    }

    public final void setPresenter(CropContract.CropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void setImageData(byte[] data) {
        try {
            // If the bytes cannot be decoded, decodeByteArray returns null and getWidth throws, so
            // control reaches the catch and failure is reported.
            Bitmap cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int angle = 90;

            Matrix matrix = new Matrix();
            // Rotates by 90 degrees about the bitmap's centre; createBitmap with filtering then
            // builds the turned copy shown in the crop view.
            matrix.postRotate(angle, cameraBitmap.getWidth() / 2f, cameraBitmap.getHeight() / 2f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
            cropImageView.setImageBitmap(rotatedBitmap);

            // The decoded original is recycled once the rotated bitmap has been set.
            if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
                cameraBitmap.recycle();
            }
            // The output path is set after the image, so a crop saves to a fresh file name from
            // the presenter.
            cropImageView.setImageOutputPath(presenter.getOutputPath());
        } catch (Exception e) {
            e.printStackTrace();
            if (presenter != null) {
                // Posted: this runs while the crop screen is being created, before it listens for
                // the event that closes it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.onCropFailed();
                    }
                });
            }
        }
    }

    @Override
    public final void setImageUri(Uri imageUri) {
        try {
            TransformImageView imageView = cropImageView;
            Uri outputUri = Uri.parse(presenter.getOutputPath());
            // The same maximum size is passed for both width and height of the loaded bitmap.
            int maxBitmapSize = imageView.getMaxBitmapSize();
            Context context = imageView.getContext();
            TransformImageView.LoadCallback loadCallback = new TransformImageView.LoadCallback(imageView);
            TakePhoto holder;
            // 异步加载图片到裁剪控件
            BitmapLoadTask loadTask = new BitmapLoadTask(context, imageUri, outputUri, maxBitmapSize, maxBitmapSize,
                    loadCallback, (holder = TakePhoto.TakePhotoHolder.getInstance()).config != null
                    ? holder.config.bitmapLoadOption : null);
            loadTask.execute();
        } catch (Exception e) {
            // Unlike setImageData, a failure here is only printed and not reported to the
            // presenter.
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onClick(View view) {
        if (presenter == null) {
            return;
        }

        long current = System.currentTimeMillis();
        // Debounce: a click 300 ms after the last accepted one is dropped, while one 600 ms later
        // goes through and becomes the new reference time.
        if (current - lastClickTime < 500) {
            return;
        }
        lastClickTime = current;

        if (view == confirmButton) {
            cropImageView.cropAndSaveImage(compressFormat, compressQuality, new CropCallback() {
                @Override
                public void onCropped(@NonNull Uri uri) {
                    // The callback checks presenter again because cropping finishes later, outside
                    // this click.
                    if (presenter != null) {
                        presenter.onCropped(uri);
                    }
                }

                @Override
                public void onCropFailed() {
                    if (presenter != null) {
                        presenter.onCropFailed();
                    }
                }
            });
        } else if (view == rotateButton) {
            // Rotates counterclockwise a quarter turn, then refits the image so it still covers
            // the crop bounds.
            cropImageView.postRotate(-90);
            cropImageView.setImageToWrapCropBounds(true);
        } else if (view == retakeButton) {
            presenter.exit();
        }
    }

    public final View getView() {
        return this;
    }

    @Override
    public final void onDestroy() {
    }
}
