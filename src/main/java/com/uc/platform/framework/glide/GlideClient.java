/*
 * Sets Glide up for the whole app. Images addressed by a GlideUrl are fetched through one shared
 * OkHttp client. That client's interceptor wraps every response body in a ProgressResponseBody,
 * tagged with the request URL, so that reading the image bytes reports progress through a single
 * static listener that forwards to ProgressNotifier. Glide calls applyOptions once when it is
 * built, and it sizes the memory cache and bitmap pool from what the calculator reports for the
 * device.
 */
package com.uc.platform.framework.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.uc.platform.framework.glide.widget.progress.ProgressNotifier;
import com.uc.platform.framework.glide.widget.progress.ProgressResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Glide配置：使用okhttp来加载网络图片
 */
@GlideModule
public final class GlideClient extends AppGlideModule {

    /**
     * The interceptor reads progressListener only when a request runs, not when this field is
     * built, so declaring progressListener after this client does not leave it null.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                // Added with addInterceptor, so it wraps the final response that OkHttp returns
                // after its own redirects and retries, once per call.
                @NotNull
                @Override
                public final Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    // 用带进度回调的响应体包装原响应
                    return response.newBuilder()
                            .body(new ProgressResponseBody(request.url().toString(), progressListener, response.body()))
                            .build();
                }
            }).build();

    /**
     * One instance is shared by every ProgressResponseBody the interceptor creates, across all
     * concurrent image requests.
     */
    private static final ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
        @Override
        public final void onProgress() {
            ProgressNotifier.notifyProgress();
        }
    };

    /**
     * replace drops Glide's default loader for GlideUrl to InputStream, so every such network load
     * goes through httpClient and its progress interceptor.
     */
    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 网络图片通过OkHttp加载
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
    }

    /**
     * Runs once, while Glide is initialized.
     */
    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 根据设备计算内存缓存和Bitmap池的大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // 内存缓存
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        // Bitmap池
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
        // 磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        // 日志级别
        builder.setLogLevel(Log.DEBUG);
    }
}
