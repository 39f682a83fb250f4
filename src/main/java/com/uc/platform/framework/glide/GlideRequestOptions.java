package com.uc.platform.framework.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link GlideRequestManager}使用的RequestOptions子类.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The base-typed apply is routed to applyRequestOptions, so callers get this subclass back.
     */
    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return applyRequestOptions(options);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions applyRequestOptions(@NonNull BaseRequestOptions<?> other) {
        // The cast assumes super.apply returns a GlideRequestOptions; any other object throws
        // ClassCastException.
        return (GlideRequestOptions) super.apply(other);
    }

    /**
     * The result of clone is narrowed to this subclass.
     */
    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }
}
