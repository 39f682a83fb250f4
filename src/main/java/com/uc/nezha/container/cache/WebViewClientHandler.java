/*
 * Registers as a route handler of type 1 and answers WebViewClient callbacks with defaults.
 * matchText checks each callback's parameter count and types, writes a default into result for
 * callbacks that return a value, and returns false so the dispatcher goes on to later handlers.
 * The exception is shouldOverrideUrlLoading with a WebResourceRequest. That case asks the
 * ClientHost api object and returns its answer, so a true answer ends the dispatcher's loop at
 * this handler.
 */
package com.uc.nezha.container.cache;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.uc.nezha.invoke.Result;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

/** Default handling of WebViewClient callbacks. */
public class WebViewClientHandler extends TypedResultCache {

    /**
     * This is the type of the api object this handler wraps, and matchText casts the host to it.
     */
    public static class ClientHost {

        /** Decides whether loading of {@code request} is taken over; false by default. */
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // With this default of false, shouldOverrideUrlLoading_1_1 sets result to false and
            // lets the dispatcher keep looking.
            return false;
        }

    }

    /**
     * Callback names end in _1, or in _1_1 and _1_2 where two signatures share a name, as the case
     * comments show.
     */
    @Override
    public final boolean matchText(Object host, String method, Result result, Object[] params) {
        // The cast runs before the name check, so a host of another type throws ClassCastException
        // on every call.
        ClientHost h = (ClientHost) host;
        if (TextUtils.isEmpty(method)) {
            return false;
        }

        // This stays false unless the url-loading case gets valid parameters and the host answers
        // true.
        boolean translated = false;
        switch(method) {
            // Cases that only check their parameters have no effect. result is left as it was, and
            // the method ends at the final return false.
            case "doUpdateVisitedHistory_1": {
                // void doUpdateVisitedHistory(WebView view, String url, boolean isReload);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && params[2] instanceof Boolean) {
                    boolean isReload = (boolean) params[2];
                }
            } break;
            case "onFormResubmission_1": {
                // void onFormResubmission(WebView view, Message dontResend, Message resend);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof Message) && params[2] != null) {
                    if (!(params[2] instanceof Message)) break;
                }
            } break;
            case "onLoadResource_1": {
                // void onLoadResource(WebView view, String url);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] != null) {
                    if (!(params[1] instanceof String)) break;
                }
            } break;
            case "onPageFinished_1": {
                // void onPageFinished(WebView view, String url);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] != null) {
                    if (!(params[1] instanceof String)) break;
                }
            } break;
            case "onPageStarted_1": {
                // void onPageStarted(WebView view, String url, Bitmap favicon);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && params[2] != null) {
                    if (!(params[2] instanceof Bitmap)) break;
                }
            } break;
            // Two error callbacks share this name. _1_1 takes a request and an error object, and
            // _1_2 takes an error code and two strings. Example: (view, 1, "text", null) fails
            // here at params[1] and passes only the _1_2 checks.
            case "onReceivedError_1_1": {
                // void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof WebResourceRequest) && params[2] != null) {
                    if (!(params[2] instanceof WebResourceError)) break;
                }
            } break;
            case "onReceivedError_1_2": {
                // void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
                if (params != null && params.length == 4 && params[0] instanceof WebView && params[1] instanceof Integer && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof String)) {
                    int errorCode = (int) params[1];
                }
            } break;
            case "onReceivedHttpAuthRequest_1": {
                // void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);
                if (params != null && params.length == 4 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof HttpAuthHandler) && (params[2] == null || params[2] instanceof String) && params[3] != null) {
                    if (!(params[3] instanceof String)) break;
                }
            } break;
            case "onReceivedHttpError_1": {
                // void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof WebResourceRequest) && params[2] != null) {
                    if (!(params[2] instanceof WebResourceResponse)) break;
                }
            } break;
            case "onReceivedLoginRequest_1": {
                // void onReceivedLoginRequest(WebView view, String realm, String account, String args);
                if (params != null && params.length == 4 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof String) && params[3] != null) {
                    if (!(params[3] instanceof String)) break;
                }
            } break;
            case "onReceivedSslError_1": {
                // void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof SslErrorHandler) && params[2] != null) {
                    if (!(params[2] instanceof SslError)) break;
                }
            } break;
            // A null detail passes, and with a WebView the default is false.
            case "onRenderProcessGone_1": {
                // boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);
                if (params != null && params.length == 2 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof RenderProcessGoneDetail)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            case "onRestoreSnapshotFileCompleted_1": {
            } break;
            // Both scales must be boxed Float. A Double fails instanceof, and the case then does
            // nothing.
            case "onScaleChanged_1": {
                // void onScaleChanged(WebView view, float oldScale, float newScale);
                if (params != null && params.length == 3 && params[0] instanceof WebView && params[1] instanceof Float && params[2] instanceof Float) {
                    float oldScale = (float) params[1];
                    float newScale = (float) params[2];
                }
            } break;
            case "onUnhandledInputEvent_1": {
                // void onUnhandledInputEvent(WebView view, InputEvent event);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] != null) {
                    if (!(params[1] instanceof InputEvent)) break;
                }
            } break;
            case "onUnhandledKeyEvent_1": {
                // void onUnhandledKeyEvent(WebView view, KeyEvent event);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] != null) {
                    if (!(params[1] instanceof KeyEvent)) break;
                }
            } break;
            // Both interception variants write null as the default response. They differ only in
            // whether the second argument is a request or a url string.
            case "shouldInterceptRequest_1_1": {
                // WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
                if (params != null && params.length == 2 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof WebResourceRequest)) {
                    if (result != null) result.setValue(null);
                }
            } break;
            case "shouldInterceptRequest_1_2": {
                // WebResourceResponse shouldInterceptRequest(WebView view, String url);
                if (params != null && params.length == 2 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String)) {
                    if (result != null) result.setValue(null);
                }
            } break;
            // A null event is allowed, and the default is false.
            case "shouldOverrideKeyEvent_1": {
                // boolean shouldOverrideKeyEvent(WebView view, KeyEvent event);
                if (params != null && params.length == 2 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof KeyEvent)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            case "shouldOverrideUrlLoading_1_1": {
                // boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
                if (params != null && params.length == 2 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof WebResourceRequest)) {
                    // Casting a null params[1] yields null, which the check above allows, so the
                    // host may receive a null request.
                    translated = h.shouldOverrideUrlLoading((WebView) params[0], (WebResourceRequest) params[1]);
                    if (result != null) result.setValue(translated);
                }
                // This case returns instead of breaking. When the checks fail, translated is still
                // false; when the host answers true, the dispatcher marks the call handled and
                // skips later handlers.
                return translated;
            }
            // The string variant does not ask the host. It sets false whenever its checks pass.
            case "shouldOverrideUrlLoading_1_2": {
                // boolean shouldOverrideUrlLoading(WebView view, String url);
                if (params != null && params.length == 2 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String)) {
                    if (result != null) result.setValue(false);
                }
            } break;
        }
        // Every case except shouldOverrideUrlLoading_1_1 ends here.
        return false;
    }

    /**
     * Type 1 picks the route this handler registers under, matching the _1 suffix on the method
     * names.
     */
    public WebViewClientHandler() {
        super(1);
    }
}
