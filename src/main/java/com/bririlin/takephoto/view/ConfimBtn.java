/*
 * Draws a round confirm button: a filled green circle, darker while pressed, with a white tick
 * stroked inside it.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 确认按钮：绿色圆底上的白色对勾。
 */
public class ConfimBtn extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public ConfimBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() ? 0xFF1E8E3E : 0xFF24AA42);
        canvas.drawCircle(w / 2, h / 2, radius, paint);
        tick.reset();
        // The tick runs from left of centre down to a point just left of centre and up to the
        // right; in a 100x100 view, radius 50, that is (25,50), (43.75,66.7), (75,33.3) with a
        // 6.25px stroke.
        tick.moveTo(w / 2 - radius / 2, h / 2);
        tick.lineTo(w / 2 - radius / 8, h / 2 + radius / 3);
        tick.lineTo(w / 2 + radius / 2, h / 2 - radius / 3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8);
        paint.setColor(Color.WHITE);
        canvas.drawPath(tick, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redrawing on each state change lets the pressed colour show and clear.
        invalidate();
    }
}
