package com.bririlin.takephoto.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Camera preview surface in portrait 3:4: its height is 4/3 of its width.
 */
public class SurfaceView4_3 extends SurfaceView {

    public SurfaceView4_3(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 4 / 3);
    }
}
