/*
 * Answers named browser callbacks, each given as a string key and an Object array of arguments, by
 * checking the array's length and runtime types per key and then writing a fixed default into a
 * Result. matchText is the entry point: it casts its holder to JsCommandHandler and passes
 * everything to handleCallback. Only the onJsCommand_4 branch calls out to that handler; every
 * other branch either writes a constant such as false, true, 0 or null, or writes nothing. The
 * class has no fields, so each call depends only on its own arguments. The boolean returned is
 * false on every path, so any answer travels through the Result alone.
 */
package com.uc.nezha.container.cache;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.media.interfaces.IWaitMediaPlayerConfirmCallback;
import com.uc.media.interfaces.VideoViewParams;
import com.uc.nezha.invoke.Result;
import com.uc.webview.browser.NotificationPermissions;
import com.uc.webview.browser.interfaces.BrowserClient;
import com.uc.webview.browser.interfaces.DateType;
import com.uc.webview.browser.interfaces.PluginDownloadNotifier;
import com.uc.webview.browser.interfaces.ResourceLocation;
import com.uc.webview.browser.interfaces.ResourceType;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.IGenenalSyncResult;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.internal.interfaces.IQuotaUpdater;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CallbackDispatcher extends TypedResultCache {

    /**
     * Supplies the answer for onJsCommand_4. matchText casts its holder to this type, so the
     * holder must be an instance of it or of a subclass. The base method returns null, so unless a
     * subclass overrides it, the onJsCommand_4 result is set to null.
     */
    public static class JsCommandHandler {
        /**
         * Receives the three values unpacked from the onJsCommand_4 arguments. Any of them may be
         * null, because the dispatcher's type check lets null through. The string returned is
         * stored as that callback's result unchanged.
         */
        public String onJsCommand(String identifier, String hostIdentifier, String[] parameters) {
            return null;
        }
    }

    // Checks each callback's arguments and answers with its default result; only onJsCommand is forwarded.
    private static boolean handleCallback(JsCommandHandler cb, String cmd, Result result, final Object... args) {
        // TextUtils.isEmpty is true for both null and a zero-length key. Returning here keeps a
        // null key away from the string switch below, which would throw a NullPointerException
        // when switching on null.
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        // A key that matches no case leaves the switch untouched, so the Result keeps whatever
        // value the caller gave it. Within a case, the usual steps are: require a non-null args of
        // the exact length, test each slot's runtime type, and only then write the default.
        // Reference slots accept null through the "args[i] == null ||" form. Slots read as int,
        // long, double or boolean must hold a non-null wrapper of exactly that class.
        switch (cmd) {
            case "onContentSizeChanged_4": {
                // All four slots must be Integer. For example, {0, 0, 1080, 1920} passes, while a
                // Long or a null in any slot fails. No result is written in this case.
                if (args != null && args.length == 4 && args[0] instanceof Integer && args[1] instanceof Integer && args[2] instanceof Integer && args[3] instanceof Integer) {
                    // Casting an Object to int unboxes the Integer. The instanceof test above has
                    // already ruled out null, which would otherwise throw a NullPointerException
                    // during unboxing.
                    int plane1 = (int) args[0];
                    int plane2 = (int) args[1];
                    int plane3 = (int) args[2];
                    int plane4 = (int) args[3];
                }
                break;
            }
            case "didOverscroll_4": {
                // {3, -12} passes the check. {3, null} fails, because null instanceof Integer is
                // false.
                if (args != null && args.length == 2 && args[0] instanceof Integer && args[1] instanceof Integer) {
                    int plane1 = (int) args[0];
                    int plane2 = (int) args[1];
                }
                break;
            }
            case "openColorChooser_4": {
                // Slot 2 may be null or any ValueCallback, but slots 0 and 1 must be a non-null
                // Integer and a non-null Boolean. When all three hold, false is written. An array
                // of length 2 or 4 skips the write and leaves the Result as it was.
                if (args != null && args.length == 3 && args[0] instanceof Integer && args[1] instanceof Boolean && (args[2] == null || args[2] instanceof ValueCallback)) {
                    int plane1 = (int) args[0];
                    boolean plane2 = (boolean) args[1];
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "openDateTimePicker_4": {
                // The last slot must be exactly a Double. A Float 1.5f or an Integer 2 fails
                // instanceof Double, because wrapper classes are never instances of one another.
                // The arguments {webView, true, null, 1.5} pass and produce false.
                if (args != null && args.length == 4 && args[0] instanceof WebView && args[1] instanceof Boolean && (args[2] == null || args[2] instanceof DateType) && args[3] instanceof Double) {
                    boolean plane2 = (boolean) args[1];
                    double plane4 = (double) args[3];
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "shouldOverrideUrlLoading_4": {
                // Slot 1 may be null, so {webView, null, 0} still writes false. Slot 2 must be a
                // non-null Integer.
                if (args != null && args.length == 3 && args[0] instanceof WebView && (args[1] == null || args[1] instanceof String) && args[2] instanceof Integer) {
                    int plane3 = (int) args[2];
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onBeforeURLRequest_4": {
                // Besides the two title bar getters, this is the only case whose default is the
                // number 0. Both strings may be null, so {null, null} writes 0.
                if (args != null && args.length == 2 && (args[0] == null || args[0] instanceof String) && (args[1] == null || args[1] instanceof String)) {
                    if (result != null) {
                        result.setValue(0);
                    }
                }
                break;
            }
            case "openFileChooser_4": {
                // Only validates the four slots and writes no result, so a caller reading the
                // Result sees its prior value.
                if (args != null && args.length == 4 && args[0] instanceof WebView && args[1] instanceof Integer && args[2] instanceof Boolean && (args[3] == null || args[3] instanceof ValueCallback)) {
                    int plane2 = (int) args[1];
                    boolean plane3 = (boolean) args[2];
                }
                break;
            }
            case "onShowCustomView_4": {
                // The View and the CustomViewCallbackEx may both be null. Only the Integer in slot
                // 1 must be present.
                if (args != null && args.length == 3 && (args[0] == null || args[0] instanceof View) && args[1] instanceof Integer && (args[2] == null || args[2] instanceof BrowserClient.CustomViewCallbackEx)) {
                    int plane2 = (int) args[1];
                }
                break;
            }
            // These keys have empty cases. Any arguments, including a null array, reach the common
            // return with the Result left alone.
            case "onFirstVisuallyNonEmptyDraw_4": {
                break;
            }
            case "onFirstWebkitDraw_4": {
                break;
            }
            case "onVideoPlay_4": {
                break;
            }
            case "onRemoteInspectorAttached_4": {
                // A single non-null Integer passes. Nothing is written.
                if (args != null && args.length == 1 && args[0] instanceof Integer) {
                    int plane1 = (int) args[0];
                }
                break;
            }
            case "onLoadMainResourceFrom_4": {
                // Both enum-typed slots accept null, so the check here comes down to the array
                // having length 2.
                if (args != null && args.length == 2 && (args[0] == null || args[0] instanceof ResourceLocation) && (args[1] == null || args[1] instanceof ResourceType)) {
                }
                break;
            }
            case "onLoadInfo_4": {
                if (args != null && args.length == 1 && (args[0] == null || args[0] instanceof String)) {
                }
                break;
            }
            case "onResourceDidFinishLoading_4": {
                // Slot 1 must be a Long. An Integer 5 in that slot fails, because an Integer is
                // never an instance of Long.
                if (args != null && args.length == 2 && (args[0] == null || args[0] instanceof String) && args[1] instanceof Long) {
                    long plane2 = (long) args[1];
                }
                break;
            }
            case "onPostUploadProgress_4": {
                // Five slots, in order: a WebView, two Integers and two Longs. Swapping an int
                // value and a long value fails the check, because each slot is tested against one
                // wrapper class.
                if (args != null && args.length == 5 && args[0] instanceof WebView && args[1] instanceof Integer && args[2] instanceof Integer && args[3] instanceof Long && args[4] instanceof Long) {
                    int plane2 = (int) args[1];
                    int plane3 = (int) args[2];
                    long plane4 = (long) args[3];
                    long plane5 = (long) args[4];
                }
                break;
            }
            case "onReceivedMIMEType_4": {
                if (args != null && args.length == 2 && args[0] instanceof WebView && (args[1] == null || args[1] instanceof String)) {
                }
                break;
            }
            case "onExceededDatabaseQuota_4": {
                // Slots 2 to 4 must be non-null Longs. The two strings and the IQuotaUpdater may
                // be null. No result is written.
                if (args != null && args.length == 6 && (args[0] == null || args[0] instanceof String) && (args[1] == null || args[1] instanceof String) && args[2] instanceof Long && args[3] instanceof Long && args[4] instanceof Long && (args[5] == null || args[5] instanceof IQuotaUpdater)) {
                    long plane3 = (long) args[2];
                    long plane4 = (long) args[3];
                    long plane5 = (long) args[4];
                }
                break;
            }
            // Writes null without looking at args at all, so even a null array or a wrong count
            // gets a null answer. getVideoView_4_2 below, by contrast, writes null only after its
            // single argument passes.
            case "getVideoView_4_1": {
                if (result != null) {
                    result.setValue(null);
                }
                break;
            }
            case "showMediaPlayerMobileNetworkWarning_4": {
                // A one-element array passes whether its slot holds null or a ValueCallback.
                // Nothing is written either way.
                if (args != null && args.length == 1 && (args[0] == null || args[0] instanceof ValueCallback)) {
                }
                break;
            }
            case "onEnterVideoFullScreen_4_1": {
                // onEnterVideoFullScreen_4_1 takes one Boolean. The _4_2 key further down adds an
                // Integer as a second slot, so a two-element array sent under this key fails the
                // length test.
                if (args != null && args.length == 1 && args[0] instanceof Boolean) {
                    boolean plane1 = (boolean) args[0];
                }
                break;
            }
            // Writes false for any args, including null, as playGoForwardAnimationAndGoForward_4
            // does further down.
            case "playGoBackAnimationAndGoBack_4": {
                if (result != null) {
                    result.setValue(false);
                }
                break;
            }
            // One of only two cases whose default is true; the other is shouldAdblockEnabled_4. It
            // needs exactly one non-null WebView, so {null} writes nothing.
            case "shouldEnterPictureViewer_4": {
                if (args != null && args.length == 1 && args[0] instanceof WebView) {
                    if (result != null) {
                        result.setValue(true);
                    }
                }
                break;
            }
            case "onSaveFormDataPrompt_4": {
                // Slot 0 must be a non-null Integer. The ValueCallback may be null. Nothing is
                // written.
                if (args != null && args.length == 2 && args[0] instanceof Integer && (args[1] == null || args[1] instanceof ValueCallback)) {
                    int plane1 = (int) args[0];
                }
                break;
            }
            case "onWillInterceptResponse_4": {
                // instanceof HashMap accepts a HashMap or a subclass such as LinkedHashMap, but
                // rejects other Map types such as TreeMap. In that case no false is written. Cases
                // that test against Map instead accept any Map.
                if (args != null && args.length == 1 && (args[0] == null || args[0] instanceof HashMap)) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onLoadFromCachedPage_4": {
                // Requires exactly one non-null WebView. Nothing is written either way.
                if (args != null && args.length == 1 && args[0] instanceof WebView) {
                }
                break;
            }
            case "showToastMessage_4": {
                if (args != null && args.length == 1 && (args[0] == null || args[0] instanceof String)) {
                }
                break;
            }
            case "getVideoView_4_2": {
                // Writes null only when the array holds exactly one VideoViewParams or null. An
                // empty array leaves the Result unchanged.
                if (args != null && args.length == 1 && (args[0] == null || args[0] instanceof VideoViewParams)) {
                    if (result != null) {
                        result.setValue(null);
                    }
                }
                break;
            }
            case "onVideoDataSource_4_1": {
                // The Uri and both strings may all be null, so {null, null, null} passes. A fourth
                // slot is handled by onVideoDataSource_4_2 instead.
                if (args != null && args.length == 3 &&
                        (args[0] == null || args[0] instanceof Uri) &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String)) {
                }
                break;
            }
            case "onVideoStat_4": {
                // Slot 3 is checked against Map, not HashMap, so any Map implementation is
                // accepted. Slots 0 and 1 must be non-null Integers.
                if (args != null && args.length == 4 &&
                        args[0] instanceof Integer &&
                        args[1] instanceof Integer &&
                        (args[2] == null || args[2] instanceof String) &&
                        (args[3] == null || args[3] instanceof Map)) {
                    int plane1 = (int) args[0];
                    int plane2 = (int) args[1];
                }
                break;
            }
            case "onEnablePlugin_4": {
                // Requires a non-null WebView followed by three nullable slots. No result is
                // written.
                if (args != null && args.length == 4 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String) &&
                        (args[3] == null || args[3] instanceof ValueCallback)) {
                }
                break;
            }
            case "notifyAdVideoUrl_4": {
                // Only the type of slot 0 is tested, so Boolean.FALSE passes just as Boolean.TRUE
                // does.
                if (args != null && args.length == 2 &&
                        args[0] instanceof Boolean &&
                        (args[1] == null || args[1] instanceof String)) {
                    boolean plane1 = (boolean) args[0];
                }
                break;
            }
            // Empty case: any arguments are accepted and nothing is written.
            case "reportMediaTypeNotSupport_4": {
                break;
            }
            case "getEmbedView_4": {
                // Both slots may be null. When the pair passes, the result is set to null.
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof EmbedViewConfig) &&
                        (args[1] == null || args[1] instanceof IEmbedViewContainer)) {
                    if (result != null) {
                        result.setValue(null);
                    }
                }
                break;
            }
            case "onPrereadPageOpened_4": {
                // The opened, started and aborted preread keys share one shape: a non-null WebView
                // and a nullable String. None of them writes a result.
                if (args != null && args.length == 2 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String)) {
                }
                break;
            }
            case "onPrereadStarted_4": {
                if (args != null && args.length == 2 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String)) {
                }
                break;
            }
            case "onPrereadFinished_4": {
                // Differs from the other preread keys by a third slot, a non-null Boolean.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        args[2] instanceof Boolean) {
                    boolean plane3 = (boolean) args[2];
                }
                break;
            }
            case "onPrereadAborted_4": {
                if (args != null && args.length == 2 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String)) {
                }
                break;
            }
            case "onCreatePluginInstance_4": {
                // onCreatePluginInstance_4 and onInvokePlugin_4 check the same three slots and
                // write nothing.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String)) {
                }
                break;
            }
            case "onInvokePlugin_4": {
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String)) {
                }
                break;
            }
            case "onPwaWebappShowAddToHomeScreenRequest_4": {
                // Seven slots. Only slot 5 is read as a primitive boolean and must be non-null;
                // every other slot may be null. For {null, null, null, null, null, false, null}
                // the check passes and false is written.
                if (args != null && args.length == 7 &&
                        (args[0] == null || args[0] instanceof java.lang.String) &&
                        (args[1] == null || args[1] instanceof java.lang.String) &&
                        (args[2] == null || args[2] instanceof java.lang.String) &&
                        (args[3] == null || args[3] instanceof Bitmap) &&
                        (args[4] == null || args[4] instanceof Bundle) &&
                        args[5] instanceof Boolean &&
                        (args[6] == null || args[6] instanceof ValueCallback)
                ) {
                    boolean plane6 = (boolean) args[5];
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            // Empty case, like the other argument-free keys above.
            case "onPageForcedScaled_4": {
                break;
            }
            case "onFaviconChanged_4": {
                // Two nullable Strings pass. Nothing is written.
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof java.lang.String) &&
                        (args[1] == null || args[1] instanceof java.lang.String)
                ) {
                }
                break;
            }
            case "enquireInterruptStart_4": {
                // The Bundle and the ValueCallback may both be null. The same holds for
                // beforePrepareMedia_4 below.
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof Bundle) &&
                        (args[1] == null || args[1] instanceof ValueCallback)
                ) {
                }
                break;
            }
            case "beforePrepareMedia_4": {
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof Bundle) &&
                        (args[1] == null || args[1] instanceof ValueCallback)
                ) {
                }
                break;
            }
            case "handleUCFMessage_4": {
                // Any pair of Strings or nulls passes. No result is written.
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof java.lang.String) &&
                        (args[1] == null || args[1] instanceof java.lang.String)
                ) {
                }
                break;
            }
            case "doVerifyPlugin_4": {
                // Eight slots. Vector here means java.util.Vector, so an ArrayList in slot 3 or 4
                // fails the check. Slot 1 must be a non-null Boolean.
                if (args != null && args.length == 8 &&
                        args[0] instanceof WebView &&
                        args[1] instanceof java.lang.Boolean &&
                        (args[2] == null || args[2] instanceof java.lang.String) &&
                        (args[3] == null || args[3] instanceof Vector) &&
                        (args[4] == null || args[4] instanceof Vector) &&
                        (args[5] == null || args[5] instanceof java.lang.String) &&
                        (args[6] == null || args[6] instanceof java.lang.String) &&
                        (args[7] == null || args[7] instanceof ValueCallback)
                ) {
                    boolean plane2 = (boolean) args[1];
                }
                break;
            }
            case "onWifiSafePolicy_4": {
                // The WebView must be non-null; the IGenenalSyncResult may be null.
                if (args != null && args.length == 2 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof IGenenalSyncResult)
                ) {
                }
                break;
            }
            case "showWebCoreTips_4": {
                // Two non-null Integers are required. Nothing is written.
                if (args != null && args.length == 2 &&
                        args[0] instanceof java.lang.Integer &&
                        args[1] instanceof java.lang.Integer
                ) {
                    int plane1 = (int) args[0];
                    int plane2 = (int) args[1];
                }
                break;
            }
            case "getTitlebarHeight_4": {
                // Answers 0 for any args, as does getTitlebarVisibleHeight_4 below.
                if (result != null) {
                    result.setValue(0);
                }
                break;
            }
            case "getTitlebarVisibleHeight_4": {
                if (result != null) {
                    result.setValue(0);
                }
                break;
            }
            case "onSoftKeyboardDisplayed_4": {
                // Empty case: the Result is left unchanged.
                break;
            }
            case "shouldAdblockEnabled_4": {
                // Like shouldEnterPictureViewer_4, this defaults to true. Its single slot is a
                // String that may be null, so {null} writes true.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof java.lang.String)
                ) {
                    if (result != null) {
                        result.setValue(true);
                    }
                }
                break;
            }
            case "onEndEditingTextField_4": {
                // One nullable String passes. Nothing is written.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof java.lang.String)
                ) {
                }
                break;
            }
            case "playGoForwardAnimationAndGoForward_4": {
                if (result != null) {
                    result.setValue(false);
                }
                break;
            }
            case "didChangeThemeColor_4": {
                // Only the type is tested, so any int passes, including a negative one such as
                // 0xFF0000FF. A Long in the slot fails.
                if (args != null && args.length == 1 &&
                        args[0] instanceof java.lang.Integer
                ) {
                    int plane1 = (int) args[0];
                }
                break;
            }
            case "onMoveCursorToTextInput_4": {
                // A single MoveCursorToTextInputResult or null passes. Nothing is written.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof UCClient.MoveCursorToTextInputResult)
                ) {
                }
                break;
            }
            case "isInputEnhanceEnabled_4": {
                // Writes false whatever args holds.
                if (result != null) {
                    result.setValue(false);
                }
                break;
            }
            case "onPageUIControlParamsChanged_4": {
                // Uses the HashMap test, so only HashMap and its subclasses pass. Nothing is
                // written.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof HashMap)
                ) {
                }
                break;
            }
            case "onSmartReaderNotification_4": {
                // The Integer in slot 1 must be non-null, as must the WebView.
                if (args != null && args.length == 2 &&
                        args[0] instanceof WebView &&
                        args[1] instanceof java.lang.Integer
                ) {
                    int plane2 = (int) args[1];
                }
                break;
            }
            case "onLoadStatistics_4": {
                // Slot 3 must be a Double, while the four slots around it are Integers. {1, 2, 3,
                // 0.5, 4} passes, but {1, 2, 3, 1, 4} fails, because the literal 1 boxes to an
                // Integer.
                if (args != null && args.length == 5 &&
                        args[0] instanceof java.lang.Integer &&
                        args[1] instanceof java.lang.Integer &&
                        args[2] instanceof java.lang.Integer &&
                        args[3] instanceof java.lang.Double &&
                        args[4] instanceof java.lang.Integer
                ) {
                    int plane1 = (int) args[0];
                    int plane2 = (int) args[1];
                    int plane3 = (int) args[2];
                    double plane4 = (double) args[3];
                    int plane5 = (int) args[4];
                }
                break;
            }
            case "onThemeChangedFinished_4": {
                // One non-null WebView passes. Nothing is written.
                if (args != null && args.length == 1 &&
                        args[0] instanceof WebView
                ) {
                }
                break;
            }
            case "onPluginFailed_4": {
                // Slot 1 must be a non-null Integer. Both strings may be null.
                if (args != null && args.length == 4 &&
                        args[0] instanceof WebView &&
                        args[1] instanceof java.lang.Integer &&
                        (args[2] == null || args[2] instanceof String) &&
                        (args[3] == null || args[3] instanceof String)
                ) {
                    int plane2 = (int) args[1];
                }
                break;
            }
            case "onJsCommand_4": {
                // The only case that calls into the handler. Each slot may be null, but a non-null
                // slot 2 must be a String array. An Object[] holding strings fails, because
                // instanceof tests the array's own class.
                if (args != null && args.length == 3 &&
                        (args[0] == null || args[0] instanceof java.lang.String) &&
                        (args[1] == null || args[1] instanceof java.lang.String) &&
                        (args[2] == null || args[2] instanceof java.lang.String[])
                ) {
                    // After the guard, each slot is either null or already of the right type.
                    // These conditional casts therefore map null to null and otherwise narrow the
                    // type, and they cannot throw.
                    String identifier = args[0] instanceof String ? (String) args[0] : null;
                    String hostIdentifier = args[1] instanceof String ? (String) args[1] : null;
                    String[] parameters = args[2] instanceof String[] ? (String[]) args[2] : null;
                    // cb is dereferenced only here, so a null holder passed to matchText fails
                    // with a NullPointerException in this case alone. For example, {"share", null,
                    // new String[]{"a"}} calls onJsCommand("share", null, ["a"]).
                    String ret = cb.onJsCommand(identifier, hostIdentifier, parameters);
                    // A null return is stored as well, and the base JsCommandHandler always
                    // returns null.
                    if (result != null) {
                        result.setValue(ret);
                    }
                }
                break;
            }
            case "onGeneralPermissionsShowPrompt_4": {
                // A Map of any kind or null, plus a ValueCallback or null, passes. Nothing is
                // written.
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof Map) &&
                        (args[1] == null || args[1] instanceof ValueCallback)
                ) {
                }
                break;
            }
            case "onSaveFoxyServerParam_4": {
                // Slot 0 must be a Vector or null. Nothing is written.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof Vector)
                ) {
                }
                break;
            }
            case "requestListBox_4_1": {
                // requestListBox_4_1 and _4_2 differ only in slot 3: here it is an int array that
                // may be null, while the next case needs a non-null Integer. Both write false when
                // their check passes.
                if (args != null && args.length == 5 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String[]) &&
                        (args[2] == null || args[2] instanceof int[]) &&
                        (args[3] == null || args[3] instanceof int[]) &&
                        (args[4] == null || args[4] instanceof ValueCallback)
                ) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "requestListBox_4_2": {
                if (args != null && args.length == 5 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String[]) &&
                        (args[2] == null || args[2] instanceof int[]) &&
                        args[3] instanceof Integer &&
                        (args[4] == null || args[4] instanceof ValueCallback)
                ) {
                    int plane4 = (int) args[3];
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "getClipboardData_4": {
                // Writes null for any args, without checking them.
                if (result != null) {
                    result.setValue(null);
                }
                break;
            }
            case "doDownloadAndInstallPlugin_4": {
                // The PluginDownloadNotifier may be null, but the WebView may not. No result is
                // written.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof PluginDownloadNotifier)
                ) {
                }
                break;
            }
            case "onCheckCameraSourceAvailability_4": {
                // instanceof Object is true for any non-null value, so slot 1 accepts anything.
                // The check reduces to the length of 3 plus the types of slots 0 and 2.
                if (args != null && args.length == 3 &&
                        (args[0] == null || args[0] instanceof String) &&
                        (args[1] == null || args[1] instanceof Object) &&
                        (args[2] == null || args[2] instanceof ValueCallback)
                ) {
                }
                break;
            }
            case "onNotificationPermissionsShowPrompt_4": {
                // A nullable String and a nullable NotificationPermissions.Callback pass. Nothing
                // is written.
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof String) &&
                        (args[1] == null || args[1] instanceof NotificationPermissions.Callback)
                ) {
                }
                break;
            }
            case "requestLittleWinPermission_4": {
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof ValueCallback)
                ) {
                }
                break;
            }
            case "handleExtProtocolMessage_4": {
                // Slots 0 and 3 are non-null Integers around two nullable Strings. {1, null, null,
                // 2} passes and writes false.
                if (args != null && args.length == 4 &&
                        args[0] instanceof java.lang.Integer &&
                        (args[1] == null || args[1] instanceof java.lang.String) &&
                        (args[2] == null || args[2] instanceof java.lang.String) &&
                        args[3] instanceof java.lang.Integer
                ) {
                    int plane1 = (int) args[0];
                    int plane4 = (int) args[3];
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onCopyToClipboard_4": {
                // A single String or null writes false. An array of any other length leaves the
                // Result alone.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof String)
                ) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onVideoDataSource_4_2": {
                // The four-slot form of onVideoDataSource. The trailing Map may be null, and
                // nothing is written.
                if (args != null && args.length == 4 &&
                        (args[0] == null || args[0] instanceof Uri) &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String) &&
                        (args[3] == null || args[3] instanceof Map)
                ) {
                }
                break;
            }
            case "doUpdateSmartReaderHistory_4": {
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String)
                ) {
                }
                break;
            }
            case "onWillSendRequest_4_1": {
                // The two onWillSendRequest keys differ by slot type. Here the slot is a
                // WebResourceRequest, answered with null; under _4_2 it is a HashMap, answered
                // with nothing.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof WebResourceRequest)
                ) {
                    if (result != null) {
                        result.setValue(null);
                    }
                }
                break;
            }
            case "onWillSendRequest_4_2": {
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof HashMap)
                ) {
                }
                break;
            }
            case "getCachedFilePath_4": {
                // A single nullable String writes null.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof String)
                ) {
                    if (result != null) {
                        result.setValue(null);
                    }
                }
                break;
            }
            case "onCheckPagePreread_4": {
                // Slot 2 must be a non-null Boolean. Nothing is written.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        args[2] instanceof Boolean
                ) {
                    boolean plane3 = (boolean) args[2];
                }
                break;
            }
            case "doCheckPluginUpgrade_4": {
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof String) &&
                        (args[2] == null || args[2] instanceof String)
                ) {
                }
                break;
            }
            case "onReceivedDispatchResponse_4": {
                // Uses the HashMap test, so another Map type makes no difference here either,
                // since nothing is written.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof HashMap)
                ) {
                }
                break;
            }
            case "shouldOverridePrerenderUrlLoading_4": {
                // A non-null WebView and a nullable String write false.
                if (args != null && args.length == 2 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof java.lang.String)
                ) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "shouldOverrideUpload_4": {
                // Slot 4 must be a two-dimensional byte array and slot 5 a String array. A null in
                // either slot passes, and false is written.
                if (args != null && args.length == 6 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof java.lang.String) &&
                        (args[2] == null || args[2] instanceof java.lang.String) &&
                        (args[3] == null || args[3] instanceof HashMap) &&
                        (args[4] == null || args[4] instanceof byte[][]) &&
                        (args[5] == null || args[5] instanceof java.lang.String[])
                ) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onPageCustomInfo_4": {
                // Requires a non-null WebView plus two nullable Strings. Nothing is written.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof java.lang.String) &&
                        (args[2] == null || args[2] instanceof java.lang.String)
                ) {
                }
                break;
            }
            case "onHostSafeTypeNotify_4": {
                // Slot 2 must be a non-null Integer.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        (args[1] == null || args[1] instanceof java.lang.String) &&
                        args[2] instanceof java.lang.Integer
                ) {
                    int plane3 = (int) args[2];
                }
                break;
            }
            case "onCheckSelfPermission_4_1": {
                // The one-argument form writes false. The two-argument form below, with a
                // ValueCallback, writes nothing.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof java.lang.String)
                ) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onCheckSelfPermission_4_2": {
                if (args != null && args.length == 2 &&
                        (args[0] == null || args[0] instanceof java.lang.String) &&
                        (args[1] == null || args[1] instanceof ValueCallback)
                ) {
                }
                break;
            }
            case "createVideoView_4": {
                // Needs one non-null Integer and then writes null.
                if (args != null && args.length == 1 && args[0] instanceof Integer) {
                    int plane1 = (int) args[0];
                    if (result != null) {
                        result.setValue(null);
                    }
                }
                break;
            }
            case "onEnterVideoFullScreen_4_2": {
                // The two-slot form of onEnterVideoFullScreen: a non-null Boolean, then a non-null
                // Integer.
                if (args != null && args.length == 2 && args[0] instanceof Boolean && args[1] instanceof Integer) {
                    boolean plane1 = (boolean) args[0];
                    int plane2 = (int) args[1];
                }
                break;
            }
            case "onFirstLayoutFinished_4": {
                // Slot 0 must be a non-null Boolean; the String may be null.
                if (args != null && args.length == 2 &&
                        args[0] instanceof Boolean &&
                        (args[1] == null || args[1] instanceof String)) {
                    boolean plane1 = (boolean) args[0];
                }
                break;
            }
            case "onWaitMediaPlayerConfirm_4": {
                // The IWaitMediaPlayerConfirmCallback may be null, so {null} still writes false.
                if (args != null && args.length == 1 &&
                        (args[0] == null || args[0] instanceof IWaitMediaPlayerConfirmCallback)) {
                    if (result != null) {
                        result.setValue(false);
                    }
                }
                break;
            }
            case "onWebViewEvent_4": {
                // instanceof Object passes any non-null value, so slot 2 is unrestricted. Only the
                // WebView and the Integer in slot 1 are constrained.
                if (args != null && args.length == 3 &&
                        args[0] instanceof WebView &&
                        args[1] instanceof Integer &&
                        (args[2] == null || args[2] instanceof Object)) {
                    int plane2 = (int) args[1];
                }
                break;
            }
            // Last of the empty cases. It reaches the common return below.
            case "willPlayFlashVideo_4": {
                break;
            }
        }
        // Every path ends here with false, whether the key was empty, unknown, failed its checks
        // or wrote a result.
        return false;
    }

    /**
     * Overrides the TypedResultCache method. The holder is cast to JsCommandHandler before any key
     * is examined, so a holder of another type throws ClassCastException even for keys that never
     * use it, while a null holder passes the cast. args is handed over as the varargs array
     * itself, so a null array arrives as null and every argument check rejects it.
     */
    @Override
    public final boolean matchText(Object holder, String type, Result result, Object[] args) {
        return handleCallback((JsCommandHandler) holder, type, result, args);
    }

    /**
     * The dispatcher holds no handler of its own. The handler arrives with each matchText call as
     * its holder.
     */
    public CallbackDispatcher() {
        super(4);
    }
}
