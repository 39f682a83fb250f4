/*
 * Rounds type 1 layouts by clipping children to the rounded path, instead of clearing the corners
 * afterwards. On API 11 to 17 a hardware-accelerated canvas does not support clipPath, so
 * updateLayerType may switch to a software layer. The skipLayerType flag is set only by the
 * code-built constructor, which therefore never gets a software layer and draws children unclipped
 * on those versions.
 */
package com.uc.platform.video.videobox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.uc.platform.video.R;

public class ClipRoundRelativeLayout extends RoundRelativeLayout {

    protected boolean disableClip;

    private boolean skipLayerType;

    public ClipRoundRelativeLayout(Context context) {
        super(context);
        // Setting the flag before calling updateLayerType makes that call return at once for
        // layouts built in code.
        skipLayerType = true;
        updateLayerType();
    }

    public ClipRoundRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        updateLayerType();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RundImageView);
        disableClip = array.getBoolean(R.styleable.RundImageView_hc_dis, false);
        array.recycle();
    }

    private void updateLayerType() {
        // only the round type with attributes needs a software layer
        if (type != 1 || skipLayerType) {
            return;
        }

        // disableClip forces a software layer on every API from 11, not just on the 11 to 17
        // range.
        if (disableClip) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else if (needsSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private static boolean needsSoftwareLayer() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void setType(int type) {
        super.setType(type);

        // Switching to type 1 reapplies the layer choice. Switching away leaves any earlier
        // software layer in place.
        if (type == 1) {
            updateLayerType();
        }
    }

    @Override
    protected final void dispatchRoundDraw(Canvas canvas) {
        // This matches the case where no software layer could be set, so children draw without a
        // clip.
        if (needsSoftwareLayer() && skipLayerType) {
            drawChildren(canvas);
        } else {
            // Before the first onSizeChanged there is no path, and in that case the children are
            // not drawn either.
            if (clipPath != null) {
                // The parent builds the path with INVERSE_WINDING. Switching to WINDING keeps the
                // inside of the rounded rectangle, so children are clipped to it.
                clipPath.setFillType(Path.FillType.WINDING);
                canvas.clipPath(clipPath);
                drawChildren(canvas);
            }
        }
    }
}
