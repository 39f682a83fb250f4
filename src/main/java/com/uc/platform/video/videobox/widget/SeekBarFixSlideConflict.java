/*
 * Seek bar that keeps a scrolling parent from taking over its drag. When the base class accepts an
 * ACTION_DOWN, it asks the parent chain to stop intercepting the rest of the gesture. The request
 * lasts only for the current gesture, because ViewGroup resets it when a gesture ends or a new one
 * begins.
 */
package com.uc.platform.video.videobox.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;

public class SeekBarFixSlideConflict extends SeekBar {

    public SeekBarFixSlideConflict(Context context) {
        super(context);
    }

    public SeekBarFixSlideConflict(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarFixSlideConflict(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeekBarFixSlideConflict(Context context, AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        // Only an accepted down event triggers the request. A disabled seek bar returns false and
        // leaves parent interception alone.
        if (b && event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return b;
    }
}
