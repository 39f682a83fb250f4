/*
 * Keeps a weak reference to an ImageView and, on construction, takes the Glide request manager for
 * that view's context, cast to GlideRequestManager, and starts a Drawable request builder from it.
 */
package com.uc.platform.framework.glide.widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.uc.platform.framework.glide.GlideRequestBuilder;
import com.uc.platform.framework.glide.GlideRequestManager;

import java.lang.ref.WeakReference;

public final class GlideImageLoader {
    /**
     * Weak, so the loader alone does not keep the view alive; getView returns null once the view
     * is collected.
     */
    private WeakReference<ImageView> viewRef;
    private GlideRequestBuilder<Drawable> requestBuilder;

    GlideImageLoader(ImageView view) {
        this.viewRef = new WeakReference<>(view);

        GlideRequestManager requestManager = (GlideRequestManager) Glide
                .with(getView() == null ? null : getView().getContext());
        this.requestBuilder = requestManager.asDrawable();
    }

    private ImageView getView() {
        return viewRef != null ? viewRef.get() : null;
    }
}
