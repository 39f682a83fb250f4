/*
 * Extends the browser view to report navigation calls and to let touch handling be intercepted.
 * loadUrl, goBack and goForward first notify the package-private navigationListener and then run
 * the base implementation. Touch events go only to touchInterceptor when it is set, and otherwise
 * to the base dispatch followed by each entry of touchInterceptors. The package-private client
 * setters and the extension getter call the superclass directly, bypassing any override in this
 * class or its subclasses.
 */
package com.uc.nezha.adapter.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.uc.webview.browser.BrowserWebView;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 適配層內定義的一個擴展類，主要包含core能力的透傳
 */
public class NezhaWebView extends BrowserWebView {
    interface NavigationListener {
        void onUrlLoading(String tag, String url);

        void onGoBack(String curUrl, String backUrl);

        void onGoForward(String curUrl, String forwardUrl);
    }

    /**
     * Set by the adapter when it builds the core; while it is null, navigation calls go to the
     * base view with no notice.
     */
    NavigationListener navigationListener;

    public NezhaWebView(Context context) {
        super(context);
    }

    /**
     * 以類型參數2調用父類構造函數
     */
    public NezhaWebView(Context context, byte byLevel) {
        super(context, 2);
    }

    public void setMaskColor(int color) {
        // 不設置遮罩顏色
    }

    public interface TouchInterceptor {
        boolean onInterceptTouchEvent(NezhaWebView webView, MotionEvent event);

        void onAttached();

        void onDetached();
    }

    private List<TouchInterceptor> touchInterceptors = new ArrayList<TouchInterceptor>();
    /**
     * When set, this interceptor takes over dispatch: its return value becomes the result and the
     * base view never receives the event.
     */
    public TouchInterceptor touchInterceptor;

    private List<Object> scrollObservers = new ArrayList<Object>();

    @Override
    public void coreOnScrollChanged(int scrollx, int scrolly, int oldx, int oldy) {
        super.coreOnScrollChanged(scrollx, scrolly, oldx, oldy);
        for (Object observer : scrollObservers) {
        }
    }

    @Override
    public boolean coreDispatchTouchEvent(MotionEvent event) {
        if (touchInterceptor != null) {
            return touchInterceptor.onInterceptTouchEvent(this, event);
        }
        boolean result = super.coreDispatchTouchEvent(event);
        // Observers run after the base view has handled the event, and their return values are
        // discarded.
        for (TouchInterceptor interceptor : touchInterceptors) {
            interceptor.onInterceptTouchEvent(this, event);
        }
        return result;
    }

    /**
     * Lets an exclusive interceptor pass the event to the base view without going through
     * coreDispatchTouchEvent, which would call the interceptor again.
     */
    public final boolean superDispatchTouchEvent(MotionEvent event) {
        return super.coreDispatchTouchEvent(event);
    }

    public final void removeTouchInterceptor(TouchInterceptor interceptor) {
        // Only the current exclusive interceptor is detached; any other argument is ignored and
        // gets no onDetached call.
        if (touchInterceptor == interceptor) {
            interceptor.onDetached();
            touchInterceptor = null;
        }
    }

    final void setNezhaWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
    }

    final void setNezhaWebChromeClient(WebChromeClient webChromeClient) {
        super.setWebChromeClient(webChromeClient);
    }

    final UCExtension getNezhaUCExtension() {
        return super.getUCExtension();
    }

    @Override
    public void loadUrl(String url) {
        if (navigationListener != null) {
            navigationListener.onUrlLoading("onUrlLoading_1", url);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        if (navigationListener != null) {
            navigationListener.onUrlLoading("onUrlLoading_2", url);
        }
        super.loadUrl(url, extraHeaders);
    }

    @Override
    public void goBack() {
        if (navigationListener != null) {
            // The current and back URLs are read before super.goBack moves, so the listener sees
            // both the page being left and its target.
            navigationListener.onGoBack(getUrl(), getUCExtension().getBackUrl());
        }
        super.goBack();
    }

    @Override
    public void goForward() {
        if (navigationListener != null) {
            navigationListener.onGoForward(getUrl(), getUCExtension().getForwardUrl());
        }
        super.goForward();
    }
}
