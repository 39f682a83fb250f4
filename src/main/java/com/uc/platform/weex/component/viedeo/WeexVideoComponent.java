/*
 * A Weex component for a video element whose host view is a WeexVideoWrapper. The playStatus
 * property is the main entry point. It builds a WeexVideoInfo once from the element's attributes
 * and caches it. It then either plays that info through the wrapper or, for pause, prepares the
 * source and cover and pauses the box, or attaches it when a fresh source should auto-play. Last,
 * it registers itself in VideoRegistry as the receiver of the wrapper's Weex events. Activity
 * lifecycle callbacks pause, restart or destroy the activity's VideoBox, and back presses are
 * consumed while that box is fullscreen.
 */
package com.uc.platform.weex.component.viedeo;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.uc.platform.video.videobox.api.VideoBoxAttachable;
import com.uc.platform.video.videobox.layer.ContainerLayer;
import com.uc.platform.weex.backpress.BackPressHandler;
import com.uc.util.base.string.StringChecks;
import com.uc.weex.component.WXComponentUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WeexVideoComponent extends WXComponent<WeexVideoWrapper> implements IWXRenderListener, BackPressHandler {

    private final ComponentLock lock = new ComponentLock();
    /**
     * Set by the first getVideoInfo call and never cleared, so every later play or pause reuses
     * the same info object.
     */
    private WeexVideoInfo cachedVideoInfo;

    public WeexVideoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // Registers this component for the instance's render callbacks at the end of the
        // onViewCreated to onException group below.
        instance.registerRenderListener(this);
    }

    @Override
    public void notifyAppearStateChange(String wxEventType, String direction) {
        super.notifyAppearStateChange(wxEventType, direction);
    }

    @Override
    public void recycled() {
        if (getHostView() != null) {
            getHostView().releaseVideoView();
        }
        super.recycled();
    }

    @Override
    public WeexVideoWrapper initComponentHostView(@NonNull Context context) {
        // Lets a back-press-aware context route back presses to consumeBackPress. The wrapper
        // casts the same context to Activity, so the host context must be an Activity.
        if (context instanceof BackPressHandler) {
            ((BackPressHandler) context).setOnBackPressListener(this);
        }
        return new WeexVideoWrapper(context);
    }

    @WXComponentProp(name = "playStatus")
    public void setPlaystatus(String status) {
        // When StringChecks.isEmpty rejects the status, nothing happens, not even registration.
        // Surrounding spaces are trimmed, so " play " acts as "play".
        if (!StringChecks.isEmpty(status)) {
            status = status.trim();
            if (status.equals("play")) {
                WeexVideoInfo videoInfo = getVideoInfo();
                getHostView().play(videoInfo);
            } else if (status.equals("pause")) {
                final WeexVideoInfo videoInfo = getVideoInfo();
                final WeexVideoWrapper hostView = getHostView();
                new StringBuilder().append(hostView.hashCode()).append(":PAUSE->").append(SystemClock.uptimeMillis());
                // prepareSource returns true only when this wrapper had no source yet, so the
                // auto-play branch below can run at most once per wrapper.
                boolean newSource = hostView.prepareSource(videoInfo);
                hostView.loadCover(videoInfo.mPageUrl);

                // On the first pause with auto-play set, the box is reset and then bound to this
                // wrapper's source and container, just as play() does. Otherwise the box is
                // paused, but only if it is playing this wrapper's video.
                if (newSource && videoInfo.autoPlayer) {
                    hostView.videoBox.reset();
                    hostView.videoBox.setUriProcessor(hostView.videoSource).setContainer(new ContainerLayer<WeexVideoWrapper.VideoSource>(
                            hostView.videoSource,
                            hostView) {
                        @Override
                        public VideoBoxAttachable createNormalLayer() {
                            // No controls layer is created when controls are off and preview
                            // auto-play is on. With controls off and preview off, the default
                            // controls are still used.
                            if (!videoInfo.mControls && videoInfo.mAutoPlayPreview) {
                                return null;
                            }
                            return hostView.defaultControls;
                        }

                        @Override
                        public VideoBoxAttachable createFullscreenLayer() {
                            if (!videoInfo.mControls && videoInfo.mAutoPlayPreview) {
                                return null;
                            }
                            return hostView.fullScreenControls;
                        }
                    });
                    hostView.reportPlayStatus(hostView.videoBox);
                } else {
                    // The isActiveVideo check keeps a pause on one element from stopping another
                    // element's video in the same box.
                    if (hostView.videoBox.isPlaying() && hostView.isActiveVideo(hostView.videoBox)) {
                        hostView.videoBox.pause();
                    }
                }
            }
            // Any value other than play or pause, such as "stop", still reaches this line. The
            // registry holds a single component, so the wrapper's listener fires events to
            // whichever component last set playStatus.
            VideoRegistry.getInstance().componentRef = new WeakReference<WeexVideoComponent>(this);
        }
    }

    @Override
    public void destroy() {
        // releaseVideoView resets the box only if it still plays this wrapper's video. The
        // listener is then removed so that later box events no longer touch this wrapper's views.
        if (getHostView() != null) {
            getHostView().releaseVideoView();
            // the box is the activity's and outlives this component
            getHostView().videoBox.removeListener(getHostView().videoListener);
        }
        super.destroy();
    }

    @Override
    public void onActivityCreate() {
        getHostView();
        super.onActivityCreate();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        getHostView();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        WeexVideoWrapper videoBoxWrapper = getHostView();
        // There is no isActiveVideo check here, so whatever the activity's box is playing gets
        // paused. The flag records that the activity, not the user, stopped it.
        if (videoBoxWrapper.videoBox != null && videoBoxWrapper.videoBox.isPlaying()) {
            videoBoxWrapper.videoBox.pause();
            videoBoxWrapper.pausedByActivity = true;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        WeexVideoWrapper videoBoxWrapper = getHostView();
        // Restarts only a video that onActivityPause paused, and only once the box reports it is
        // ready.
        if (videoBoxWrapper.videoBox != null
                && videoBoxWrapper.pausedByActivity
                && videoBoxWrapper.videoBox.isReady()) {
            videoBoxWrapper.videoBox.start();
        }
        // Cleared on every resume, so a later resume will not restart a video that was paused some
        // other way.
        videoBoxWrapper.pausedByActivity = false;
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        getHostView();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        WeexVideoWrapper videoBoxWrapper = getHostView();
        // Destroys the box that VideoBoxManager handed to the activity, not just this element's
        // playback.
        if (videoBoxWrapper.videoBox != null) {
            videoBoxWrapper.videoBox.destroy();
        }
    }

    @Override
    public boolean onActivityBack() {
        WeexVideoWrapper videoBoxWrapper = getHostView();
        // While the box is fullscreen, the back press is consumed and the box's resume() is
        // called. Otherwise false lets the host handle back.
        if (videoBoxWrapper.videoBox != null && videoBoxWrapper.videoBox.isFullScreen()) {
            videoBoxWrapper.videoBox.resume();
            return true;
        }
        return false;
    }

    @Override
    public final boolean consumeBackPress() {
        // Back presses routed through the context's BackPressHandler end up in the same fullscreen
        // check.
        return onActivityBack();
    }

    /**
     * The component only receives back presses, so it keeps no handler of its own.
     */
    @Override
    public final void setOnBackPressListener(BackPressHandler handler) {
        //nouse
    }

    // Built once from the component's attributes, then cached.
    private WeexVideoInfo getVideoInfo() {
        // Attributes are read only on the first call. Later changes to src, poster, auto-play,
        // controls or param are not picked up.
        if (cachedVideoInfo != null) {
            return cachedVideoInfo;
        }
        WeexVideoInfo info = new WeexVideoInfo();
        // A missing poster attribute falls back to a fixed remote image URL.
        info.mPageUrl = WXComponentUtils.getStringAttrs(this, "poster", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1582210282953&di=c703feb0da6c5d75ccc680880e9437ed&imgtype=0&src=http%3A%2F%2Fe.hiphotos.baidu.com%2Fbaike%2Fpic%2Fitem%2Fd1160924ab18972ba0856adeebcd7b899e510a62.jpg");
        info.mVideoUrl = WXComponentUtils.getStringAttrs(this, "src", null);
        info.autoPlayer = WXComponentUtils.getBooleanAttrs(this, "auto-play", false);
        // The attribute defaults to "controls", so an absent attribute gives true and any other
        // value, such as "false", gives false.
        info.mControls = TextUtils.equals(WXComponentUtils.getStringAttrs(this, "controls", "controls"), "controls");
        String param = WXComponentUtils.getStringAttrs(this, "param", null);
        if (!TextUtils.isEmpty(param)) {
            String[] params = param.split(";");
            if (params != null) {
                Map<String, String> extParam = new HashMap<>();
                for (String s : params) {
                    String[] entry = s.split(":");
                    if (entry != null && entry.length == 2) {
                        extParam.put(entry[0], entry[1]);
                    }
                }
                info.mExtParams = extParam;
            }
        }
        try {
            String mVideoUrl = info.mVideoUrl;
            // Only non-null sources without an http: or https: prefix are encoded. The prefix
            // check is case-sensitive.
            boolean isRawFile = mVideoUrl != null && !mVideoUrl.startsWith("http:") && !mVideoUrl.startsWith("https:");
            if (isRawFile) {
                // For example, "/sdcard/my video.mp4" encodes to "%2Fsdcard%2Fmy+video.mp4", and
                // the replacements turn it into "/sdcard/my%20video.mp4", restoring slashes and
                // colons.
                info.mVideoUrl = URLEncoder
                        .encode(info.mVideoUrl, "utf-8")
                        .replaceAll("\\+", "%20")
                        .replaceAll("%3A", ":")
                        .replaceAll("%2F", "/");
            }
        } catch (Exception e) {
            // On failure the exception is printed and the unencoded source is kept.
            e.printStackTrace();
        }
        new StringBuilder("videoInfo").append(info.toString());
        cachedVideoInfo = info;
        return info;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        new StringBuilder("onViewCreated：").append(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        new StringBuilder("onRenderSuccess：").append(width).append(":").append(height);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        new StringBuilder("onRefreshSuccess：").append(width).append(":").append(height);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        new StringBuilder("onRefreshSuccess：").append(errCode).append(":\n").append(msg);
    }
}
