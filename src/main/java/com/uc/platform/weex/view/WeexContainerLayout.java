/*
 * Provides a white, vertical container whose single FrameLayout takes the available height.
 * setContentView adds a child that fills that frame.
 */
package com.uc.platform.weex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class WeexContainerLayout extends LinearLayout {

    private FrameLayout contentFrame;

    public WeexContainerLayout(@NonNull Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        contentFrame = new FrameLayout(getContext());
        // WRAP_CONTENT with weight 1 lets the frame grow into all the leftover vertical space,
        // because it is the only weighted child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(contentFrame, params);

        setBackgroundColor(Color.WHITE);
    }

    public final void setContentView(View contentView) {
        // Each call adds one more child and keeps the earlier ones, so the newest view is drawn on
        // top of them in the frame.
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
