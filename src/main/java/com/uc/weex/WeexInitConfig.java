/*
 * Collects, through chained setters, the storage and engine adapters that WeexManager reads
 * straight from the package-private fields.
 */
package com.uc.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.uc.weex.setting.IStorage;

/**
 * The adapters the app gives the Weex page layer.
 */
public final class WeexInitConfig {
    /**
     * WeexManager loads and saves downloaded bundle infos here; left null, bundles are neither
     * loaded nor saved.
     */
    IStorage storage;
    /**
     * This adapter and the next two go into the engine's InitConfig as they are, null included.
     */
    IWXHttpAdapter httpAdapter;
    IWXJSExceptionAdapter exceptionHandler;
    IWXImgLoaderAdapter imgLoaderAdapter;

    public static WeexInitConfig newInstance() {
        return new WeexInitConfig();
    }

    public WeexInitConfig setStorage(IStorage storage) {
        this.storage = storage;
        return this;
    }

    public WeexInitConfig setHttpAdapter(IWXHttpAdapter httpAdapter) {
        this.httpAdapter = httpAdapter;
        return this;
    }

    public WeexInitConfig setExceptionHandler(IWXJSExceptionAdapter exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    public WeexInitConfig setImgLoaderAdapter(IWXImgLoaderAdapter imgLoaderAdapter) {
        this.imgLoaderAdapter = imgLoaderAdapter;
        return this;
    }
}
