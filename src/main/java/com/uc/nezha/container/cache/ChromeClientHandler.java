/*
 * Registers as a route handler of type 2 and answers WebChromeClient callbacks with default
 * values. matchText switches on the method name and checks the parameter count and types against
 * the callback's signature. For callbacks with a return value it then writes a default into
 * result, and onCloseWindow forwards to the WindowHost api object. Every case ends at the final
 * return false, so the dispatcher always goes on to the next handler.
 */
package com.uc.nezha.container.cache;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.nezha.invoke.Result;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/** Default handling of {@link WebChromeClient} callbacks. */
public class ChromeClientHandler extends TypedResultCache {

    /**
     * host is the api object that TypedResultCache built this handler for. No branch returns true,
     * so this method only writes defaults and never consumes a call.
     */
    @Override
    public final boolean matchText(Object host, String method,
                                        Result result, Object[] params) {
        // The cast runs before the name check, so a host that is not a WindowHost throws
        // ClassCastException on any call, even in cases that never use h.
        WindowHost h = (WindowHost) host;
        // This guard serves direct callers; the handler from TypedResultCache already skips empty
        // names.
        if (TextUtils.isEmpty(method)) {
            return false;
        }

        // Names carry the suffix _2, matching the type passed to the superclass constructor. An
        // unknown name matches no case and returns false with result untouched.
        switch(method) {
            // Callbacks that return an object get null as the default. result may be null, so each
            // write checks it first.
            case "getDefaultVideoPoster_2": {
                // Bitmap getDefaultVideoPoster();
                if (result != null) result.setValue(null);
            } break;
            case "getVideoLoadingProgressView_2": {
                // View getVideoLoadingProgressView();
                if (result != null) result.setValue(null);
            } break;
            // Cases like this one only check their parameters and have no effect. When a check
            // fails, result is left as it was.
            case "getVisitedHistory_2": {
                // void getVisitedHistory(ValueCallback<String[]> callback);
                if (params != null && params.length == 1 && params[0] != null) {
                    if (!(params[0] instanceof ValueCallback)) break;
                }
            } break;
            case "onCloseWindow_2": {
                // void onCloseWindow(WebView window);
                if (params != null && params.length == 1 && params[0] instanceof WebView) {
                    // closeWindow is reached only with a WebView argument. WindowHost's own
                    // closeWindow does nothing; an override that destroys the container re-enters
                    // the dispatcher while its loop is still running.
                    h.closeWindow();
                }
            } break;
            // A null message still passes and gets false. A wrong type or count leaves result
            // unset.
            case "onConsoleMessage_2": {
                // boolean onConsoleMessage(ConsoleMessage message);
                if (params != null && params.length == 1 && (params[0] == null || params[0] instanceof ConsoleMessage)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            // All four parameters must match, and only the last may be null; when they do, the
            // default answer is true. Example: (webView, false, true, null) sets true, while
            // (webView, "false", true, null) fails the Boolean check and leaves result unset.
            case "onCreateWindow_2": {
                // boolean onCreateWindow(WebView view, boolean toDialog, boolean userGesture, Message resultMsg);
                if (params != null && params.length == 4 && params[0] instanceof WebView && params[1] instanceof Boolean && params[2] instanceof Boolean && (params[3] == null || params[3] instanceof Message)) {
                    boolean toDialog = (boolean) params[1];
                    boolean userGesture = (boolean) params[2];
                    if (result != null) result.setValue(true);
                }
            } break;
            case "onGeolocationPermissionsHidePrompt_2": {
            } break;
            case "onGeolocationPermissionsShowPrompt_2": {
                // void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback);
                if (params != null && params.length == 2 && (params[0] == null || params[0] instanceof String) && params[1] != null) {
                    if (!(params[1] instanceof GeolocationPermissions.Callback)) break;
                }
            } break;
            case "onHideCustomView_2": {
            } break;
            // The url, message and JsResult may each be null, but the view must be a WebView. When
            // all four pass, the default is false; the two cases below follow the same rule.
            case "onJsAlert_2": {
                // boolean onJsAlert(WebView view, String url, String message, final JsResult result);
                if (params != null && params.length == 4 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof JsResult)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            case "onJsBeforeUnload_2": {
                // boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result);
                if (params != null && params.length == 4 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof JsResult)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            case "onJsConfirm_2": {
                // boolean onJsConfirm(WebView view, String url, String message, final JsResult result);
                if (params != null && params.length == 4 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof JsResult)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            // This uses the same pattern with five parameters, where the default value string is
            // the fourth.
            case "onJsPrompt_2": {
                // boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result);
                if (params != null && params.length == 5 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && (params[2] == null || params[2] instanceof String) && (params[3] == null || params[3] instanceof String) && (params[4] == null || params[4] instanceof JsPromptResult)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            case "onProgressChanged_2": {
                // void onProgressChanged(WebView view, int newProgress);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] instanceof Integer) {
                    int newProgress = (int) params[1];
                }
            } break;
            case "onReceivedIcon_2": {
                // void onReceivedIcon(WebView view, Bitmap icon);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] != null) {
                    if (!(params[1] instanceof Bitmap)) break;
                }
            } break;
            case "onReceivedTitle_2": {
                // void onReceivedTitle(WebView view, String title);
                if (params != null && params.length == 2 && params[0] instanceof WebView && params[1] != null) {
                    if (!(params[1] instanceof String)) break;
                }
            } break;
            case "onReceivedTouchIconUrl_2": {
                // void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof String) && params[2] instanceof Boolean) {
                    boolean precomposed = (boolean) params[2];
                }
            } break;
            case "onRequestFocus_2": {
                // void onRequestFocus(WebView view);
                if (params != null && params.length == 1 && params[0] instanceof WebView) {
                }
            } break;
            case "onShowCustomView_2": {
                // void onShowCustomView(View view, final WebChromeClient.CustomViewCallback callback);
                if (params != null && params.length == 2 && (params[0] == null || params[0] instanceof View) && params[1] != null) {
                    if (!(params[1] instanceof WebChromeClient.CustomViewCallback)) break;
                }
            } break;
            // The default is false when the view is a WebView and the other two are null or of the
            // listed types.
            case "onShowFileChooser_2": {
                // boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
                if (params != null && params.length == 3 && params[0] instanceof WebView && (params[1] == null || params[1] instanceof ValueCallback) && (params[2] == null || params[2] instanceof WebChromeClient.FileChooserParams)) {
                    if (result != null) result.setValue(false);
                }
            } break;
            case "openFileChooser_2": {
            } break;
        }
        // Every case breaks out of the switch and reaches this line.
        return false;
    }

    /**
     * Type 2 selects the route that TypedResultCache.computeResult registers this handler under.
     */
    public ChromeClientHandler() {
        super(2);
    }

    /**
     * Receives window requests from the container.
     */
    public static class WindowHost {
        /** Called when the container asks to close its window. */
        public void closeWindow() { }
    }
}
