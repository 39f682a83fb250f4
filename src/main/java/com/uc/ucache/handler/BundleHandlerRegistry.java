/*
 * Maps bundle-type strings to handlers. When a download finishes, the BundleInfo is passed to the
 * handler registered for its type. A type with no handler, including a null type, is ignored.
 */
package com.uc.ucache.handler;

import com.uc.ucache.bundle.BundleInfo;

import java.util.HashMap;

/**
 * Bundle处理类注册器
 */
public final class BundleHandlerRegistry {

    public HashMap<String, BundleInfoHandler> handlers;

    {
        handlers = new HashMap<String, BundleInfoHandler>();
    }

    /**
     * 当下载完成后按bundle类型分发给对应的处理类
     * @param bundleInfo
     */
    public final void handleBundleInfoOnDownloadFinish(BundleInfo bundleInfo) {
        BundleInfoHandler handler = handlers.get(bundleInfo.getBundleType());
        if (handler != null) {
            handler.handleBundleInfoOnDownloadFinish(bundleInfo);
        }
    }

}
