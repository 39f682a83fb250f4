package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Weex SDK's frame view (not served).
 */
public class WXFrameLayout extends FrameLayout {
    public WXFrameLayout(Context context) {
        super(context);
    }
}
