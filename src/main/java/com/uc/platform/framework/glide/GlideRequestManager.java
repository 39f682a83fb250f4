package com.uc.platform.framework.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A RequestManager that creates {@link GlideRequestBuilder}s and wraps the request options it is
 * given in {@link GlideRequestOptions}.
 */
public final class GlideRequestManager extends RequestManager {

    /**
     * Glide passes in the lifecycle and tree node; this class adds no state of its own.
     */
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
        @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Holds this manager's lock for the duration of super.applyDefaultRequestOptions. The cast
     * assumes it returns this same manager type.
     */
    @NonNull
    private synchronized GlideRequestManager applyRequestOptions(
        @NonNull RequestOptions options) {
        return (GlideRequestManager) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    @Override
    public final RequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return applyRequestOptions(options);
    }

    /**
     * Routed to loadFromString so callers get a typed GlideRequestBuilder.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder load(@Nullable String string) {
        return loadFromString(string);
    }

    /**
     * Routed to loadAny for the same reason.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder load(@Nullable Object object) {
        return loadAny(object);
    }

    /**
     * @see GlideRequestBuilder
     */
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        // This cast and those below succeed only if super hands back a GlideRequestBuilder, which
        // is the type as creates.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * @see GlideRequestBuilder
     */
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadFromString(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadAny(@Nullable Object object) {
        return (GlideRequestBuilder<Drawable>) super.load(object);
    }

    /**
     * Options that are not already GlideRequestOptions are applied onto a new GlideRequestOptions
     * first. As a result, super.setRequestOptions always receives that subclass.
     */
    @Override
    public final void setRequestOptions(@NonNull RequestOptions options) {
        if (!(options instanceof GlideRequestOptions)) {
            super.setRequestOptions(new GlideRequestOptions().applyRequestOptions(options));
        } else {
            super.setRequestOptions(options);
        }
    }

    /**
     * Every builder this manager creates is a GlideRequestBuilder, typed by the requested resource
     * class.
     */
    @NonNull
    @Override
    @CheckResult
    public final <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }
}
