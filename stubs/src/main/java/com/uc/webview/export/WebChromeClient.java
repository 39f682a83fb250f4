// Stand-in for the web core's WebChromeClient (not served by any registry); the host's web view
// (com.uc.webview.export.WebView) calls it with its window and progress events. Defaults: no-op, false or null.
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

public class WebChromeClient {
    /** Told when the page's fullscreen view is hidden. */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /** Type only: passed through the file chooser callback. */
    public static class FileChooserParams {
    }

    public Bitmap getDefaultVideoPoster() { return null; }
    public View getVideoLoadingProgressView() { return null; }
    public void getVisitedHistory(ValueCallback a0) { }
    public void onCloseWindow(WebView a0) { }
    public boolean onConsoleMessage(ConsoleMessage a0) { return false; }
    public boolean onCreateWindow(WebView a0, boolean a1, boolean a2, Message a3) { return false; }
    public void onGeolocationPermissionsHidePrompt() { }
    public void onGeolocationPermissionsShowPrompt(String a0, GeolocationPermissions.Callback a1) { }
    public void onHideCustomView() { }
    public boolean onJsAlert(WebView a0, String a1, String a2, JsResult a3) { return false; }
    public boolean onJsBeforeUnload(WebView a0, String a1, String a2, JsResult a3) { return false; }
    public boolean onJsConfirm(WebView a0, String a1, String a2, JsResult a3) { return false; }
    public boolean onJsPrompt(WebView a0, String a1, String a2, String a3, JsPromptResult a4) { return false; }
    public void onProgressChanged(WebView a0, int a1) { }
    public void onReceivedIcon(WebView a0, Bitmap a1) { }
    public void onReceivedTitle(WebView a0, String a1) { }
    public void onReceivedTouchIconUrl(WebView a0, String a1, boolean a2) { }
    public void onRequestFocus(WebView a0) { }
    public void onShowCustomView(View a0, CustomViewCallback a1) { }
    public boolean onShowFileChooser(WebView a0, ValueCallback a1, FileChooserParams a2) { return false; }
    public void openFileChooser(ValueCallback a0) { }
}
