/*
 * Draws a shutter button as a ring around a filled disc, white normally and light grey while
 * pressed, redrawn on each state change.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 快门按钮：白色圆环内一个实心圆，按下时变暗。
 */
public class TakeBtn extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TakeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float ring = radius / 8f;
        paint.setColor(isPressed() ? Color.LTGRAY : Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        // The ring is radius/8 wide and stroked at radius - ring/2, so its outer edge meets the
        // bounds; for radius 80 the ring spans 70 to 80 and the disc ends at 60, leaving a gap.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring * 2, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
