/*
 * Adds the WebView to the "ViewGroup" param with the "LayoutParams" param, and only when both are
 * set.
 */
package com.uc.nezha.adapter.impl.action;

import android.view.ViewGroup;

import com.uc.webview.export.WebView;

/**
 * 将 WebView 添加到 View 树中的动作
 */
public final class AddViewAction extends WebViewAction {
    @Override
    public final void apply(WebView webView) {
        ViewGroup group = getParam("ViewGroup");
        ViewGroup.LayoutParams params = getParam("LayoutParams");
        Integer index = getParam("index");
        if (group != null && params != null) {
            // A missing index becomes -1, which addView treats as appending after the last child.
            group.addView(webView, index != null ? index : -1, params);
        }
    }
}
