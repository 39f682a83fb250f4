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
     * Holds this manager's lock for the duration of super.b. The cast assumes super.b returns this
     * same manager type.
     */
    @NonNull
    private synchronized GlideRequestManager applyRequestOptions(
        @NonNull RequestOptions options) {
        return (GlideRequestManager) super.b(options);
    }

    @NonNull
    @Override
    public final RequestManager b(@NonNull RequestOptions options) {
        return applyRequestOptions(options);
    }

    /**
     * Routed to loadFromString so callers get a typed GlideRequestBuilder.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder ch(@Nullable String string) {
        return loadFromString(string);
    }

    /**
     * Routed to loadAny for the same reason.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder j(@Nullable Object object) {
        return loadAny(object);
    }

    /**
     * @see GlideRequestBuilder
     */
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        // This cast and those below succeed only if super hands back a GlideRequestBuilder, which
        // is the type l creates.
        return (GlideRequestBuilder<Bitmap>) super.jn();
    }

    /**
     * @see GlideRequestBuilder
     */
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.jo();
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadFromString(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.ch(string);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadAny(@Nullable Object object) {
        return (GlideRequestBuilder<Drawable>) super.j(object);
    }

    /**
     * Options that are not already GlideRequestOptions are applied onto a new GlideRequestOptions
     * first. As a result, super.a always receives that subclass.
     */
    @Override
    public final void a(@NonNull RequestOptions options) {
        if (!(options instanceof GlideRequestOptions)) {
            super.a(new GlideRequestOptions().applyRequestOptions(options));
        } else {
            super.a(options);
        }
    }

    /**
     * Every builder this manager creates is a GlideRequestBuilder, typed by the requested resource
     * class.
     */
    @NonNull
    @Override
    @CheckResult
    public final RequestBuilder l(@NonNull Class resourceClass) {
        return new GlideRequestBuilder<>(PE, this, resourceClass, context);
    }
}
