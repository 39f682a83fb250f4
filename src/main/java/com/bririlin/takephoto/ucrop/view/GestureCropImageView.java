/*
 * Turns touch input into moves of the crop image: onTouchEvent passes every event to a gesture
 * detector for double-taps and drags, and passes it to a scale detector only while scaling is
 * enabled. Pinch scaling pivots on the midpoint of the first two pointers, which onTouchEvent
 * records before either detector runs, so the scale listener reads the current focus. A first
 * finger down cancels running animations, and lifting the last finger animates the image back
 * inside the crop bounds. onTouchEvent uses the detectors created in init without a null check, so
 * init has to have run before touches arrive.
 */
package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends CropImageView {

    private ScaleGestureDetector scaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * Pivot for pinch scaling, set from the first two pointers; it keeps its last value once only
     * one finger remains.
     */
    private float focusX;
    private float focusY;

    private boolean rotateEnabled = true;
    private boolean scaleEnabled  = true;

    /**
     * Number of double taps needed to go from minimum to maximum scale; it is the root taken in
     * getDoubleTapTargetScale, and 0 makes that root's exponent infinite, so with max above min
     * the target becomes infinite and onDoubleTap clamps it to the maximum.
     */
    private int doubleTapScaleSteps = 5;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If it's true image can be scaled, otherwise - no.
     */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /**
     * This method sets value that describes how many "scale-taps" needed to zoom image from minimum scale to maximum scale.
     */
    public void setDoubleTapScaleSteps(int doubleTapScaleSteps) {
        this.doubleTapScaleSteps = doubleTapScaleSteps;
    }

    public int getDoubleTapScaleSteps() {
        return doubleTapScaleSteps;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so this matches only the first finger going
        // down.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        // Example: pointers at x 100 and 300 give focusX 200.
        if (event.getPointerCount() > 1) {
            focusX = (event.getX(0) + event.getX(1)) / 2;
            focusY = (event.getY(0) + event.getY(1)) / 2;
        }
        // The gesture detector always sees the event, so drags and double-taps still work while
        // scaling is disabled.
        mGestureDetector.onTouchEvent(event);
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // ACTION_UP is sent only for the last finger, so the snap back runs once the whole gesture
        // ends.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            setImageToWrapCropBounds(true);
        }
        // Returning true claims the gesture so the view keeps receiving its later events.
        return true;
    }

    @Override
    protected final void init() {
        super.init();
        mGestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * @return - scale the image is zoomed to after a double tap.
     */
    protected float getDoubleTapTargetScale() {
        // Each double tap multiplies the scale by the steps-th root of max/min; with min 1, max 32
        // and 5 steps the factor is 2, giving 1, 2, 4, 8, 16, 32 after five taps.
        return getCurrentScale() * (float) Math.pow(getMaxScale() / getMinScale(), 1.0f / doubleTapScaleSteps);
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is relative to the previous onScale call, so each postScale
            // compounds onto the last.
            postScale(detector.getScaleFactor(), focusX, focusY);
            return true;
        }

    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float targetScale = getDoubleTapTargetScale();
            float x = e.getX();
            float y = e.getY();
            // never zoom beyond the maximum scale
            float scale = targetScale > getMaxScale() ? getMaxScale() : targetScale;
            float currentScale = getCurrentScale();
            // Animates over 200 ms from the current scale by the difference to the clamped target,
            // toward the tapped point; the runnable is kept in the inherited field before it is
            // posted.
            post(GestureCropImageView.this.zoomImageToPositionRunnable = new CropImageView.ZoomImageToPosition(
                    GestureCropImageView.this, 200L, currentScale, scale - currentScale, x, y));
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are old position minus new, so negating them moves the image with
            // the finger.
            postTranslate(-distanceX, -distanceY);
            return true;
        }

    }
}
