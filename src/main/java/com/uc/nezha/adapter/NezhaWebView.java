/*
 * Defines the container handed to business code: a web view facade that also takes kernel
 * lifecycle callbacks through LifecycleListener, plus a Listener callback for learning when a
 * container has been created.
 */
package com.uc.nezha.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.uc.nezha.plugin.Plugin;
import com.uc.webview.export.WebSettings;

/**
 * 为业务层提供的容器对象
 */
public interface NezhaWebView extends LifecycleListener {
    String getUrl();

    WebSettings getSettings();

    boolean isDestroyed();

    void destroy();

    void addJavascriptInterface(Object object, String name);

    void loadUrl(String url);

    void evaluateJavascript(String js);

    <T extends Plugin> T getPlugin(Class<T> tClass);

    Context getContext();

    void addView(ViewGroup parent, ViewGroup.LayoutParams layoutParams);

    /**
     * 创建监听器
     */
    interface Listener {
        void onCreated(NezhaWebView adapter);
    }
}
