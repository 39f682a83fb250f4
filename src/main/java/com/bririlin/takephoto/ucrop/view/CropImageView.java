/*
 * Builds on TransformImageView's matrix and corner tracking to hold a picture under a rectangular
 * crop frame. onImageLaidOut sets the frame, the scale limits and the starting matrix. Every scale
 * step goes through the postScale override, which refuses steps that leave those limits.
 * setImageToWrapCropBounds works out the correction and either applies it at once or hands it to
 * WrapCropBoundsRunnable, which spreads it over frames. Both runnables hold the view weakly and
 * repost themselves every FRAME_MS until their time runs out, and cancelAllAnimations removes
 * them. cropAndSaveImage takes a snapshot of frame, picture bounds, scale and angle for
 * BitmapCropTask.
 */
package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.takephoto.ucrop.callback.CropCallback;
import com.bririlin.takephoto.ucrop.callback.CropStateListener;
import com.bririlin.takephoto.ucrop.model.CropImageState;
import com.bririlin.takephoto.ucrop.model.CropParameters;
import com.bririlin.takephoto.ucrop.task.BitmapCropTask;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Keeps the picture covering the crop frame: the frame is fitted into the view at the target
 * aspect ratio, the picture starts scaled to fill it, and after each move it is pulled (and if
 * needed zoomed) back so no empty area shows inside the frame.
 */
public class CropImageView extends TransformImageView {

    /**
     * Repost delay of the animation runnables, about one frame at 60 Hz.
     */
    private static final long FRAME_MS = 16;

    /**
     * Crop frame in view coordinates; it is set by onImageLaidOut or setCropRect and read by every
     * coverage check.
     */
    private final RectF mCropRect = new RectF();
    /**
     * Scratch matrix shared by several methods; each one resets it before use, so no method may
     * rely on what another left in it.
     */
    private final Matrix mTempMatrix = new Matrix();
    /**
     * Zero or less until set, in which case onImageLaidOut takes the picture's own ratio.
     */
    private float mTargetAspectRatio;
    /**
     * mMaxScale is mMinScale times this value; a change takes effect the next time the bounds are
     * computed.
     */
    private float mMaxScaleMultiplier = 10.0f;
    private float mMaxScale, mMinScale;
    private long mImageToWrapCropBoundsAnimDuration = 500;
    private CropStateListener mCropStateListener;
    /**
     * Kept so that cancelAllAnimations can remove a pending step.
     */
    private Runnable mWrapCropBoundsRunnable;
    /**
     * cancelAllAnimations removes this runnable together with the wrap animation.
     */
    protected Runnable zoomImageToPositionRunnable;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Writes the part of the picture inside the frame to the output path in the background; the
     * callback hears the result on the main thread.
     */
    public void cropAndSaveImage(@NonNull Bitmap.CompressFormat compressFormat, int compressQuality,
                                 @Nullable CropCallback cropCallback) {
        // Stops any running animation and snaps the picture over the frame without animating, so
        // the saved state matches what gets cut.
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        // The frame is copied, so later frame changes cannot alter the task's input.
        CropImageState imageState = new CropImageState(new RectF(mCropRect), trapToRect(mCurrentImageCorners),
                getCurrentScale(), getCurrentAngle());
        // 0 x 0: no limit on the result size
        CropParameters cropParameters = new CropParameters(0, 0, compressFormat, compressQuality,
                getImageInputPath(), getImageOutputPath(), getExifInfo());
        new BitmapCropTask(getContext(), getViewBitmap(), imageState, cropParameters, cropCallback).execute();
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * Takes effect only when calculateImageScaleBounds next runs.
     */
    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long durationMs) {
        mImageToWrapCropBoundsAnimDuration = durationMs;
    }

    /** Width / height of the crop frame, e.g. 9f / 16 for a portrait frame. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
    }

    /** Hears the crop frame each time the picture is laid out. */
    public void setCropStateListener(CropStateListener listener) {
        mCropStateListener = listener;
    }

    /** A frame changed by the user (view coordinates); the picture is pulled to cover it. */
    public void setCropRect(RectF cropRect) {
        // The ratio follows the new frame, so a later layout keeps it.
        mTargetAspectRatio = cropRect.width() / cropRect.height();
        mCropRect.set(cropRect.left - getPaddingLeft(), cropRect.top - getPaddingTop(),
                cropRect.right - getPaddingRight(), cropRect.bottom - getPaddingBottom());
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The scale bounds depend on the frame size, so they are recomputed before the picture
            // is pulled over the frame.
            calculateImageScaleBounds(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setImageToWrapCropBounds(true);
    }

    /** Only scales that stay between the minimum and maximum are applied. */
    @Override
    public void postScale(float deltaScale, float px, float py) {
        // Example with current scale 2 and maximum 4: a step of 1.5 reaches 3 and is applied,
        // while a step of 3 would reach 6 and is dropped whole, not clipped. A step of exactly 1
        // does nothing.
        if (deltaScale > 1 && getCurrentScale() * deltaScale <= getMaxScale()) {
            super.postScale(deltaScale, px, py);
        } else if (deltaScale < 1 && getCurrentScale() * deltaScale >= getMinScale()) {
            super.postScale(deltaScale, px, py);
        }
    }

    /** Turns the picture around the centre of the crop frame. */
    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
    }

    private void zoomInImage(float scale, float centerX, float centerY) {
        // The scale given is an absolute target. It is turned into a step relative to the current
        // scale, and postScale may still refuse it below the minimum.
        if (scale <= getMaxScale()) {
            postScale(scale / getCurrentScale(), centerX, centerY);
        }
    }

    public void cancelAllAnimations() {
        removeCallbacks(mWrapCropBoundsRunnable);
        removeCallbacks(zoomImageToPositionRunnable);
    }

    /**
     * Moves the picture back over the frame: first by translation alone if that is enough,
     * otherwise centred on the frame and zoomed until it covers it.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        // Does nothing before the first layout or when the picture already covers the frame.
        if (!mBitmapLaidOut || isImageWrapCropBounds(mCurrentImageCorners)) {
            return;
        }
        float currentX = mCurrentImageCenter[0];
        float currentY = mCurrentImageCenter[1];
        float currentScale = getCurrentScale();
        // This shift would put the picture centre on the frame centre.
        float deltaX = mCropRect.centerX() - currentX;
        float deltaY = mCropRect.centerY() - currentY;
        float deltaScale = 0;

        mTempMatrix.reset();
        mTempMatrix.setTranslate(deltaX, deltaY);
        // The test runs on a copy, so the real corners stay as they are.
        float[] movedCorners = Arrays.copyOf(mCurrentImageCorners, mCurrentImageCorners.length);
        mTempMatrix.mapPoints(movedCorners);
        boolean wrapsAfterTranslate = isImageWrapCropBounds(movedCorners);
        // If centring alone would cover the frame, the smaller shift from calculateImageIndents is
        // used instead. At angle 0, a left gap of 20 gives deltaX = -20.
        if (wrapsAfterTranslate) {
            float[] indents = calculateImageIndents();
            deltaX = -(indents[0] + indents[2]);
            deltaY = -(indents[1] + indents[3]);
        } else {
            // The frame is turned by the current angle and measured against the picture's sides;
            // the larger ratio covers both directions. Example: sides 800x600 against a frame of
            // 1000x600 give 1.25, so at scale 2 deltaScale is 2.5 - 2 = 0.5.
            RectF rotatedCropRect = new RectF(mCropRect);
            mTempMatrix.reset();
            mTempMatrix.setRotate(getCurrentAngle());
            mTempMatrix.mapRect(rotatedCropRect);
            float[] sides = getRectSidesFromCorners(mCurrentImageCorners);
            deltaScale = Math.max(rotatedCropRect.width() / sides[0], rotatedCropRect.height() / sides[1]);
            deltaScale = deltaScale * currentScale - currentScale;
        }

        // The animated path moves and zooms together. The direct path translates first, then zooms
        // to the absolute target around the frame centre.
        if (animate) {
            post(mWrapCropBoundsRunnable = new WrapCropBoundsRunnable(this, mImageToWrapCropBoundsAnimDuration,
                    currentX, currentY, deltaX, deltaY, currentScale, deltaScale, wrapsAfterTranslate));
        } else {
            postTranslate(deltaX, deltaY);
            if (!wrapsAfterTranslate) {
                zoomInImage(currentScale + deltaScale, mCropRect.centerX(), mCropRect.centerY());
            }
        }
    }

    /**
     * How far each picture edge lies inside the frame (left, top, right, bottom), measured with
     * the rotation undone and turned back into view coordinates.
     */
    private float[] calculateImageIndents() {
        // The rotation is undone so both shapes become axis-aligned rectangles that can be
        // compared edge by edge.
        mTempMatrix.reset();
        mTempMatrix.setRotate(-getCurrentAngle());
        float[] imageCorners = Arrays.copyOf(mCurrentImageCorners, mCurrentImageCorners.length);
        float[] cropCorners = getCornersFromRect(mCropRect);
        mTempMatrix.mapPoints(imageCorners);
        mTempMatrix.mapPoints(cropCorners);
        RectF imageRect = trapToRect(imageCorners);
        RectF cropRect = trapToRect(cropCorners);
        float deltaLeft = imageRect.left - cropRect.left;
        float deltaTop = imageRect.top - cropRect.top;
        float deltaRight = imageRect.right - cropRect.right;
        float deltaBottom = imageRect.bottom - cropRect.bottom;
        // Only gaps count: a positive left or top difference, or a negative right or bottom one,
        // means a picture edge lies inside the frame, and overhang becomes 0. For example, picture
        // left 120 against frame left 100 gives a left indent of 20.
        float[] indents = new float[]{deltaLeft > 0 ? deltaLeft : 0, deltaTop > 0 ? deltaTop : 0,
                deltaRight < 0 ? deltaRight : 0, deltaBottom < 0 ? deltaBottom : 0};
        mTempMatrix.reset();
        mTempMatrix.setRotate(getCurrentAngle());
        // The two indent pairs are mapped as points, which turns them back into view directions.
        mTempMatrix.mapPoints(indents);
        return indents;
    }

    protected boolean isImageWrapCropBounds(float[] imageCorners) {
        mTempMatrix.reset();
        mTempMatrix.setRotate(-getCurrentAngle());
        float[] unrotatedImageCorners = Arrays.copyOf(imageCorners, imageCorners.length);
        mTempMatrix.mapPoints(unrotatedImageCorners);
        float[] unrotatedCropCorners = getCornersFromRect(mCropRect);
        mTempMatrix.mapPoints(unrotatedCropCorners);
        // Touching edges count as covering, because RectF.contains accepts equal edges.
        return trapToRect(unrotatedImageCorners).contains(trapToRect(unrotatedCropCorners));
    }

    /**
     * Fits the frame into the view at the target ratio, centred; e.g. 9:16 in a 1080x1500 view
     * gives a 843x1500 frame from x = 118.
     */
    @Override
    protected void onImageLaidOut() {
        super.onImageLaidOut();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        if (mTargetAspectRatio <= 0) {
            mTargetAspectRatio = drawableWidth / drawableHeight;
        }
        // A second example: 1:1 in a 1080x1500 view gives height 1080, which fits, so the frame is
        // 1080x1080 from y = 210. The int casts truncate fractions.
        int height = (int) (mThisWidth / mTargetAspectRatio);
        if (height > mThisHeight) {
            int width = (int) (mThisHeight * mTargetAspectRatio);
            int halfDiff = (mThisWidth - width) / 2;
            mCropRect.set(halfDiff, 0, width + halfDiff, mThisHeight);
        } else {
            int halfDiff = (mThisHeight - height) / 2;
            mCropRect.set(0, halfDiff, mThisWidth, height + halfDiff);
        }
        calculateImageScaleBounds(drawableWidth, drawableHeight);
        setupInitialImagePosition(drawableWidth, drawableHeight);
        // The listener gets a copy, so changing it cannot move the frame.
        if (mCropStateListener != null) {
            mCropStateListener.onCropRectChanged(new RectF(mCropRect));
        }
    }

    /** The smallest scale still covers the frame at any quarter turn; the largest is a multiple of it. */
    private void calculateImageScaleBounds(float drawableWidth, float drawableHeight) {
        // Each frame side is measured against both picture sides. For example, an 800x800 frame
        // and a 2000x1000 picture give 0.4 for each, so the minimum is 0.4 and the default maximum
        // is 4.
        float widthScale = Math.min(mCropRect.width() / drawableWidth, mCropRect.width() / drawableHeight);
        float heightScale = Math.min(mCropRect.height() / drawableHeight, mCropRect.height() / drawableWidth);
        mMinScale = Math.min(widthScale, heightScale);
        mMaxScale = mMinScale * mMaxScaleMultiplier;
    }

    /** Scales the picture to fill the frame and centres it there. */
    private void setupInitialImagePosition(float drawableWidth, float drawableHeight) {
        // The larger ratio lets both sides reach the frame. A 1080x1080 frame and a 2000x1000
        // picture give 1.08, that is 2160x1080, shifted by -540 in x to centre it.
        float initialScale = Math.max(mCropRect.width() / drawableWidth, mCropRect.height() / drawableHeight);
        float tw = (mCropRect.width() - drawableWidth * initialScale) / 2.0f + mCropRect.left;
        float th = (mCropRect.height() - drawableHeight * initialScale) / 2.0f + mCropRect.top;
        Matrix matrix = new Matrix();
        matrix.postScale(initialScale, initialScale);
        matrix.postTranslate(tw, th);
        setImageMatrix(matrix);
    }

    /**
     * Cubic ease-out where end is the total change: with t = time/duration - 1 the result is start
     * + end*(t^3 + 1). Halfway it gives 0.875 of end, and at full time all of it.
     */
    private static float easeOut(float time, float start, float end, float duration) {
        return end * ((time = time / duration - 1.0f) * time * time + 1.0f) + start;
    }

    /**
     * Cubic ease-in-out over the change end: 0.0625 of it at a quarter of the time, 0.5 halfway
     * and all of it at the end.
     */
    private static float easeInOut(float time, float start, float end, float duration) {
        if ((time /= duration / 2.0f) < 1.0f) {
            return end / 2.0f * time * time * time + start;
        }
        return end / 2.0f * ((time -= 2.0f) * time * time + 2.0f) + start;
    }

    /** Animates the move (and zoom) of setImageToWrapCropBounds, one step a frame. */
    private static class WrapCropBoundsRunnable implements Runnable {
        private final WeakReference<CropImageView> viewRef;
        /**
         * startTime is taken when the runnable is built, so any wait before the first run already
         * counts.
         */
        private final long durationMs, startTime = SystemClock.uptimeMillis();
        private final float oldX, oldY, centerDiffX, centerDiffY, oldScale, deltaScale;
        private final boolean wrapsAfterTranslate;

        WrapCropBoundsRunnable(CropImageView view, long durationMs, float oldX, float oldY, float centerDiffX,
                               float centerDiffY, float oldScale, float deltaScale, boolean wrapsAfterTranslate) {
            this.viewRef = new WeakReference<>(view);
            this.durationMs = durationMs;
            this.oldX = oldX;
            this.oldY = oldY;
            this.centerDiffX = centerDiffX;
            this.centerDiffY = centerDiffY;
            this.oldScale = oldScale;
            this.deltaScale = deltaScale;
            this.wrapsAfterTranslate = wrapsAfterTranslate;
        }

        @Override
        public void run() {
            CropImageView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Elapsed time is clamped to the duration, so the last step lands exactly on the
            // target.
            float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
            float newX = easeOut(currentMs, 0, centerDiffX, durationMs);
            float newY = easeOut(currentMs, 0, centerDiffY, durationMs);
            float newScale = easeInOut(currentMs, 0, deltaScale, durationMs);
            // Each frame moves by the gap between where the eased curve puts the centre and where
            // it actually is, so earlier steps are never added twice.
            view.postTranslate(newX - (view.mCurrentImageCenter[0] - oldX), newY - (view.mCurrentImageCenter[1] - oldY));
            if (!wrapsAfterTranslate) {
                // The scale target is absolute (start plus eased change), so a step that postScale
                // refused does not build up error.
                view.zoomInImage(oldScale + newScale, view.mCropRect.centerX(), view.mCropRect.centerY());
            }
            // Stops early once the picture covers the frame, even if time remains.
            if (currentMs < durationMs && !view.isImageWrapCropBounds(view.mCurrentImageCorners)) {
                view.postDelayed(this, FRAME_MS);
            }
        }
    }

    /** Animates a zoom towards a point (double tap), then pulls the picture over the frame. */
    static class ZoomImageToPosition implements Runnable {
        private final WeakReference<CropImageView> viewRef;
        private final long durationMs, startTime = SystemClock.uptimeMillis();
        private final float oldScale, deltaScale, destX, destY;

        ZoomImageToPosition(CropImageView view, long durationMs, float oldScale, float deltaScale, float destX, float destY) {
            this.viewRef = new WeakReference<>(view);
            this.durationMs = durationMs;
            this.oldScale = oldScale;
            this.deltaScale = deltaScale;
            this.destX = destX;
            this.destY = destY;
        }

        @Override
        public void run() {
            CropImageView view = viewRef.get();
            if (view == null) {
                return;
            }
            float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
            // Zooms around the fixed destination point with the same absolute-target scheme.
            view.zoomInImage(oldScale + easeInOut(currentMs, 0, deltaScale, durationMs), destX, destY);
            if (currentMs < durationMs) {
                view.postDelayed(this, FRAME_MS);
            } else {
                // When the zoom ends, the wrap animation closes any gap the zoom left inside the
                // frame.
                view.setImageToWrapCropBounds(true);
            }
        }
    }
}
