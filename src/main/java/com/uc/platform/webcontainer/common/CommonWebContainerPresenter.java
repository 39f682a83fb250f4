/*
 * Decides, for each navigation the web container reports, whether the WebView loads it or the
 * request goes to another app. onCreate must run first, because it wraps the view's context in the
 * ContextHolder whose mContext shouldOverrideUrl later uses for startActivity. The fragment
 * assigns webEngine and calls shouldOverrideUrl from its WebViewClientHandler hook. A return of
 * true stops the WebView from loading the URL, and false lets it proceed.
 */
package com.uc.platform.webcontainer.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc.nezha.adapter.NezhaWebView;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.util.FileOpenUtil;
import com.uc.platform.webcontainer.ContextHolder;
import com.uc.platform.webcontainer.WebContainerController;
import com.uc.platform.webcontainer.WebContainerLog;
import com.uc.util.base.net.UrlUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

public class CommonWebContainerPresenter
        extends BasePresenter<WebContainerContract.ContainerView, WebContainerController>
        implements WebContainerPresenter {

    /**
     * Package-private so CommonWebContainerFragment can assign it after creating the engine.
     */
    NezhaWebView webEngine;
    private ContextHolder externalAppHandler;

    @Override
    public void onMessage(String event, Bundle data) {
    }

    @Override
    public void onCreate() {
        externalAppHandler = new ContextHolder(getView().getContext());
    }

    final boolean shouldOverrideUrl(WebView webView, WebResourceRequest webResourceRequest) {
        // A request with no URL is consumed, so the WebView loads nothing.
        if (null == webResourceRequest || null == webResourceRequest.getUrl()) {
            WebContainerLog.log("CommonWebContainerPresenter", "null == webResourceRequest || null == webResourceRequest.getUrl()");
            return true;
        }

        Uri uri = webResourceRequest.getUrl();
        String redirectURL = uri.toString();
        WebContainerLog.log("CommonWebContainerPresenter", "try Redirect to: %s", redirectURL);

        if (TextUtils.isEmpty(redirectURL)) {
            WebContainerLog.log("CommonWebContainerPresenter", "TextUtils.isEmpty(redirectURL)");
            return true;
        }

        // Only http, https and javascript URLs stay in the WebView; a tel: link, for example,
        // takes the else branch and is never loaded in the page.
        if (TextUtils.equals(uri.getScheme(), "https") ||
            TextUtils.equals(uri.getScheme(), "http") ||
            TextUtils.equals(uri.getScheme(), "javascript")) {
            return false;
        } else {
            // Other schemes are handed to an external app
            ContextHolder externalAppHandler = this.externalAppHandler;
            // The external launch needs a current page URL; without one nothing starts, but the
            // request is still consumed below.
            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    WebContainerLog.log("ExternalAppHandler", "tryCallApp: host{%s}, scheme{%s}",
                            UrlUtil.getHostFromUrl(webView.getUrl()), uri.getScheme());
                    Intent intent = FileOpenUtil.getOpenFileIntent(uri.toString());
                    if (intent != null) {
                        // With BROWSABLE added and the component and selector cleared, the intent
                        // resolves only through its action and data, to activities that declare
                        // the browsable category.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    }
                    if (externalAppHandler.mContext != null) {
                        WebContainerLog.log("ExternalAppHandler", "startActivity");
                        // Any failure to start, such as no matching activity, is logged and
                        // swallowed.
                        try {
                            externalAppHandler.mContext.startActivity(intent);
                        } catch (Throwable e) {
                            PlatformLog.printErrStackTrace("ExternalAppHandler", e, "startActivity exception");
                        }
                    }
                } else {
                    WebContainerLog.log("ExternalAppHandler", "null == uri || TextUtils.isEmpty(uri.toString())");
                }
            } else {
                WebContainerLog.log("ExternalAppHandler", "null == webView || TextUtils.isEmpty(webView.getUrl())");
            }
            // Non-web schemes are always consumed, whether or not an app was launched.
            return true;
        }
    }
}
