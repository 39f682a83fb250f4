/*
 * Hosts one video player at a time in a FrameLayout and moves its video surface between
 * containers. setUriProcessor releases any current player, builds a new VideoBoxPlayer wired to
 * the shared EventDispatcher, starts it and re-adds the VideoSurface hidden inside the host's
 * round layout. The internal listener later reveals that surface and records whether the video is
 * taller than wide. setContainer detaches the box from its previous VideoBoxContainer and attaches
 * it to a new one, while release() and resume() switch an int fullscreen state and the host
 * layout. suspend() drops the player and container link; destroy() also clears listeners and sets
 * a flag that makes setUriProcessor and setContainer return without effect.
 */
package com.uc.platform.video.videobox.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.UCMobile.Apollo.MediaPreload;
import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBoxContainer;
import com.uc.platform.video.videobox.api.VideoBoxLayoutHost;
import com.uc.platform.video.videobox.api.VideoPlayer;
import com.uc.platform.video.videobox.listener.EventDispatcher;
import com.uc.platform.video.videobox.listener.ListenerAdapter;
import com.uc.platform.video.videobox.listener.TagInfo;
import com.uc.platform.video.videobox.listener.VideoListener;
import com.uc.platform.video.videobox.listener.VideoTranslationListener;
import com.uc.platform.video.videobox.utils.ViewTranslator;
import com.uc.platform.video.videobox.widget.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("ViewConstructor")
public class VideoBox extends FrameLayout implements TextureView.SurfaceTextureListener, com.uc.platform.video.videobox.api.VideoBox {

    private static final String TAG = "d";
    private Activity activity;
    /**
     * Holds both the box-level listeners from the constructor and the player listeners; its target
     * field is kept equal to uriProcessorRef so that dispatched events carry the current source.
     */
    private EventDispatcher listenerHub = new EventDispatcher();
    private UriProcessor uriProcessorRef;    // 区分正在播放的界面，用于splash和普通页面
    /**
     * Null until setUriProcessor runs and again after suspend; the getters below return 0 when it
     * is null.
     */
    private VideoPlayer player;
    /**
     * When non-empty, destroy removes this URL from MediaPreload.
     */
    private String preloadUrl;
    /**
     * The container currently holding the box; set by setContainer and cleared by suspend.
     */
    public VideoBoxContainer videoShow;
    private List<TagInfo> mVisibleListeners = new ArrayList<>();
    private List<VideoTranslationListener> translationListeners = new CopyOnWriteArrayList<>();
    /**
     * Supplies the round, move and mark layouts and the VideoSurface that this box works on.
     */
    private VideoBoxLayoutHost boxContainer;
    /**
     * Holds one of the three constants below; isFullScreen counts both FULLSCREEN_STATE and
     * FLIP_FULLSCREEN_STATE as fullscreen.
     */
    private int fullScreenState = NORMAL_STATE;
    /**
     * Set by destroy and checked first by setUriProcessor and setContainer.
     */
    private boolean released;
    /**
     * Set in onPrepared; it decides whether release uses the flip state and whether resume calls
     * exitFullScreen, and isSeekable returns it.
     */
    private boolean vertical = false;
    /**
     * True after onPrepared and false after onResume; isPlayingAudio returns it.
     */
    private boolean videoSizeReady = false;

    private static final int FLIP_FULLSCREEN_STATE = 2;
    private static final int NORMAL_STATE = 0;
    private static final int FULLSCREEN_STATE = 1;
    /**
     * Texture kept from onSurfaceTextureAvailable so it can be handed back to the VideoSurface
     * later; releaseSurfaceTexture frees it.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Added to the hub in the constructor, and the hub is handed to every new VideoBoxPlayer, so
     * this adapter sees each player's events. Playback start turns the container's fullscreen
     * mode (keep screen on) on. Stop, error, completion and pause turn it off.
     */
    private VideoListener playerListener = new ListenerAdapter() {
        // For a frame 1080 wide and 1920 high, height > width makes vertical true.
        @Override
        public void onPrepared(com.uc.platform.video.videobox.api.VideoBox box, UriProcessor processor) {
            int height = box.getVideoHeight();
            int width = box.getVideoWidth();
            vertical = height > width;
            videoSizeReady = true;
        }

        @Override
        public void onStart(com.uc.platform.video.videobox.api.VideoBox videoBox, UriProcessor processor) {
            boxContainer.setFullScreenMode(true);
        }

        @Override
        public void onDetach(com.uc.platform.video.videobox.api.VideoBox videoBox, UriProcessor processor) {
            getVideoLayout().setBackgroundColor(Color.BLACK);
            boxContainer.setFullScreenMode(false);
        }

        @Override
        public void onError(com.uc.platform.video.videobox.api.VideoBox videoBox, UriProcessor processor, int what, int extra) {
            getVideoLayout().setBackgroundColor(Color.BLACK);
            boxContainer.setFullScreenMode(false);
        }

        @Override
        public void onResume(com.uc.platform.video.videobox.api.VideoBox videoBox, UriProcessor processor) {
            boxContainer.setFullScreenMode(false);
            videoSizeReady = false;
        }

        @Override
        public void onAttach(com.uc.platform.video.videobox.api.VideoBox box, UriProcessor processor) {

        }

        @Override
        public void onPause(com.uc.platform.video.videobox.api.VideoBox videoBox, UriProcessor processor) {
            boxContainer.setFullScreenMode(false);
        }

        @Override
        public void onInfo(com.uc.platform.video.videobox.api.VideoBox videoBox, UriProcessor processor, int what, int extra) {
            // reveal the surface when info code 3 is reported
            if (what == 3) {
                getVideoLayout().setBackgroundColor(Color.BLACK);
                getVideoSurface().setAlpha(1.0f);
            }
        }

        // Passes the real size to the VideoSurface, which setUriProcessor set to 0 by 0.
        @Override
        public void onVideoSizeChanged(com.uc.platform.video.videobox.api.VideoBox box, UriProcessor processor, int width, int height) {
            boxContainer.getVideoSurface().setVideoSize(width, height);
        }
    };

    /**
     * Registers the given dispatcher as a box listener and playerListener as a player listener,
     * builds the host, hides the surface and leaves the box GONE until setContainer shows it.
     */
    public VideoBox(Activity activity, EventDispatcher listener) {
        super(activity);
        this.activity = activity;
        this.listenerHub.videoBoxListeners.contains(listener);
        this.listenerHub.videoBoxListeners.add(listener);
        this.listenerHub.addPlayerListener(playerListener);
        // boxContainer has to be set before resetBox on the next lines, because resetBox uses it.
        if (this.activity instanceof Activity) {
            boxContainer = new FullscreenControllerImpl(activity, this);
        }
        this.resetBox();
        this.setVisibility(View.GONE);
    }

    /**
     * Applies the current fullscreen state: fullscreen enters, any other state exits.
     */
    @Override
    public final void prepare() {
        if (isFullScreen()) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Sends onSeek for the current source, then makes the move layout black and clickable so it
     * takes touches, and tells the container the box is attached.
     */
    private void enterFullScreen() {
        FrameLayout container = getMoveLayout();
        if (uriProcessorRef != null) {
            listenerHub.onSeek(this, uriProcessorRef);
        }

        container.setBackgroundColor(Color.BLACK);
        container.setClickable(true);
        if (videoShow != null) {
            videoShow.onBoxAttached(this);
        }
    }

    /**
     * Mirrors enterFullScreen: sends onStop, makes the move layout transparent and not clickable,
     * and tells the container the box is detached.
     */
    private void exitFullScreen() {
        FrameLayout container = getMoveLayout();

        if (uriProcessorRef != null) {
            listenerHub.onStop(this, uriProcessorRef);
        }
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setClickable(false);
        if (videoShow != null) {
            videoShow.onBoxDetached(this);
        }
    }

    /**
     * Adding the listener to the hub means later players get it too; the current player is given
     * it directly.
     */
    @Override
    public final com.uc.platform.video.videobox.api.VideoBox addListener(VideoListener listener) {
        listenerHub.addPlayerListener(listener);
        if (player != null) {
            player.addListener(listener);
        }
        return this;
    }

    /**
     * Only the hub's player list is changed; a running player is not told.
     */
    @Override
    public final com.uc.platform.video.videobox.api.VideoBox removeListener(VideoListener listener) {
        listenerHub.playerListeners.remove(listener);
        return this;
    }

    /**
     * @param uriProcessor Box所要播放的URL容器
     * @return box
     */
    @Override
    public final com.uc.platform.video.videobox.api.VideoBox setUriProcessor(UriProcessor uriProcessor) {
        if (released) {
            return this;
        }

        // For a processor equal to the current one, the existing player just gets the new source
        // and no new player is created or started.
        if (uriProcessorRef != null) {
            if (uriProcessorRef.equals(uriProcessor)) {
                uriProcessorRef = uriProcessor;
                player.setUriSource(uriProcessor);
                listenerHub.target = uriProcessor;
                return this;
            }
        }

        // For a different source, the old player is released before the new one is built with the
        // same hub.
        if (player != null) {
            player.release();
        }
        uriProcessorRef = uriProcessor;
        listenerHub.target = uriProcessorRef;
        player = new VideoBoxPlayer(this, listenerHub);
        player.setUriSource(uriProcessor);
        player.prepare();
        player.start();
        VideoSurface videoSurface = boxContainer.getVideoSurface();
        RoundRelativeLayout videoSurfaceParent = boxContainer.getRoundLayout();
        // Removing and re-adding the surface at index 0 keeps it below sibling views; its texture
        // is released so that the next onSurfaceTextureAvailable stores a fresh one.
        try {
            videoSurfaceParent.removeView(videoSurface);
            releaseSurfaceTexture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoSurfaceParent.addView(videoSurface, 0, new RelativeLayout.LayoutParams(-1, -1));
        videoSurfaceParent.setBackgroundColor(Color.TRANSPARENT);
        // Zero size and alpha 0 keep the surface invisible until onInfo code 3 reveals it and
        // onVideoSizeChanged sets its size.
        videoSurface.setVideoSize(0, 0);
        videoSurface.setAlpha(0f);
        return this;
    }

    @Override
    public final com.uc.platform.video.videobox.api.VideoBox setContainer(VideoBoxContainer mViewShared) {
        if (released) {
            return this;
        }

        // Detaches from the previous container first and hides its mark layout, even when the same
        // container is passed again.
        if (this.videoShow != null) {
            if (this.videoShow.equals(mViewShared)) {
                this.setVisibility(View.VISIBLE);
            }
            hideMarkLayout();
            this.videoShow.detachBox(this);
        }

        this.setVisibility(VISIBLE);
        // Offsets 0, 0 with sizes -1, -1 reset the host's move translation before the round layout
        // is moved back to 0, 0 and stretched to match parent.
        setDragOffset(0, 0, -1, -1);
        RoundRelativeLayout videoSurfaceParent = boxContainer.getRoundLayout();
        ViewTranslator.of(videoSurfaceParent).translate(0, 0);
        videoSurfaceParent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        videoSurfaceParent.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        videoSurfaceParent.requestLayout();
        boxContainer.getVideoSurface().setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.videoShow = mViewShared;
        // Full volume on both channels whenever the box enters a container.
        if (player != null) {
            player.setVolume(1.0f, 1.0f);
        }
        this.videoShow.attachBox(this);
        boxContainer.showControls();
        return this;
    }

    @Override
    public final com.uc.platform.video.videobox.api.VideoBox start() {
        if (player != null) {
            player.start();
        }
        return this;
    }

    @Override
    public final com.uc.platform.video.videobox.api.VideoBox pause() {
        if (player != null) {
            player.pause();
        }
        boxContainer.getRoundLayout();
        return this;
    }

    @Override
    public final com.uc.platform.video.videobox.api.VideoBox reset() {
        return suspend();
    }

    /**
     * Leaves fullscreen through resume before detaching so the host layout is reset, then releases
     * the player; each step checks for null, so a second call does little beyond nulling fields.
     */
    @Override
    public final com.uc.platform.video.videobox.api.VideoBox suspend() {
        if (videoShow != null) {
            if (isFullScreen()) {
                resume();
            }
            hideMarkLayout();
            videoShow.detachBox(this);
            videoShow = null;
            this.setVisibility(View.GONE);
        }
        if (boxContainer != null) {
            boxContainer.setFullScreenMode(false);
        }
        if (player != null) {
            player.release();
        }
        player = null;
        uriProcessorRef = null;
        listenerHub.target = null;

        return this;
    }

    /**
     * Order matters: suspend uses the listeners and container before the lists are cleared, and
     * released is set last so later setUriProcessor and setContainer calls return at once.
     */
    @Override
    public final void destroy() {
        if (!TextUtils.isEmpty(preloadUrl)) {
            MediaPreload.Remove(preloadUrl);
        }
        suspend();
        boxContainer.hideControls();
        resetBox();
        listenerHub.videoBoxListeners.clear();
        listenerHub.playerListeners.clear();
        releaseSurfaceTexture();
        released = true;
        activity = null;
    }

    /**
     * Nulling the field after release lets onSurfaceTextureAvailable store the next texture
     * instead of reusing this one.
     */
    private void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            new StringBuilder("release mSurfaceTexture: ").append(surfaceTexture);
            surfaceTexture = null;
        }
    }

    /**
     * True only for player states 1, 2 and 3; with no player getPlayerState gives 0, so this is
     * false.
     */
    @Override
    public final boolean isPlaying() {
        int state = getPlayerState();
        return state == 1 || state == 2 || state == 3;
    }

    @Override
    public final boolean isStarted() {
        return getPlayerState() == 7;
    }

    @Override
    public final boolean isReady() {
        return getPlayerState() == 4;
    }

    @Override
    public final com.uc.platform.video.videobox.api.VideoBox seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
        return this;
    }

    /**
     * Returns 0 when no player exists; isPlaying, isStarted and isReady all read this value.
     */
    @Override
    public int getPlayerState() {
        if (player != null) {
            return player.getPlayerState();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int getPosition() {
        if (player != null) {
            return player.getPosition();
        }
        return 0;
    }

    /**
     * Forwards the ratios and sizes unchanged to the host's move translation.
     */
    @Override
    public final com.uc.platform.video.videobox.api.VideoBox setDragOffset(float leftRatio, float topRatio, int width, int height) {
        boxContainer.setMoveTranslation(leftRatio, topRatio, width, height);
        return this;
    }

    private com.uc.platform.video.videobox.api.VideoBox resetBox() {
        boxContainer.setSurfaceVisible(false);
        return this;
    }

    /**
     * For a vertical video the first call sets the flip state, enters fullscreen and hides the
     * mark, and repeat calls in that state do nothing; for a wider video it sets the plain
     * fullscreen state and shows the mark without calling enterFullScreen.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final com.uc.platform.video.videobox.api.VideoBox release() {
        if (vertical) {
            if (fullScreenState != FLIP_FULLSCREEN_STATE) {
                fullScreenState = FLIP_FULLSCREEN_STATE;
                enterFullScreen();
                boxContainer.setMarkVisible(false);
            }
        } else {
            fullScreenState = FULLSCREEN_STATE;
            boxContainer.setMarkVisible(true);
        }
        return this;
    }

    @Override
    public final boolean isFullScreen() {
        return fullScreenState == FULLSCREEN_STATE || fullScreenState == FLIP_FULLSCREEN_STATE;
    }

    /**
     * Returns to the normal state; only a vertical video also runs exitFullScreen, and in both
     * cases the host layout is reset.
     */
    @Override
    public final com.uc.platform.video.videobox.api.VideoBox resume() {
        fullScreenState = NORMAL_STATE;
        if (vertical) {
            exitFullScreen();
        }
        boxContainer.resetLayout();
        return this;
    }

    /**
     * Cancelling the running animation before setting alpha 0 stops an in-progress fade from
     * making the mark visible again.
     */
    private com.uc.platform.video.videobox.api.VideoBox hideMarkLayout() {
        FrameLayout mark = boxContainer.getMarkLayout();
        mark.animate().cancel();
        mark.setAlpha(0f);
        mark.setSelected(false);
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        for (TagInfo info : mVisibleListeners) {
            info.tag.equals(uriProcessorRef.getUri());
        }
    }

    public final boolean isVisibleNow() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public UriProcessor getUriProcessor() {
        return uriProcessorRef;
    }

    public VideoBoxContainer getVideoShow() {
        return videoShow;
    }

    @Override
    public Activity getBoxActivity() {
        return activity;
    }

    public FrameLayout getMarkLayout() {
        return boxContainer.getMarkLayout();
    }

    public FrameLayout getMoveLayout() {
        return boxContainer.getMoveLayout();
    }

    @Override
    public RelativeLayout getVideoLayout() {
        return boxContainer.getRoundLayout();
    }

    public VideoSurface getVideoSurface() {
        return boxContainer.getVideoSurface();
    }

    /**
     * With a kept texture on API 16 or later, it is given back to the VideoSurface so drawing
     * continues on it; otherwise, when a player exists, the new texture is kept and wrapped in a
     * Surface for the player.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (surfaceTexture != null && Build.VERSION.SDK_INT >= 16) {
            boxContainer.getVideoSurface().setSurfaceTexture(surfaceTexture);
        } else if (player != null) { // PlayerNone时不需要
            surfaceTexture = surface;
            player.setSurface(new Surface(surfaceTexture));
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false while a texture is kept tells TextureView not to release it, so it can be
     * reattached later; true lets TextureView release it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (surfaceTexture == null) {
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getPlayerType() {
        return player != null ? player.getPlayerType() : 0;
    }

    public VideoBoxLayoutHost getIBoxContainer() {
        return boxContainer;
    }

    /**
     * Returns the vertical flag set in onPrepared.
     */
    @Override
    public final boolean isSeekable() {
        return this.vertical;
    }

    /**
     * Returns videoSizeReady, so it is true between onPrepared and the next onResume.
     */
    @Override
    public final boolean isPlayingAudio() {
        return this.videoSizeReady;
    }

    /**
     * Returns false in every case.
     */
    @Override
    public final boolean isInBackground() {
        if (getUriProcessor() != null && getUriProcessor().getTarget() != null) {
            getUriProcessor().getTarget();
        }
        return false;
    }

    @Override
    public FrameLayout getVideoBoxView() {
        return this;
    }
}
