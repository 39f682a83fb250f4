package com.uc.platform.video.videobox.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    private static DisplayMetrics displayMetrics;
    private static final String TAG = "a";

    /**
     * Dp switch to pixel
     *
     * @param cxt Context
     * @param value Value
     * @return Pixel value
     */
    public static int dpToPx(Context cxt, double value) {
        // The metrics are fetched once from the first caller's application context and reused for
        // every later call.
        if (displayMetrics == null) {
            displayMetrics = cxt.getApplicationContext().getResources().getDisplayMetrics();
        }
        final float scale = displayMetrics.density;
        return (int) (value * scale + (value >= 0 ? 0.5f : -0.5f));
    }

}
