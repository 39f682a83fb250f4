/*
 * Draws the crop overlay over the picture and, in freestyle mode 1, lets the user resize the frame
 * by dragging its corners. setCropRect is the one entry for a new frame: it copies the rectangle,
 * rebuilds the circle used for round dimming and redraws. onTouchEvent picks a corner on
 * ACTION_DOWN, moves it on each ACTION_MOVE through moveCorner, which feeds the result back
 * through setCropRect, and on lift or cancel reports a copy of the frame to the CropStateListener.
 * Until a non-empty frame arrives, nothing is drawn and no touch is taken.
 */
package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.takephoto.ucrop.callback.CropStateListener;

/**
 * Draws over the picture: the dimmed area outside the crop frame, the frame and its grid. In
 * freestyle mode 1 the frame's corners can be dragged; other touches pass to the picture below.
 */
public class OverlayView extends View {

    /**
     * Frame in view coordinates; moveCorner edits it in place, and while it is empty both drawing
     * and touch handling are off.
     */
    private final RectF mCropViewRect = new RectF();
    /**
     * Circle inscribed in the frame, used instead of the rectangle when the dimmed layer is round.
     */
    private final Path mCircularPath = new Path();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDimmedColor;
    private boolean mCircleDimmedLayer;
    private boolean mShowCropFrame = true, mShowCropGrid = true;
    private int mCropGridRowCount = 2, mCropGridColumnCount = 2;
    /**
     * Only the value 1 enables corner dragging; any other value leaves touches to the views below.
     */
    private int mFreestyleCropMode;
    private CropStateListener mCropStateListener;
    /**
     * Both are pixels converted from dp: a touch within 30dp of a corner grabs it, and dragging
     * never shrinks a side below 100dp, e.g. 60px and 200px at density 2.
     */
    private final float mTouchThreshold, mMinFrameSize;
    /**
     * Index of the corner being dragged, numbered as findCorner returns it, or -1 while no drag is
     * active.
     */
    private int mCurrentCorner = -1;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mTouchThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mMinFrameSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
    }

    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
    }

    public void setDimmedColor(int color) {
        mDimmedColor = color;
    }

    public void setCircleDimmedLayer(boolean circle) {
        mCircleDimmedLayer = circle;
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        mFramePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
    }

    public void setCropGridRowCount(int count) {
        mCropGridRowCount = count;
    }

    public void setCropGridColumnCount(int count) {
        mCropGridColumnCount = count;
    }

    public void setCropGridColor(int color) {
        mGridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        mGridPaint.setStrokeWidth(width);
    }

    /** Hears the frame once the user has dragged a corner. */
    public void setCropStateListener(CropStateListener listener) {
        mCropStateListener = listener;
    }

    /** The frame as the picture laid it out. */
    public void setCropRect(RectF rect) {
        mCropViewRect.set(rect);
        mCircularPath.reset();
        // The radius is half the shorter side, so a 400x300 frame gets a circle of radius 150
        // centred in it.
        mCircularPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        // The DIFFERENCE clip keeps everything except the frame or its circle, so drawColor dims
        // only the outside; restore removes the clip before the grid and frame are drawn inside
        // it.
        canvas.save();
        if (mCircleDimmedLayer) {
            canvas.clipPath(mCircularPath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(mCropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(mDimmedColor);
        canvas.restore();

        if (mShowCropGrid) {
            for (int i = 1; i <= mCropGridRowCount; i++) {
                // The row count is the number of inner lines: 2 rows split a 300px high frame at
                // 100 and 200 below its top.
                float y = mCropViewRect.top + mCropViewRect.height() * i / (mCropGridRowCount + 1);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mGridPaint);
            }
            for (int i = 1; i <= mCropGridColumnCount; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / (mCropGridColumnCount + 1);
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down event means this view gets no more events of that gesture, so
        // the picture below handles it.
        if (mCropViewRect.isEmpty() || mFreestyleCropMode != 1) {
            return false;
        }
        // The finger position is clamped into the padded area so a dragged corner cannot leave the
        // view; findCorner below uses the raw position instead.
        float x = Math.min(Math.max(event.getX(), getPaddingLeft()), getWidth() - getPaddingRight());
        float y = Math.min(Math.max(event.getY(), getPaddingTop()), getHeight() - getPaddingBottom());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentCorner = findCorner(event.getX(), event.getY());
                // Claims the gesture only when a corner is within reach.
                return mCurrentCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentCorner != -1) {
                    moveCorner(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentCorner != -1) {
                    mCurrentCorner = -1;
                    if (mCropStateListener != null) {
                        // The listener is told once per drag, with a copy, so it cannot change the
                        // overlay's own rectangle.
                        mCropStateListener.onCropRectChanged(new RectF(mCropViewRect));
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, stay with this view while a drag is
                // active.
                return mCurrentCorner != -1;
        }
    }

    /** 0 top left, 1 top right, 2 bottom right, 3 bottom left; -1 when no corner is near. */
    private int findCorner(float x, float y) {
        // Corners are checked in the documented order, so when two lie within the threshold of the
        // touch the lower index wins.
        float[] xs = {mCropViewRect.left, mCropViewRect.right, mCropViewRect.right, mCropViewRect.left};
        float[] ys = {mCropViewRect.top, mCropViewRect.top, mCropViewRect.bottom, mCropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            // Distance is straight-line: with a 60px threshold, a touch 40px right of and 40px
            // below the top left corner, about 56.6px away, grabs it.
            if (Math.hypot(x - xs[i], y - ys[i]) < mTouchThreshold) {
                return i;
            }
        }
        return -1;
    }

    /** The dragged corner follows the finger while the frame keeps its minimum size. */
    private void moveCorner(float x, float y) {
        RectF r = mCropViewRect;
        // Corners 0 and 3 move the left edge and 1 and 2 the right; corners 0 and 1 move the top
        // and 2 and 3 the bottom.
        if (mCurrentCorner == 0 || mCurrentCorner == 3) {
            // The edge stops short of the opposite one: with right at 500 and a 200px minimum, a
            // finger at x=400 leaves left at 300.
            r.left = Math.min(x, r.right - mMinFrameSize);
        } else {
            r.right = Math.max(x, r.left + mMinFrameSize);
        }
        if (mCurrentCorner == 0 || mCurrentCorner == 1) {
            r.top = Math.min(y, r.bottom - mMinFrameSize);
        } else {
            r.bottom = Math.max(y, r.top + mMinFrameSize);
        }
        // Passing a copy back through setCropRect rebuilds the circle and redraws; it does not
        // call the listener.
        setCropRect(new RectF(r));
    }
}
