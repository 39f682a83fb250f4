/*
 * Narrows Glide's RequestBuilder so that chained option calls return GlideRequestBuilder. Most
 * overrides call the super method and cast the result. For disk cache, error, apply, listener,
 * thumbnail and string load, the base override instead forwards to a named method that makes the
 * super call, so both names give the same result. GlideRequestManager.as creates these builders,
 * and getDownloadOnlyRequest switches the transcode type to File through the private constructor.
 * The casts hold only if each super method returns this builder or another object of this class.
 */
package com.uc.platform.framework.glide;

import android.content.Context;
import android.graphics.Bitmap;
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
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable  {

    /**
     * Package-private; GlideRequestManager.as uses it to create builders for a resource class.
     */
    GlideRequestBuilder(@NonNull Glide glide,
        @NonNull RequestManager requestManager,
        @NonNull Class transcodeClass,
        @NonNull Context context) {
        // transcodeClass is a raw Class, so any resource class passed to GlideRequestManager.as is
        // accepted without a compile-time link to TranscodeType.
        super(glide, requestManager, transcodeClass, context);
    }
    /**
     * Builds a builder of another transcode type from an existing one; getDownloadOnlyRequest uses
     * it to get a File-typed builder.
     */
    private GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        // Takes Glide and its settings from other through super; getDownloadOnlyRequest is its
        // only caller.
        super(transcodeClass, other);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> applyDiskCache(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // DiskCacheStrategy.ALL, for example, keeps both the fetched source data and the decoded
        // resource on disk.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // A call made through a plain RequestBuilder reference still lands in applyDiskCache.
        return applyDiskCache(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // The resourceId drawable is shown while the load is still running.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorResource(@DrawableRes int resourceId) {
        // The drawable is shown in place of the image when the load fails.
        return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
    }
    /**
     * Routed to errorResource so the base-typed call returns this subtype.
     */
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return errorResource(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        // centerCrop fills the target and crops whatever overflows, whereas fitCenter below fits
        // the whole image inside the target.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> applyOptions(@NonNull BaseRequestOptions<?> options) {
        // Settings present in options replace the same settings already on this builder.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }
    /**
     * apply ends in applyOptions, which calls super.apply.
     */
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return applyOptions(options);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> withListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // listener replaces any listeners set earlier, while addListener further down keeps them
        // and appends.
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }
    /**
     * Routed to withListener; addListener is a separate override that calls super.addListener
     * directly.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder listener(@Nullable RequestListener requestListener) {
        // The declared return type is raw RequestBuilder, so a caller using this signature must
        // cast the result to chain the named methods; the same holds for thumbnail, both load
        // overloads, addListener and getDownloadOnlyRequest.
        return withListener(requestListener);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> withRequest(
        @Nullable RequestBuilder<TranscodeType> requestBuilder) {
        // The thumbnail request runs alongside the main one, and its result is shown until the
        // main result arrives.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(requestBuilder);
    }
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder thumbnail(@Nullable RequestBuilder requestBuilder) {
        return withRequest(requestBuilder);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> loadFromString(@Nullable String string) {
        // string becomes the model; an http or https string is fetched in the end through the
        // GlideUrl loader that GlideClient switches to OkHttp.
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder load(@Nullable String string) {
        return loadFromString(string);
    }

    /**
     * The type argument changes here from TranscodeType to File, and DOWNLOAD_ONLY_OPTIONS is then
     * applied to the new builder.
     */
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder getDownloadOnlyRequest() {
        // The new builder downloads the source into the disk cache and delivers the File, not a
        // decoded image.
        return new GlideRequestBuilder<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Narrowed to this type, so the named methods can be chained on the copy.
     */
    @CheckResult
    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder load(@Nullable Uri uri) {
        // Narrowed only at run time; the signature still returns raw RequestBuilder.
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder addListener(@Nullable RequestListener requestListener) {
        // Appends requestListener to any listeners already registered.
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> transform(
        @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Takes a Bitmap transformation, which Glide applies to results backed by a bitmap.
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerInside() {
        // centerInside only scales down, so an image already smaller than the target keeps its
        // size.
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        // The optional variants make the transform optional, so resource types that cannot take it
        // load untransformed instead of failing.
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> downsample(
        @NonNull DownsampleStrategy strategy) {
        // strategy decides how far the source is scaled down toward the target size while it is
        // decoded.
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long value) {
        // value is a frame time in microseconds and must be 0 or more.
        return (GlideRequestBuilder<TranscodeType>) super.frame(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> decode(
        @NonNull Class<?> decodeClass) {
        // decodeClass fixes the class that the resource is decoded into before any transcoding.
        return (GlideRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final <Y> GlideRequestBuilder<TranscodeType> set(
        @NonNull Option<Y> option, @NonNull Y value) {
        // Y ties the type of value to the option it is stored under.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> format(
        @NonNull com.bumptech.glide.load.DecodeFormat strategy) {
        // For example, PREFER_RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888.
        return (GlideRequestBuilder<TranscodeType>) super.format(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // The pixel size replaces the target view's own size; override(200, 100) loads for a
        // 200x100 area whatever size the view measures.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean isCacheable) {
        // Passing true keeps this result out of the memory cache and skips reading from it; the
        // disk cache is not affected.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> priority(
        @NonNull Priority priority) {
        // priority only orders this request against other requests waiting to run.
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true, a cache miss fails the request instead of fetching from the source.
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> sizeMultiplier(
        @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // With a multiplier of 0.5, a 400x300 target requests a 200x150 image.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }
}
