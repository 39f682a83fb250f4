/*
 * Base container that guards every call forwarded to the kernel web view with isCoreReady(). Until
 * the kernel is ready, commands are dropped, getters return null and isDestroyed returns false.
 */
package com.uc.nezha.adapter.impl;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.webview.export.WebSettings;

/**
 * 核心未就绪时各调用不转发给core
 */
public abstract class BaseWebView implements NezhaWebView {
    /**
     * Not assigned in this class; every use below sits behind an isCoreReady() check.
     */
    protected com.uc.nezha.adapter.impl.NezhaWebView core;
    protected abstract void prepareCore();
    public abstract boolean isCoreReady();

    @Override
    public final void addJavascriptInterface(Object obj, String interfaceName) {
        if (isCoreReady()) {
            core.addJavascriptInterface(obj, interfaceName);
        }
    }

    @Override
    public void destroy() {
        if (isCoreReady()) {
            core.destroy();
        }
    }

    @Override
    public final WebSettings getSettings() {
        return (isCoreReady()) ? core.getSettings() : null;
    }

    @Override
    public final String getUrl() {
        return (isCoreReady()) ? core.getUrl() : null;
    }

    @Override
    public boolean isDestroyed() {
        return (isCoreReady()) ? core.isDestroied() : false;
    }

    @Override
    public void loadUrl(String url) {
        if (isCoreReady()) {
            // Lets the subclass prepare the core before each load, not only the first one.
            prepareCore();
            core.loadUrl(url);
        }
    }
}
