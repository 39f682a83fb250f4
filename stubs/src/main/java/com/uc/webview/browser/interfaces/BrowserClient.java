// Stand-in for the web core's browser client (not served by any registry): the core's own page events,
// each with a default that leaves the core's own handling in place (no-op, false, 0 or null).
package com.uc.webview.browser.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.media.interfaces.IVideoView;
import com.uc.media.interfaces.IWaitMediaPlayerConfirmCallback;
import com.uc.media.interfaces.VideoViewParams;
import com.uc.webview.browser.NotificationPermissions;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.IGenenalSyncResult;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.internal.interfaces.IQuotaUpdater;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BrowserClient extends UCClient {
    /** Told when the core's own fullscreen view is hidden. */
    public interface CustomViewCallbackEx {
        void onCustomViewHidden();
    }

    public void beforePrepareMedia(Bundle a0, ValueCallback a1) { }
    public Object createVideoView(int a0) { return null; }
    public void didChangeThemeColor(int a0) { }
    public void didOverscroll(int a0, int a1) { }
    public void doCheckPluginUpgrade(WebView a0, String a1, String a2) { }
    public void doDownloadAndInstallPlugin(WebView a0, String a1, PluginDownloadNotifier a2) { }
    public void doUpdateSmartReaderHistory(WebView a0, String a1, String a2) { }
    public void doVerifyPlugin(WebView a0, boolean a1, String a2, Vector a3, Vector a4, String a5, String a6, ValueCallback a7) { }
    public void enquireInterruptStart(Bundle a0, ValueCallback a1) { }
    public String getCachedFilePath(String a0) { return null; }
    public String getClipboardData() { return null; }
    public IEmbedView getEmbedView(EmbedViewConfig a0, IEmbedViewContainer a1) { return null; }
    public int getTitlebarHeight() { return 0; }
    public int getTitlebarVisibleHeight() { return 0; }
    public IVideoView getVideoView() { return null; }
    public IVideoView getVideoView(VideoViewParams a0) { return null; }
    public boolean handleExtProtocolMessage(int a0, String a1, String a2, int a3) { return false; }
    public void handleUCFMessage(String a0, String a1) { }
    public boolean isInputEnhanceEnabled() { return false; }
    public void notifyAdVideoUrl(boolean a0, String a1) { }
    public int onBeforeURLRequest(String a0, String a1) { return 0; }
    public void onCheckCameraSourceAvailability(String a0, Object a1, ValueCallback a2) { }
    public void onCheckPagePreread(WebView a0, String a1, boolean a2) { }
    public boolean onCheckSelfPermission(String a0) { return false; }
    public void onCheckSelfPermission(String a0, ValueCallback a1) { }
    public void onContentSizeChanged(int a0, int a1, int a2, int a3) { }
    public boolean onCopyToClipboard(String a0) { return false; }
    public void onCreatePluginInstance(WebView a0, String a1, String a2) { }
    public void onEnablePlugin(WebView a0, String a1, String a2, ValueCallback a3) { }
    public void onEndEditingTextField(String a0) { }
    public void onEnterVideoFullScreen(boolean a0) { }
    public void onEnterVideoFullScreen(boolean a0, int a1) { }
    public void onExceededDatabaseQuota(String a0, String a1, long a2, long a3, long a4, IQuotaUpdater a5) { }
    public void onFaviconChanged(String a0, String a1) { }
    public void onFirstLayoutFinished(boolean a0, String a1) { }
    public void onFirstVisuallyNonEmptyDraw() { }
    public void onFirstWebkitDraw() { }
    public void onGeneralPermissionsShowPrompt(Map a0, ValueCallback a1) { }
    public void onHostSafeTypeNotify(WebView a0, String a1, int a2) { }
    public void onInvokePlugin(WebView a0, String a1, String a2) { }
    public String onJsCommand(String a0, String a1, String[] a2) { return null; }
    public void onLoadFromCachedPage(WebView a0) { }
    public void onLoadInfo(String a0) { }
    public void onLoadMainResourceFrom(ResourceLocation a0, ResourceType a1) { }
    public void onLoadStatistics(int a0, int a1, int a2, double a3, int a4) { }
    public void onMoveCursorToTextInput(UCClient.MoveCursorToTextInputResult a0) { }
    public void onNotificationPermissionsShowPrompt(String a0, NotificationPermissions.Callback a1) { }
    public void onPageCustomInfo(WebView a0, String a1, String a2) { }
    public void onPageForcedScaled() { }
    public void onPageUIControlParamsChanged(HashMap a0) { }
    public void onPluginFailed(WebView a0, int a1, String a2, String a3) { }
    public void onPostUploadProgress(WebView a0, int a1, int a2, long a3, long a4) { }
    public void onPrereadAborted(WebView a0, String a1) { }
    public void onPrereadFinished(WebView a0, String a1, boolean a2) { }
    public void onPrereadPageOpened(WebView a0, String a1) { }
    public void onPrereadStarted(WebView a0, String a1) { }
    public boolean onPwaWebappShowAddToHomeScreenRequest(String a0, String a1, String a2, Bitmap a3, Bundle a4, boolean a5, ValueCallback a6) { return false; }
    public void onReceivedDispatchResponse(HashMap a0) { }
    public void onReceivedMIMEType(WebView a0, String a1) { }
    public void onRemoteInspectorAttached(int a0) { }
    public void onResourceDidFinishLoading(String a0, long a1) { }
    public void onSaveFormDataPrompt(int a0, ValueCallback a1) { }
    public void onSaveFoxyServerParam(Vector a0) { }
    public void onShowCustomView(View a0, int a1, CustomViewCallbackEx a2) { }
    public void onSmartReaderNotification(WebView a0, int a1) { }
    public void onSoftKeyboardDisplayed() { }
    public void onThemeChangedFinished(WebView a0) { }
    public void onVideoDataSource(Uri a0, String a1, String a2) { }
    public void onVideoDataSource(Uri a0, String a1, String a2, Map a3) { }
    public void onVideoPlay() { }
    public void onVideoStat(int a0, int a1, String a2, Map a3) { }
    public boolean onWaitMediaPlayerConfirm(IWaitMediaPlayerConfirmCallback a0) { return false; }
    public void onWebViewEvent(WebView a0, int a1, Object a2) { }
    public void onWifiSafePolicy(WebView a0, IGenenalSyncResult a1) { }
    public boolean onWillInterceptResponse(HashMap a0) { return false; }
    public WebResourceRequest onWillSendRequest(WebResourceRequest a0) { return null; }
    public void onWillSendRequest(HashMap a0) { }
    public boolean openColorChooser(int a0, boolean a1, ValueCallback a2) { return false; }
    public boolean openDateTimePicker(WebView a0, boolean a1, DateType a2, double a3) { return false; }
    public void openFileChooser(WebView a0, int a1, boolean a2, ValueCallback a3) { }
    public boolean playGoBackAnimationAndGoBack() { return false; }
    public boolean playGoForwardAnimationAndGoForward() { return false; }
    public void reportMediaTypeNotSupport() { }
    public boolean requestListBox(WebView a0, String[] a1, int[] a2, int a3, ValueCallback a4) { return false; }
    public boolean requestListBox(WebView a0, String[] a1, int[] a2, int[] a3, ValueCallback a4) { return false; }
    public void requestLittleWinPermission(ValueCallback a0) { }
    public boolean shouldAdblockEnabled(String a0) { return false; }
    public boolean shouldEnterPictureViewer(WebView a0) { return false; }
    public boolean shouldOverridePrerenderUrlLoading(WebView a0, String a1) { return false; }
    public boolean shouldOverrideUpload(WebView a0, String a1, String a2, HashMap a3, byte[][] a4, String[] a5) { return false; }
    public boolean shouldOverrideUrlLoading(WebView a0, String a1, int a2) { return false; }
    public void showMediaPlayerMobileNetworkWarning(ValueCallback a0) { }
    public void showToastMessage(String a0) { }
    public void showWebCoreTips(int a0, int a1) { }
    public void willPlayFlashVideo(WebView a0, String a1, String a2, ValueCallback a3) { }
}
