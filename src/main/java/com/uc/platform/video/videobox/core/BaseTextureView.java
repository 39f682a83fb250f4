/*
 * A TextureView whose drawing-cache build catches any exception and prints it, so a failed cache
 * build does not propagate to the caller.
 */
package com.uc.platform.video.videobox.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class BaseTextureView extends TextureView {

    public BaseTextureView(Context context) {
        super(context);
    }

    public BaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void buildDrawingCache(boolean autoScale) {
        try {
            super.buildDrawingCache(autoScale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
