// Stand-in for the web core's WebViewClient (not served by any registry); the host's web view
// (com.uc.webview.export.WebView) calls it with its page events. Defaults: no-op, false or null.
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

/**
 * The host's web view calls only both forms of shouldOverrideUrlLoading, onPageStarted,
 * onPageFinished, doUpdateVisitedHistory, the four-argument onReceivedError and the request form
 * of shouldInterceptRequest. The other callbacks never fire here.
 */
public class WebViewClient {
    public void doUpdateVisitedHistory(WebView a0, String a1, boolean a2) { }
    public void onFormResubmission(WebView a0, Message a1, Message a2) { }
    public void onLoadResource(WebView a0, String a1) { }
    public void onPageFinished(WebView a0, String a1) { }
    public void onPageStarted(WebView a0, String a1, Bitmap a2) { }
    public void onReceivedError(WebView a0, WebResourceRequest a1, WebResourceError a2) { }
    public void onReceivedError(WebView a0, int a1, String a2, String a3) { }
    public void onReceivedHttpAuthRequest(WebView a0, HttpAuthHandler a1, String a2, String a3) { }
    public void onReceivedHttpError(WebView a0, WebResourceRequest a1, WebResourceResponse a2) { }
    public void onReceivedLoginRequest(WebView a0, String a1, String a2, String a3) { }
    public void onReceivedSslError(WebView a0, SslErrorHandler a1, SslError a2) { }
    public boolean onRenderProcessGone(WebView a0, RenderProcessGoneDetail a1) { return false; }
    public void onRestoreSnapshotFileCompleted() { }
    public void onScaleChanged(WebView a0, float a1, float a2) { }
    public void onUnhandledInputEvent(WebView a0, InputEvent a1) { }
    public void onUnhandledKeyEvent(WebView a0, KeyEvent a1) { }
    public WebResourceResponse shouldInterceptRequest(WebView a0, WebResourceRequest a1) { return null; }
    public WebResourceResponse shouldInterceptRequest(WebView a0, String a1) { return null; }
    public boolean shouldOverrideKeyEvent(WebView a0, KeyEvent a1) { return false; }
    public boolean shouldOverrideUrlLoading(WebView a0, WebResourceRequest a1) { return false; }
    public boolean shouldOverrideUrlLoading(WebView a0, String a1) { return false; }
}
