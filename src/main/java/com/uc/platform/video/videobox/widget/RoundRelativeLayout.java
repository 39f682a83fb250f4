/*
 * Rounds its corners by drawing mPaint over everything outside a rounded-rectangle path once the
 * children are drawn. Type 0 paints that area in the paint color directly. Type 1 draws into an
 * offscreen layer and erases that area with a CLEAR transfer mode, so the corners become
 * transparent. Any other type draws nothing at all, children included. The path is rebuilt from
 * radii and cornerRadius in onSizeChanged and setRadius.
 */
package com.uc.platform.video.videobox.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.uc.platform.video.R;
import com.uc.platform.video.videobox.util.DensityUtil;

public class RoundRelativeLayout extends RelativeLayout {

    /**
     * Eight zeros give square corners. The array is shared by every instance that falls back to
     * it.
     */
    private static final float[] DEFAULT_RADII = {0, 0, 0, 0, 0, 0, 0, 0};

    protected int type;

    private int width, height;

    protected Path clipPath;

    private int cornerRadius;

    private Paint mPaint;

    /**
     * Eight values in the Path.addRoundRect layout, an (x, y) radius pair per corner starting at
     * top-left and going clockwise.
     */
    private float[] radii;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RundImageView);
        // Falls back to 8dp when the attribute is absent.
        cornerRadius = mTypedArray.getDimensionPixelSize(R.styleable.RundImageView_borderRadius, (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP,
                        8f, getResources().getDisplayMetrics()));
        // Defaults to type 0, the painted-corner mode.
        type = mTypedArray.getInt(R.styleable.RundImageView_rundImageViewType, 0);
        mTypedArray.recycle();
        init();
    }

    public RoundRelativeLayout(Context context) {
        super(context);
        init();
    }

    public void setRadius(float[] radius) {
        // The caller's array is kept by reference. Later edits to it take effect only when the
        // path is rebuilt.
        radii = radius;
        // Before the first layout both sizes are 0, so the path waits for onSizeChanged.
        if (width > 0 && height > 0) {
            updateClipPath(width, height);
        }
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        // A radius of 0, either from the attribute or from the code-built constructor that never
        // reads attributes, becomes 8dp.
        if (cornerRadius == 0) {
            cornerRadius = DensityUtil.dpToPx(getContext().getApplicationContext(), 8.0);
        }
        if (type == 1) {
            if (radii == null) {
                radii = DEFAULT_RADII;
            }
            // CLEAR makes the drawn path erase pixels in the offscreen layer instead of coloring
            // them.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void setPaintColor(int color) {
        // Passing white leaves the current color unchanged.
        if (color != Color.WHITE) {
            mPaint.setColor(color);
        }
    }

    public void setBorderRadius(int borderRadius) {
        // The argument is treated as dp and takes effect only at the next path rebuild.
        cornerRadius = DensityUtil.dpToPx(getContext(), borderRadius);
    }

    public void setType(int type) {
        this.type = type;
        // Types other than 1 drop the transfer mode, so the path paints in the paint color.
        mPaint.setXfermode(type == 1 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The path is rebuilt only when the size really changes.
        if (w != oldw || h != oldh) {
            updateClipPath(w, h);
        }
    }

    private void updateClipPath(int w, int h) {
        clipPath = new Path();
        if (radii == null) {
            radii = DEFAULT_RADII;
        }
        // When the bottom radii are all zero, the rectangle reaches cornerRadius past the bottom
        // edge. For example, w=100, h=50 and cornerRadius=24 give a rect of (0, 0, 100, 74).
        if (hasOnlyTopCorners()) {
            RectF rect = new RectF(0, 0, w, h + cornerRadius);
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        } else {
            RectF rect = new RectF(0, 0, w, h);
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // With inverse fill, drawing the path covers everything outside the rounded rectangle.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    protected void dispatchRoundDraw(Canvas canvas) {
        // The full-opacity offscreen layer makes CLEAR erase only the layout's own pixels, not
        // what lies beneath the view. Restoring the layer composites the result.
        int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (clipPath != null) {
            // The fill type is reset because the subclass switches the shared path to WINDING for
            // clipping.
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(clipPath, mPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (type == 0) {
            super.dispatchDraw(canvas);
            if (clipPath != null) {
                clipPath.setFillType(Path.FillType.INVERSE_WINDING);
                canvas.drawPath(clipPath, mPaint);
            }
        } else if (type == 1) {
            dispatchRoundDraw(canvas);
        }
    }

    /**
     * Lets subclasses reach RelativeLayout's child drawing while bypassing this class's override.
     */
    protected final void drawChildren(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    // true when all four bottom radii (indices 4..7) are zero
    private boolean hasOnlyTopCorners() {
        if (radii == null) {
            return false;
        }
        // Arrays of any other length count as not top-only.
        if (radii.length != 8) {
            return false;
        }

        for (int i = 4; i < radii.length; i++) {
            if (radii[i] != 0) {
                return false;
            }
        }
        return true;
    }
}
