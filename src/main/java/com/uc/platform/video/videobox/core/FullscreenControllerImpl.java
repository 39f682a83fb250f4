/*
 * Controls where the VideoBox view sits in the activity's view hierarchy and how the window
 * behaves around it, for inline and full-screen playback. The constructor builds a fixed stack of
 * layers inside the box: a black mask, then a black move layer holding a rounded clip layout, with
 * the video surface inside that. It also adds a nearly transparent overlay to the decor view and
 * records the window flags and system-UI visibility. showControls reparents the box and switches
 * the window flags to match. setMarkVisible and resetLayout first request an orientation and then
 * call showControls.
 */
package com.uc.platform.video.videobox.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uc.platform.video.videobox.api.VideoBoxContainer;
import com.uc.platform.video.videobox.api.VideoBoxLayoutHost;
import com.uc.platform.video.videobox.utils.OrientationHolder;
import com.uc.platform.video.videobox.utils.ViewTranslator;
import com.uc.platform.video.videobox.widget.ClipRoundRelativeLayout;
import com.uc.platform.video.videobox.widget.RoundRelativeLayout;

final class FullscreenControllerImpl implements VideoBoxLayoutHost {

    private Activity mActivity;
    private VideoBox videoBox;
    private ViewGroup currentParent;
    private FrameLayout decorOverlay;

    private RoundRelativeLayout clipLayout;
    private FrameLayout markLayout;
    private FrameLayout moveLayout;
    private VideoSurface videoSurface;

    private OrientationHolder orientationListener;

    private int originalFlags;
    private int originalSystemUiVisibility;

    public FullscreenControllerImpl(Activity activity, final VideoBox videoBox) {
        mActivity = activity;
        this.videoBox = videoBox;

        //确保控件不移除
        decorOverlay = new FrameLayout(this.videoBox.getBoxActivity());
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // An alpha of 1 out of 255 keeps the full-size overlay practically invisible.
        decorOverlay.setBackgroundColor(Color.argb(1, 0, 0, 0));
        decor.addView(decorOverlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //遮罩图层
        markLayout = new FrameLayout(this.videoBox.getBoxActivity());
        markLayout.setBackgroundColor(Color.BLACK);
        // The mask starts fully transparent and only shows black once its alpha is raised.
        markLayout.setAlpha(0);
        this.videoBox.addView(markLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //移动图层
        moveLayout = new FrameLayout(this.videoBox.getBoxActivity());
        this.videoBox.addView(moveLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        moveLayout.setBackgroundColor(Color.BLACK);

        //圆角
        clipLayout = new ClipRoundRelativeLayout(this.videoBox.getBoxActivity());
        clipLayout.setBackgroundColor(Color.TRANSPARENT);
        moveLayout.addView(clipLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //video texture
        videoSurface = new VideoSurface(this.videoBox.getBoxActivity());
        // The VideoBox receives the texture events; the surface starts hidden at alpha 0.
        videoSurface.setSurfaceTextureListener(this.videoBox);
        videoSurface.setAlpha(0f);
        clipLayout.addView(videoSurface, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = mActivity.getWindow();
        // Both values are captured once, here, and restored by showControls when the box leaves
        // full screen.
        originalFlags = window.getAttributes().flags;
        originalSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
    }

    @Override
    public final void showControls() {
        // In full screen the box always goes on the decor overlay. Inline, it uses the container's
        // view only when a container exists and isContainerReady returns false; otherwise it also
        // uses the decor overlay.
        ViewGroup parent = null;
        if (videoBox == null) {
            return;
        } else if (videoBox.isFullScreen()) {
            parent = decorOverlay;
        } else {
            if (videoBox.getVideoShow() != null && !videoBox.getVideoShow().isContainerReady()) {
                parent = videoBox.getVideoShow().getContainerView();
            } else {
                parent = decorOverlay;
            }
        }
        // Reparenting and the window changes happen only when the chosen parent differs from the
        // current one, so repeating a call in the same state does nothing. The box is removed from
        // its old parent first, because a view can have only one parent.
        if (parent != null && parent != currentParent) {
            if (currentParent != null) {
                currentParent.removeView(videoBox);
            }
            currentParent = parent;
            currentParent.addView(videoBox, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            if (videoBox.isFullScreen()) {
                Window window = mActivity.getWindow();
                // Full screen adds FLAG_FULLSCREEN. On Jelly Bean and later it also replaces the
                // system-UI visibility with SYSTEM_UI_FLAG_LAYOUT_STABLE alone.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    );
                }
            } else {
                Window window = mActivity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Leaving full screen clears FLAG_FULLSCREEN and re-adds the flags captured at
                // construction, which puts FLAG_FULLSCREEN back if it was set then. It also
                // restores the captured system-UI visibility.
                window.addFlags(originalFlags);
                window.getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
            }
        }
    }

    @Override
    public final void hideControls() {
        // Clearing currentParent means the next showControls attaches the box again, even to the
        // same parent.
        if (currentParent == null) {
            return;
        }
        currentParent.removeView(videoBox);
        currentParent = null;
    }

    @Override
    public final FrameLayout getMarkLayout() {
        return markLayout;
    }

    @Override
    public final FrameLayout getMoveLayout() {
        return moveLayout;
    }

    @Override
    public final RoundRelativeLayout getRoundLayout() {
        return clipLayout;
    }

    @Override
    public final VideoSurface getVideoSurface() {
        return videoSurface;
    }

    @Override
    public final void setMoveTranslation(float x, float y, int width, int height) {
        // Moves the move layer by the given offset and resizes it. requestLayout is needed for the
        // new width and height to take effect.
        ViewTranslator.of(moveLayout).translate(x, y);
        moveLayout.getLayoutParams().width = width;
        moveLayout.getLayoutParams().height = height;
        moveLayout.requestLayout();
    }

    @Override
    public final void setSurfaceVisible(boolean visible) {
        // The holder is discarded in every case, so any later setMarkVisible finds no holder and
        // requests SENSOR_LANDSCAPE.
        if (orientationListener != null) {
            orientationListener.orientationListener.disable();
        }
        orientationListener = null;
    }

    @Override
    public final void setMarkVisible(boolean visible) {
        final VideoBoxContainer videoBoxContainer = videoBox.getVideoShow();
        // Landscape is requested only when all of these hold: the box is visible, a container
        // exists, the requested orientation is not already landscape, and visible is true.
        // showControls runs in every case.
        if (videoBox.isVisibleNow() && videoBoxContainer != null
                && !isLandscape() && visible) {
            int requestOrientation;
            // If the holder last recorded orientation 8, reverse landscape is requested. Otherwise
            // sensor landscape lets the device choose either landscape side.
            if (orientationListener != null && orientationListener.orientation == 8) {
                requestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                requestOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            mActivity.setRequestedOrientation(requestOrientation);
        }
        showControls();
    }

    private boolean isLandscape() {
        // Checks the requested orientation, not the device's physical one. For example,
        // SENSOR_LANDSCAPE counts as landscape, while UNSPECIFIED does not.
        int request = mActivity.getRequestedOrientation();
        return  request == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                request == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                request == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public final void resetLayout() {
        // Returns to portrait only when the box is visible and landscape was requested;
        // showControls then chooses the parent again.
        if (videoBox.isVisibleNow() && isLandscape()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        showControls();
    }

    @Override
    public final void setFullScreenMode(boolean on) {
        // Only the keep-screen-on flag is switched here; FLAG_FULLSCREEN is handled in
        // showControls.
        if (on) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
