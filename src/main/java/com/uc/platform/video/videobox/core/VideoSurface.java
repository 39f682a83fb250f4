/*
 * A texture view that fits video frames to its bounds by setting a content transform matrix rather
 * than resizing itself. computeScale takes the video size from setVideoSize and the measured view
 * size, and picks per-axis scales and a pivot for the current ScaleType. applyMatrix then combines
 * those with the stored rotation into one matrix. The scale is recomputed on every measure and
 * every setVideoSize call, but not when setScaleType is called alone.
 */
package com.uc.platform.video.videobox.core;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class VideoSurface extends BaseTextureView {

    private static final String TAG = "VideoSurface";

    /**
     * A value of -1 means the size is not yet known, and computeScale returns early until
     * setVideoSize supplies non-negative values.
     */
    private int videoWidth = -1, videoHeight = -1;

    private float pivotX = 0, pivotY = 0, scaleX = 1, scaleY = 1, rotation = 0;

    private final Matrix matrix = new Matrix();

    private ScaleType scaleType = ScaleType.FILL;

    public enum ScaleType {
        CENTER_CROP,
        TOP,
        BOTTOM,
        FILL
    }

    public VideoSurface(Context context) {
        super(context);
    }

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType (ScaleType type) {
        scaleType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeScale();
    }

    private void computeScale() {
        if (videoWidth < 0 || videoHeight < 0) return;
        final float viewWidth = getMeasuredWidth();
        final float viewHeight = getMeasuredHeight();
        final float videoWidth = this.videoWidth;
        final float videoHeight = this.videoHeight;
        float resultScaleX = 1.0f;
        float resultScaleY = 1.0f;
        switch (this.scaleType) {
            case FILL:
                // FILL shrinks one axis so the video keeps its aspect ratio inside the view.
                // Example: a 1080x1920 view with 1920x1080 video gives 0.5625, which is not
                // greater than 1.78, so scaleY = 1080*1080/(1920*1920) ≈ 0.316. The result is a
                // centred band about 607 pixels tall.
                if (viewWidth / videoWidth > viewHeight / videoHeight) {
                    resultScaleX = videoWidth * viewHeight / (viewWidth * videoHeight);
                } else {
                    resultScaleY = videoHeight * viewWidth / (viewHeight * videoWidth);
                }
                break;
            case TOP:
            case BOTTOM:
            case CENTER_CROP:
                // The cropping types choose raw scales by comparing each video dimension with the
                // view. Example: a 1080x1920 view with 1280x720 video reaches the viewHeight
                // branch, giving scaleX = (1920/720)/(1080/1280) ≈ 3.16 and scaleY = 1. That
                // widens the content to a 16:9 area, which is then cropped at the sides.
                if (videoWidth > viewWidth && videoHeight > viewHeight) {
                    resultScaleX = videoWidth / viewWidth;
                    resultScaleY = videoHeight / viewHeight;
                } else if (videoWidth < viewWidth && videoHeight < viewHeight) {
                    resultScaleX = viewHeight / videoHeight;
                    resultScaleY = viewWidth / videoWidth;
                } else if (viewWidth > videoWidth) {
                    resultScaleY = (viewWidth / videoWidth) / (viewHeight / videoHeight);
                } else if (viewHeight > videoHeight) {
                    resultScaleX = (viewHeight / videoHeight) / (viewWidth / videoWidth);
                }
                break;
        }
        float pivotPointX, pivotPointY;
        // TOP scales from the top-left corner, BOTTOM from the bottom-right, and the other two
        // types from the centre. The default branch is reached only by a ScaleType that has no
        // pivot case.
        switch (this.scaleType) {
            case TOP:
                pivotPointX = 0;
                pivotPointY = 0;
                break;

            case CENTER_CROP:
            case FILL:
                pivotPointX = viewWidth / 2;
                pivotPointY = viewHeight / 2;
                break;

            case BOTTOM:
                pivotPointX = viewWidth;
                pivotPointY = viewHeight;
                break;

            default:
                throw new IllegalStateException(
                        "pivotPointX, pivotPointY for ScaleType " + this.scaleType +
                        " are not defined");
        }
        //degree don't fill
        float degree = 1f;
        if (this.scaleType == ScaleType.TOP || this.scaleType == ScaleType.BOTTOM
                || this.scaleType == ScaleType.CENTER_CROP) {
            if (resultScaleX < resultScaleY) {
                // degree equals 1 over the smaller scale, so the smaller scale becomes 1 and the
                // other keeps the ratio between them. For example, raw scales of 2 and 3 become 1
                // and 1.5.
                degree = viewWidth / (viewWidth * resultScaleX);
            } else {
                degree = viewHeight / (viewHeight * resultScaleY);
            }
        }
        scaleX = resultScaleX * degree;
        scaleY = resultScaleY * degree;
        pivotX = pivotPointX;
        pivotY = pivotPointY;

        applyMatrix();
    }

    private void applyMatrix () {
        matrix.reset();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        // The matrix is rebuilt from scratch each time, scaling first and then rotating about the
        // same pivot.
        matrix.postRotate(rotation, pivotX, pivotY);
        setTransform(matrix);
    }

    @Override
    public void setRotation (float rotation) {
        // The rotation is applied to the content transform instead of the View's own rotation, and
        // getRotation returns this stored value.
        this.rotation = rotation;
        applyMatrix();
    }

    @Override
    public float getRotation () {
        return rotation;
    }

    @Override
    public void setPivotX (float pivotX) {
        // Only stores the pivot, which takes effect at the next applyMatrix. The next computeScale
        // overwrites it.
        this.pivotX = pivotX;
    }

    @Override
    public void setPivotY (float pivotY) {
        this.pivotY = pivotY;
    }

    @Override
    public float getPivotX () {
        return pivotX;
    }

    @Override
    public float getPivotY () {
        return pivotY;
    }

    public final void setVideoSize (int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        computeScale();
    }
}
