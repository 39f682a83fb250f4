/*
 * ImageView that positions its picture only through an image matrix and keeps the picture's four
 * corners and centre mapped into view coordinates. A picture arrives through setImageBitmap, often
 * from LoadCallback; the flags it sets make the next onLayout measure the padded area and call
 * onImageLaidOut, which records the picture's own corners and reports onLoadComplete. After that
 * every setImageMatrix, including those made by postTranslate, postScale and postRotate, copies
 * the matrix and remaps the corners and centre, while scale and angle are read back from the
 * matrix entries. Static helpers turn rectangles into corner arrays and back.
 */
package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.takephoto.ucrop.callback.CropResultListener;
import com.bririlin.takephoto.ucrop.model.ExifInfo;

/**
 * ImageView whose picture is placed only by a matrix. It tracks the picture's four corners and
 * centre in view coordinates, so subclasses can move, scale and rotate it.
 */
public class TransformImageView extends ImageView {

    /**
     * The picture's corners after the current matrix, as x,y pairs in the order getCornersFromRect
     * uses; left unchanged until the first layout records the initial corners.
     */
    protected final float[] mCurrentImageCorners = new float[8];
    protected final float[] mCurrentImageCenter = new float[2];
    /**
     * Scratch buffer shared by every getMatrixValue call, which refills all nine entries each
     * time.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Kept equal to the matrix last given to setImageMatrix; the post methods change it and push
     * it back.
     */
    protected final Matrix mCurrentImageMatrix = new Matrix();
    /**
     * Size inside the padding, set on layout.
     */
    protected int mThisWidth, mThisHeight;
    protected TransformImageListener mTransformImageListener;
    /**
     * The picture's corners and centre in its own pixel coordinates, null until onImageLaidOut
     * runs.
     */
    private float[] mInitialImageCorners;
    private float[] mInitialImageCenter;
    /**
     * setImageBitmap sets decoded and clears laid out, so onLayout knows the new picture still
     * needs onImageLaidOut.
     */
    protected boolean mBitmapDecoded = false;
    protected boolean mBitmapLaidOut = false;
    /**
     * Zero or less means not set; getMaxBitmapSize then computes a value and caches it here.
     */
    private int mMaxBitmapSize = 0;
    private String mImageInputPath, mImageOutputPath;
    private ExifInfo mExifInfo;

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(@NonNull Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    /**
     * Takes a picture loaded by BitmapLoadTask into the view, with its paths and EXIF data.
     */
    public static class LoadCallback implements CropResultListener {
        private final TransformImageView view;

        public LoadCallback(TransformImageView view) {
            this.view = view;
        }

        @Override
        public void onCropResult(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String inputUri, String outputUri) {
            // Paths and EXIF data are stored before setImageBitmap, so they are already readable
            // when the load is reported.
            view.mImageInputPath = inputUri;
            view.mImageOutputPath = outputUri;
            view.mExifInfo = exifInfo;
            view.setImageBitmap(bitmap);
        }
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // The MATRIX scale type makes the ImageView place the picture by the image matrix alone,
        // which the corner tracking relies on.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    /**
     * Largest side a loaded picture may have. Unset (0 or less) means the screen diagonal, capped
     * at 4096, e.g. 2202 for a 1080x1920 screen.
     */
    public int getMaxBitmapSize() {
        if (mMaxBitmapSize <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            int diagonal = (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
            // The result is cached in mMaxBitmapSize, so the display is queried only once; the
            // lower bound of 1 keeps it positive.
            mMaxBitmapSize = Math.max(1, Math.min(diagonal, 4096));
        }
        return mMaxBitmapSize;
    }

    public void setImageInputPath(String path) {
        mImageInputPath = path;
    }

    public void setImageOutputPath(String path) {
        mImageOutputPath = path;
    }

    public String getImageInputPath() {
        return mImageInputPath;
    }

    public String getImageOutputPath() {
        return mImageOutputPath;
    }

    public ExifInfo getExifInfo() {
        return mExifInfo;
    }

    /** A new picture is laid out again on the next layout pass. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmapDecoded = true;
        mBitmapLaidOut = false;
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        // requestLayout makes onLayout run even when the view size stays the same, which is where
        // the new picture's corners get recorded.
        requestLayout();
    }

    public Bitmap getViewBitmap() {
        Drawable drawable = getDrawable();
        // Null when no drawable is set or it is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public float getCurrentScale() {
        return getMatrixScale(mCurrentImageMatrix);
    }

    public float getCurrentAngle() {
        return getMatrixAngle(mCurrentImageMatrix);
    }

    public float getMatrixScale(@NonNull Matrix matrix) {
        // Length of the first column: for a matrix that scales by s and rotates, the cosine and
        // sine terms give back s, e.g. 2 for a scale of 2 rotated 90 degrees, where the entries
        // are 0 and 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2)
                + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public float getMatrixAngle(@NonNull Matrix matrix) {
        // MSKEW_X holds minus s times the sine of the angle, so the negated atan2 yields the angle
        // in degrees; scale 2 rotated 90 degrees gives atan2(-2, 0) = -90, returned as 90.
        return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
                getMatrixValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
    }

    protected float getMatrixValue(@NonNull Matrix matrix, int valueIndex) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[valueIndex];
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Copying and remapping here means any caller that sets a matrix, not only the post
        // methods, keeps the tracked points in step.
        mCurrentImageMatrix.set(matrix);
        updateCurrentImagePoints();
    }

    public void postTranslate(float deltaX, float deltaY) {
        // A zero shift is skipped, so no matrix update happens.
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        // deltaScale is a factor applied about (px, py) and 0 is skipped; the listener receives
        // the total scale, not the factor.
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                // The listener receives the total angle after the rotation, not the delta.
                mTransformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on a real size change, or once after a new picture, measuring the area inside the
        // padding.
        if (changed || (mBitmapDecoded && !mBitmapLaidOut)) {
            mThisWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            mThisHeight = getHeight() - getPaddingBottom() - getPaddingTop();
            onImageLaidOut();
        }
    }

    /** Records the picture's own corners; subclasses then place it. */
    protected void onImageLaidOut() {
        Drawable drawable = getDrawable();
        // Without a drawable nothing is recorded and no load is reported.
        if (drawable == null) {
            return;
        }
        RectF initialImageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mInitialImageCorners = getCornersFromRect(initialImageRect);
        mInitialImageCenter = new float[]{initialImageRect.centerX(), initialImageRect.centerY()};
        // Marks the picture as placed so later layouts without a size change skip this step.
        mBitmapLaidOut = true;
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
        }
    }

    private void updateCurrentImagePoints() {
        // Before the first onImageLaidOut there are no initial points, so matrix changes leave the
        // tracked corners as they were.
        if (mInitialImageCorners != null) {
            mCurrentImageMatrix.mapPoints(mCurrentImageCorners, mInitialImageCorners);
            mCurrentImageMatrix.mapPoints(mCurrentImageCenter, mInitialImageCenter);
        }
    }

    /** Corners clockwise from top left: {x0, y0, x1, y1, x2, y2, x3, y3}. */
    protected static float[] getCornersFromRect(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /** Lengths of the top and right sides of a (possibly rotated) rectangle given by its corners. */
    protected static float[] getRectSidesFromCorners(float[] corners) {
        // Distances from corner 0 to 1 and from 1 to 2; an upright 100x50 rectangle gives {100,
        // 50}, and rotating it leaves these unchanged.
        return new float[]{(float) Math.hypot(corners[0] - corners[2], corners[1] - corners[3]),
                (float) Math.hypot(corners[2] - corners[4], corners[3] - corners[5])};
    }

    /** Smallest upright rectangle holding all the points. */
    protected static RectF trapToRect(float[] points) {
        // Starting at the infinities lets the first point set every edge.
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            // Coordinates are rounded to one decimal, e.g. 12.34 becomes 12.3, so tiny float
            // errors from rotation do not widen the box.
            float x = Math.round(points[i - 1] * 10) / 10f;
            float y = Math.round(points[i] * 10) / 10f;
            r.left = Math.min(x, r.left);
            r.top = Math.min(y, r.top);
            r.right = Math.max(x, r.right);
            r.bottom = Math.max(y, r.bottom);
        }
        // sort swaps reversed edges; with no points that swap turns the infinite start into an
        // infinite rectangle.
        r.sort();
        return r;
    }
}
