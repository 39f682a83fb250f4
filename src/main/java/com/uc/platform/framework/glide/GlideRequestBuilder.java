package com.uc.platform.framework.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request构建器, 根据数据类型，获取对应的数据类型的数据
 *
 * @param <TranscodeType> The type of resource that will be delivered as the result of the requests.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable  {

    /**
     * Package-private; GlideRequestManager.l uses it to create builders for a resource class.
     */
    GlideRequestBuilder(@NonNull Glide glide,
        @NonNull RequestManager requestManager,
        @NonNull Class transcodeClass,
        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
    /**
     * Builds a builder of another transcode type from an existing one; jh uses it to get a
     * File-typed builder.
     */
    private GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Pattern used throughout: a named method calls the short-named super method and casts, and
     * the matching override routes back to the named method. Either call then yields
     * GlideRequestBuilder. The named method must call super, not this, or the two would recurse
     * forever.
     */
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> applyDiskCache(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // The cast assumes super hands back a GlideRequestBuilder; any other object throws
        // ClassCastException.
        return (GlideRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions a(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return applyDiskCache(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.aw(resourceId);
    }
    /**
     * Routed to placeholder so the base-typed call returns this subtype.
     */
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions aw(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorResource(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.ax(resourceId);
    }
    /**
     * Routed to errorResource for the same reason as aw.
     */
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions ax(@DrawableRes int resourceId) {
        return errorResource(resourceId);
    }

    /**
     * super.lJ is overridden further down, but calling it through super skips that override.
     */
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.lJ();
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.lL();
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }
    /**
     * Both b and a with BaseRequestOptions end in applyOptions, which calls super.a; super.b is
     * never reached from this class.
     */
    @NonNull
    @Override
    @CheckResult
    public final BaseRequestOptions b(@NonNull BaseRequestOptions options) {
        return applyOptions(options);
    }
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder a(@NonNull BaseRequestOptions options) {
        return applyOptions(options);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> withListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }
    /**
     * Routed to withListener; b with a listener is a separate override that calls super.b
     * directly.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder a(@Nullable RequestListener requestListener) {
        return withListener(requestListener);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> withRequest(
        @Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestBuilder);
    }
    /**
     * Routed to withRequest so the base-typed call keeps this subtype.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder a(@Nullable RequestBuilder requestBuilder) {
        return withRequest(requestBuilder);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> loadFromString(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.ch(string);
    }
    /**
     * Routed to loadFromString so string loads return this subtype.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder ch(@Nullable String string) {
        return loadFromString(string);
    }

    /**
     * The type argument changes here from TranscodeType to File, and Qu is then applied to the new
     * builder.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder jh() {
        return new GlideRequestBuilder<>(File.class, this).applyOptions(Qu);
    }

    /**
     * The return is declared as the base type, so callers must cast to use the named methods.
     */
    @CheckResult
    @Override
    public final RequestBuilder jg() {
        return (GlideRequestBuilder<TranscodeType>) super.jg();
    }

    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder c(@Nullable Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.c(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder j(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.j(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder b(@Nullable RequestListener requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    /**
     * The remaining overrides only narrow what super returns, so that chained calls keep this
     * type.
     */
    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(
        @NonNull com.bumptech.glide.load.h transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions lN() {
        return (GlideRequestBuilder<TranscodeType>) super.lN();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions lM() {
        return (GlideRequestBuilder<TranscodeType>) super.lM();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions lL() {
        return (GlideRequestBuilder<TranscodeType>) super.lL();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions lK() {
        return (GlideRequestBuilder<TranscodeType>) super.lK();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions lJ() {
        return (GlideRequestBuilder<TranscodeType>) super.lJ();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions lI() {
        return (GlideRequestBuilder<TranscodeType>) super.lI();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(
        @NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    /**
     * The value must be zero or more.
     */
    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions x(@IntRange(from = 0) long value) {
        return (GlideRequestBuilder<TranscodeType>) super.x(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions z(
        @NonNull Class decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.z(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions b(
        @NonNull Option option, @NonNull Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.b(option, value);
    }

    /**
     * Goes through super.jg, like jg and clone, so all three give the same result.
     */
    @Override
    @CheckResult
    public final BaseRequestOptions ji() {
        return (GlideRequestBuilder<TranscodeType>) super.jg();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions g(
        @NonNull com.bumptech.glide.load.c strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions p(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.p(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions F(boolean isCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.F(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions b(
        @NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.b(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions E(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.E(onlyRetrieveFromCache);
    }

    /**
     * Must lie between 0 and 1 inclusive, for example 0.5f.
     */
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions m(
        @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.m(sizeMultiplier);
    }

    @CheckResult
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (GlideRequestBuilder<TranscodeType>) super.jg();
    }
}
