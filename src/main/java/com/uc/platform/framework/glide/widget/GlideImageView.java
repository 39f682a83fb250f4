/*
 * An ImageView that creates its own GlideImageLoader when constructed and exposes it, so image
 * loads go through a loader tied to this view.
 */
package com.uc.platform.framework.glide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlideImageView extends ImageView {
    private GlideImageLoader imageLoader;

    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0, 0);

        // The loader holds this view only weakly, so the view's field is what keeps the loader
        // reachable.
        this.imageLoader = new GlideImageLoader(this);
    }

    public GlideImageLoader getGlideImageLoader() {
        return imageLoader;
    }
}
