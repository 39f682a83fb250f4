/*
 * Turns raw touch gestures into ControlListener calls. A single tap toggles the controls. A mostly
 * vertical drag of more than 60 pixels from its down point is reported as a fraction of screen
 * height: type 1 for the left half of the screen and type 2 for the right half.
 */
package com.uc.platform.video.videobox.controller;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ControlListener listener;
    private Context context;

    public VideoGestureListener(Context context, ControlListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.toggleControls();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Measures from the gesture's down event rather than using the per-event distances, so
        // each report gives the total drag so far. Upward drags come out positive.
        float mOldX = e1.getRawX();
        float mOldY = e1.getRawY();

        // adjust volume or brightness by this event
        float distanceX1 = mOldX - e2.getRawX();
        float distanceY1 = mOldY - e2.getRawY();

        // determine if it's a horizontal or vertical scroll
        if (Math.abs(distanceX1) > Math.abs(distanceY1)) {
            // horizontal scrolls are ignored
        } else {
            if (Math.abs(distanceY1) > 60) { //判断是否有滑动
                // left half: brightness; right half: volume
                boolean leftScreen = e1.getX() < getDeviceWidth(context) * 1.0 / 2;
                boolean rightScreen = e1.getX() > getDeviceWidth(context) * 1.0 / 2;
                if (leftScreen) {
                    // Example: dragging 480 px upward on a 1600 px tall screen reports 0.3.
                    listener.onGestureScroll(distanceY1 / getDeviceHeight(context), 1);
                } else if (rightScreen) {
                    listener.onGestureScroll(distanceY1 / getDeviceHeight(context), 2);
                }
            }
        }
        return true;
    }

    private static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Both sizes are read again from the default display metrics on every call, so they follow the
     * current rotation.
     */
    private static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
