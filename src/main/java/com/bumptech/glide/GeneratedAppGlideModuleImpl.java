/*
 * Bridges Glide's setup to a single GlideClient instance: options, component registration and the
 * manifest-parsing decision are each forwarded to it, no module class is excluded, and request
 * managers are built as GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.uc.platform.framework.glide.GlideClient;
import com.uc.platform.framework.glide.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * Glide注解处理器为@GlideModule GlideClient生成的模块: Glide通过反射加载它,
 * 应用GlideClient的配置, 并让Glide.with()返回GlideRequestManager
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideClient appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The context argument is not used; one GlideClient serves every forwarded call.
        appGlideModule = new GlideClient();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits the factory's build method, so each request manager Glide
        // creates is a GlideRequestManager.
        return GlideRequestManager::new;
    }
}
