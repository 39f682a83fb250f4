/*
 * An Android view that hosts one Weex video. It shows a cover image, a start or replay icon, a
 * progress bar and an error text, and it drives the VideoBox that VideoBoxManager returns for the
 * activity. play(), and the component's pause path, bind a VideoSource wrapping the current
 * WeexVideoInfo, plus a ContainerLayer of this view, to that box. The box then reports its
 * lifecycle through videoListener, which switches the overlay state and fires Weex events at the
 * component held by VideoRegistry. Because the box belongs to the activity and several wrappers
 * may use it, isActiveVideo gates most reactions, so only the wrapper whose source is attached
 * changes its UI or resets or pauses the box.
 */
package com.uc.platform.weex.component.viedeo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.uc.platform.sample.base.ut.UtStat;
import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoBoxAttachable;
import com.uc.platform.video.videobox.VideoBoxManager;
import com.uc.platform.video.videobox.model.VideoBoxMarker;
import com.uc.platform.video.videobox.controller.BasicControlPanel;
import com.uc.platform.video.videobox.controller.FullControlPanel;
import com.uc.platform.video.videobox.holder.BoundHolder;
import com.uc.platform.video.videobox.layer.ContainerLayer;
import com.uc.platform.video.videobox.listener.ListenerAdapter;
import com.uc.platform.weex.R;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.weex.component.WXComponentUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class WeexVideoWrapper extends WXFrameLayout {
    private ProgressBar mProgressBar;
    private TextView errorText;
    private ImageView previewImage;
    private View startIcon;

    // set when the activity pause stopped playback, so resume can restart it
    boolean pausedByActivity;
    /**
     * Created once by prepareSource and then retargeted, so the object the box holds as its
     * processor keeps its identity across videos.
     */
    VideoSource videoSource;
    /**
     * Obtained per activity, so it can outlive this view. The component removes videoListener from
     * it in destroy.
     */
    final VideoBox videoBox;
    final BasicControlPanel defaultControls;
    final FullControlPanel fullScreenControls;
    private Handler mHandler;

    public WeexVideoWrapper(Context context) {
        super(context);
        View contentView = View.inflate(getContext(), R.layout.weex_video_wrapper_content, this);
        mProgressBar = contentView.findViewById(R.id.pb_loading_view);
        previewImage = contentView.findViewById(R.id.iv_preview);
        startIcon = contentView.findViewById(R.id.iv_start_icon);
        startIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first prepareSource there is no info yet, so tapping the icon does
                // nothing.
                if (getVideoInfo() == null) {
                    return;
                }
                play(getVideoInfo());
            }
        });
        errorText = contentView.findViewById(R.id.tv_error_msg);
        // The context must be an Activity, because the box and both control panels are built from
        // the cast.
        videoBox = VideoBoxManager.getVideoBox((Activity) context);
        videoBox.addListener(videoListener);
        defaultControls = new BasicControlPanel((Activity) context);
        fullScreenControls = new FullControlPanel((Activity) context);

        // Begins with only the play icon showing over the cover.
        updateViewState(State.PLAY);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void updateViewState(State state) {
        // Each overlay is shown only in its own state. For example, LOADING shows just the
        // progress bar, and NONE hides the icon, the bar and the error text.
        startIcon.setVisibility(state == State.PLAY || state == State.REPLAY ? VISIBLE : GONE);
        mProgressBar.setVisibility(state == State.LOADING ? VISIBLE : GONE);
        errorText.setVisibility(state == State.ERROR ? VISIBLE : GONE);
        // On error the cover is replaced by the placeholder background.
        if (state == State.ERROR) {
            previewImage.setImageResource(R.drawable.cover_bg);
        }
        if (state == State.PLAY || state == State.REPLAY) {
            startIcon.setBackgroundResource(state == State.PLAY ? R.mipmap.icon_play : R.mipmap.icon_replay);
        }
    }

    final void loadCover(String url) {
        if (previewImage == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The cast requires Glide.with to return the app's GlideRequestManager type.
            GlideRequestManager requests = (GlideRequestManager) Glide.with(getContext());
            requests
                    .loadFromString(url)
                    .applyDiskCache(DiskCacheStrategy.AUTOMATIC)
                    .into(previewImage);
            return;
        }
        // An empty or null url shows the placeholder cover instead of loading anything.
        previewImage.setImageResource(R.drawable.cover_bg);
    }

    final ListenerAdapter videoListener = new ListenerAdapter() {
        @Override
        public void onAttach(VideoBox videoBox, UriProcessor uriProcessor) {
            super.onAttach(videoBox, uriProcessor);
            // Binding a source to the box switches this wrapper to the progress bar, but only if
            // that source is this wrapper's.
            if (isActiveVideo(videoBox)) {
                updateViewState(State.LOADING);
            }
        }

        @Override
        public void onDetach(VideoBox videoBox, UriProcessor uriProcessor) {
            // Records the box's own view in the registry on every detach, whichever wrapper's
            // video it was.
            setVideoView(videoBox.getVideoBoxView());
            if (isActiveVideo(videoBox)) {
                // After detaching, the play icon comes back unless the video was an auto-play
                // preview, in which case the overlays stay hidden.
                if (getVideoInfo() != null && !getVideoInfo().mAutoPlayPreview) {
                    updateViewState(State.PLAY);
                } else {
                    updateViewState(State.NONE);
                }
            }
        }

        @Override
        public void onStart(VideoBox videoBox, UriProcessor uriProcessor) {
            super.onStart(videoBox, uriProcessor);
            // The events go to the registered component even when the box is playing another
            // wrapper's video. The registry is read again before "render" because the weakly held
            // component may be gone by then.
            WeexVideoComponent videoComponent = VideoRegistry.getInstance().getComponent();
            if (videoComponent != null) {
                WXComponentUtils.fireEvent(videoComponent, "start");
            }
            videoComponent = VideoRegistry.getInstance().getComponent();
            if (videoComponent != null) {
                WXComponentUtils.fireEvent(videoComponent, "render");
            }
            // Only the active wrapper hides its overlays and sends the successful-show statistic.
            if (isActiveVideo(videoBox)) {
                updateViewState(State.NONE);
                new UtStat.UtStatBuilder().useDefaultEventId().arg1("weex_video_show")
                        .put("success", "1").sendLogged(UtStat.defaultLogger);
            }

        }

        @Override
        public void onPause(VideoBox videoBox, UriProcessor uriProcessor) {
            super.onPause(videoBox, uriProcessor);
            // "pause" is fired for any box pause, without an isActiveVideo check.
            WeexVideoComponent weexVideoComponent = VideoRegistry.getInstance().getComponent();
            if (weexVideoComponent != null) {
                WXComponentUtils.fireEvent(weexVideoComponent, "pause");
            }

        }

        @Override
        public void onStop(VideoBox videoBox, UriProcessor uriProcessor) {
            // Stopping makes this view visible again and reports the play status when it is the
            // active video.
            setVisibility(View.VISIBLE);
            reportPlayStatus(videoBox);
        }

        @Override
        public void onSeek(VideoBox videoBox, UriProcessor uriProcessor) {
            WeexVideoComponent weexVideoComponent = VideoRegistry.getInstance().getComponent();
            reportPlayStatus(videoBox);
        }

        // playback reached the end: offer a replay and reset the box
        @Override
        public void onResume(VideoBox videoBox, UriProcessor uriProcessor) {
            // "finish" is fired to the registered component whether or not this wrapper owns the
            // playback.
            WeexVideoComponent weexVideoComponent = VideoRegistry.getInstance().getComponent();
            if (weexVideoComponent != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("reason", 0);
                WXComponentUtils.fireEvent(weexVideoComponent, "finish");
            }
            if (isActiveVideo(videoBox)) {
                updateViewState(State.REPLAY);
                // In fullscreen the box first gets resume(), and the reset is posted 200 ms later
                // on the main looper. Outside fullscreen it is reset at once.
                if (videoBox.isFullScreen()) {
                    videoBox.resume();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoBox.reset();
                        }
                    }, 200);
                } else {
                    videoBox.reset();
                }
            }
        }

        @Override
        public void onError(VideoBox videoBox, UriProcessor uriProcessor, int state, int value) {
            super.onError(videoBox, uriProcessor, state, value);
            WeexVideoComponent weexVideoComponent = VideoRegistry.getInstance().getComponent();
            if (weexVideoComponent != null) {
                WXComponentUtils.fireEvent(weexVideoComponent, "fail");
            }
            // The failure statistic carries the box's state and value numbers as fail_code and
            // fail_msg.
            if (isActiveVideo(videoBox)) {
                updateViewState(State.ERROR);
                new UtStat.UtStatBuilder().useDefaultEventId().arg1("weex_video_show")
                        .put("success", "0")
                        .put("fail_code", String.valueOf(state))
                        .put("fail_msg", String.valueOf(value))
                        .sendLogged(UtStat.defaultLogger);
            }
        }

        @Override
        public void onRelease(VideoBox videoBox, UriProcessor uriProcessor) {
            // Release and completion both bring back the play icon, but only for the wrapper that
            // owns the box's source.
            if (!isActiveVideo(videoBox)) {
                return;
            }
            updateViewState(State.PLAY);
        }

        @Override
        public void onComplete(VideoBox videoBox, UriProcessor uriProcessor) {
            super.onComplete(videoBox, uriProcessor);
            if (!isActiveVideo(videoBox)) {
                return;
            }
            updateViewState(State.PLAY);
        }
    };

    protected void setVideoView(View view) {
        if (videoBox != null) {
            VideoRegistry videoRegistry = VideoRegistry.getInstance();
            // Stores the box's own view, held weakly so the registry does not keep it alive.
            videoRegistry.viewRef = new WeakReference<>(videoBox.getVideoBoxView());
        }
    }

    protected void releaseVideoView() {
        new StringBuilder().append(hashCode()).append(":releaseVideoView->").append(SystemClock.uptimeMillis());
        // Resets the box only if it plays this wrapper's video, so releasing one element does not
        // stop another's playback.
        if (isActiveVideo(videoBox)) {
            videoBox.reset();
        }
    }

    public View getVideoView() {
        return getChildAt(0);
    }

    public void play(@NonNull WeexVideoInfo info) {
        new StringBuilder().append(hashCode()).append(":PLAY->").append(SystemClock.uptimeMillis());
        // Retargets the existing source to info, or creates it the first time, before the box is
        // rebound to it.
        prepareSource(info);
        loadCover(info.mPageUrl);
        // Setting the processor and container attaches this view to the box. The box's listener
        // callbacks then drive the overlays.
        videoBox.setUriProcessor(videoSource).setContainer(new ContainerLayer<VideoSource>(
                videoSource,
                this) {
            @Override
            public VideoBoxAttachable createNormalLayer() {
                if (!info.mControls && info.mAutoPlayPreview) {
                    return null;
                }
                return defaultControls;
            }

            @Override
            public VideoBoxAttachable createFullscreenLayer() {
                if (!info.mControls && info.mAutoPlayPreview) {
                    return null;
                }
                return fullScreenControls;
            }
        });
        // Sends the play-status statistic when the box now plays this wrapper's video.
        reportPlayStatus(videoBox);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // Returns true when a new source had to be created.
    boolean prepareSource(WeexVideoInfo videoInfo) {
        // The source is created once with the first info and later only retargeted, so the return
        // value is true only on the first call per wrapper.
        if (videoSource == null) {
            videoSource = new VideoSource<WeexVideoInfo>(videoInfo) {
                @Override
                public String getUri() {
                    // Reads the target at call time, so a retargeted source yields the new info's
                    // mVideoUrl.
                    return getTarget().mVideoUrl;
                }
            };
            return true;
        } else {
            videoSource.setVideoInfo(videoInfo);
        }
        return false;
    }

    // True when the given box is this wrapper's box and plays this wrapper's current video.
    boolean isActiveVideo(VideoBox videoBox) {
        // False before the first prepareSource, because getVideoInfo then returns null. It is also
        // false for another wrapper's box or source.
        return this.videoBox != null
                && getVideoInfo() != null
                && videoBox == this.videoBox
                && videoBox.getUriProcessor() == videoSource
                && videoBox.getUriProcessor().getTarget() == getVideoInfo();
    }

    abstract class VideoSource<T extends VideoBoxMarker> extends BoundHolder<T> {
        public VideoSource(T model) {
            super(model);
        }

        public void setVideoInfo(T model) {
            // Replaces the holder's model in place rather than creating a new holder.
            this.model = model;
        }
    }

    private WeexVideoInfo getVideoInfo() {
        if (videoSource == null) {
            return null;
        }
        // The cast holds because the shown code builds every VideoSource with a WeexVideoInfo.
        return (WeexVideoInfo) videoSource.getTarget();
    }

    void reportPlayStatus(VideoBox videoBox) {
        if (this.isActiveVideo(videoBox)) {
            // The fullscreen value is "0" when not fullscreen, "1" when fullscreen but not
            // seekable, and "2" when fullscreen and seekable.
            new UtStat.UtStatBuilder().useDefaultEventId().arg1("weex_video_play_status")
                    .put("fullscreen", videoBox.isFullScreen() ? videoBox.isSeekable() ? "2" : "1" : "0")
                    .sendLogged(UtStat.defaultLogger);
        }
    }

    @Override
    public String toString() {
        String thisStr = super.toString();
        try {
            // Returns the text between the first and second '#' of the default View string, for
            // example "abc#def" gives "def". With no '#', items[1] throws, the exception is
            // printed and "" is returned.
            String[] items = thisStr.split("#");
            return items[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change re-prepares the box, but only for the wrapper that owns its
        // current source.
        if (isActiveVideo(videoBox)) {
            videoBox.prepare();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding this view or an ancestor, with INVISIBLE or GONE, pauses the active video.
        // Nothing restarts it when the view becomes visible again.
        if (isActiveVideo(videoBox)
                && visibility != View.VISIBLE
                && videoBox.isPlaying()) {
            videoBox.pause();
        }

    }

    /**
     * Overlay states handled by updateViewState. NONE hides the icon, the progress bar and the
     * error text.
     */
    enum State {
        NONE,
        PLAY,
        REPLAY,
        LOADING,
        ERROR;
    }
}
