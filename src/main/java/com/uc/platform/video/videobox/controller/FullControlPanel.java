/*
 * A fullscreen playback control panel that adds a title, back and fullscreen buttons, and
 * vertical-drag control of window brightness and music volume. getTouchView inflates the views
 * once, and attachTo relies on those views. attachTo picks the bottom or right spacer depending on
 * whether the video is seekable, and shows that spacer only when a navigation bar takes up screen
 * space. On devices where NavigationBarWatcher.isHuaweiDevice is true, attachTo also registers
 * with the watcher so that setting changes reach onNavBarVisibilityChanged; detachFrom undoes
 * this. Touches go from onTouch to a VideoGestureListener, which calls back toggleControls and
 * onGestureScroll.
 */
package com.uc.platform.video.videobox.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.uc.platform.video.R;
import com.uc.platform.video.videobox.VideoBoxManager;
import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoBoxContainer;
import com.uc.platform.video.videobox.util.TimeFormatter;
import com.uc.platform.video.videobox.utils.IntClamp;
import com.uc.platform.video.videobox.utils.NavigationBarWatcher;

import java.util.ArrayList;

/**
 * a full-featured control panel for Fullscreen context
 */
public final class FullControlPanel extends VideoControlBar implements ControlListener, NavigationBarWatcher.NavBarListener {

    private View controllerPanel;
    private View centerLayout;
    private ProgressBar centerProgress;
    private ImageView centerImage;
    private ImageView fullscreenButton;
    private Space panelSpace;
    /**
     * Holds the observer registration and the listener list, which attachTo fills and detachFrom
     * empties.
     */
    private NavigationBarWatcher displayHelper;

    protected TextView mTitle;
    private View backButton;
    private View mRoot;

    private AudioManager mAudioManager;
    private GestureDetector mGestureDetector;
    private int mMaxVolume;
    /**
     * -1 marks that no drag is in progress. The first scroll event of a drag stores the starting
     * brightness or volume, and onTouch resets both on finger lift, so each drag is measured from
     * where it began.
     */
    private float startBrightness = -1;
    private int startVolume = -1;

    /**
     * Mirrors the controller panel's visibility so toggleControls can flip it. It starts true, but
     * attachTo sets it false.
     */
    private boolean controlsVisible = true;

    public FullControlPanel(Activity activity) {
        super(activity);
        this.displayHelper = new NavigationBarWatcher(activity);
    }

    @Override public View getTouchView() {
        if (mRoot == null) {
            mRoot = mInflater.inflate(R.layout.default_full_video_ctrl_panel, null);
            controllerPanel = mRoot.findViewById(R.id.controller_panel);

            mTitle = mRoot.findViewById(R.id.title);

            playButton = mRoot.findViewById(R.id.view_video_play);
            playButton.setOnClickListener(this);

            backButton = mRoot.findViewById(R.id.img_back);
            backButton.setOnClickListener(this);

            fullscreenButton = controllerPanel.findViewById(R.id.bottom_fullscreen);
            fullscreenButton.setOnClickListener(this);

            mGestureDetector = new GestureDetector(mActivity, new VideoGestureListener(mActivity, this));

            seekBar = controllerPanel.findViewById(R.id.bottom_seekbar);
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            durationView = controllerPanel.findViewById(R.id.bottom_time);
            currentTimeView = controllerPanel.findViewById(R.id.bottom_time_current);

            centerLayout = mRoot.findViewById(R.id.layout_center);
            centerLayout.setVisibility(View.GONE);
            centerImage = mRoot.findViewById(R.id.image_center_bg);
            centerProgress = mRoot.findViewById(R.id.progress_center);

            mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return mRoot;
    }

    @Override public void attachTo(final VideoBox videoBox, VideoBoxContainer container) {
        super.attachTo(videoBox, container);
        seekBar.setMax(1000);
        setControlsVisible(false);

        boolean canSeek = this.videoBox.isSeekable();
        // A seekable video uses the bottom spacer and hides the right one; a non-seekable video
        // does the reverse. Only the chosen spacer then follows the navigation bar state.
        panelSpace = controllerPanel.findViewById(canSeek ? R.id.panel_space_bottom : R.id.panel_space_right);
        View anotherPanelSpace = controllerPanel.findViewById(canSeek ? R.id.panel_space_right : R.id.panel_space_bottom);
        anotherPanelSpace.setVisibility(View.GONE);

        boolean hasNavBar;
        // One specific device model, and any call with a null activity, is always treated as
        // having no navigation bar.
        if (!("Nexus 5".equalsIgnoreCase(Build.MODEL) && "LGE".equalsIgnoreCase(Build.MANUFACTURER))
                && mActivity != null) {
            if (NavigationBarWatcher.isHuaweiDevice()) {
                // On devices the watcher recognises, a stored setting decides. A value of 0, which
                // is also the default when the setting is absent, counts as the bar being shown.
                // The setting is read from System below API 21 and from Global on 21 and later.
                int navBarMin = Build.VERSION.SDK_INT < 21
                        ? Settings.System.getInt(mActivity.getContentResolver(), "navigationbar_is_min", 0)
                        : Settings.Global.getInt(mActivity.getContentResolver(), "navigationbar_is_min", 0);
                hasNavBar = navBarMin == 0;
            } else {
                Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // On other devices, the bar's presence is inferred by comparing the usable display
                // size with the real screen size reported by the watcher.
                Point realSize = NavigationBarWatcher.getRealScreenSize(mActivity);
                // bring both sizes into the same orientation
                if (size.x > realSize.x && size.y < realSize.y || size.y > realSize.y && size.x < realSize.x) {
                    // The swap happens only when one axis is larger and the other smaller. For
                    // example, usable 1794x1080 against real 1080x1920 becomes 1080x1794.
                    int x = size.x;
                    size.x = size.y;
                    size.y = x;
                }
                // A narrower width means a side bar and a shorter height means a bottom bar;
                // either way the resulting y is non-zero, while equal sizes give (0,0). Example:
                // 1080x1794 against 1080x1920 gives (1080,126), so hasNavBar is true.
                Point navBarSize = size.x < realSize.x ? new Point(realSize.x - size.x, size.y)
                        : size.y < realSize.y ? new Point(size.x, realSize.y - size.y) : new Point();
                hasNavBar = navBarSize.y != 0;
            }
        } else {
            hasNavBar = false;
        }
        panelSpace.setVisibility(hasNavBar ? View.VISIBLE : View.GONE);

        if (NavigationBarWatcher.isHuaweiDevice() && displayHelper.mActivity != null) {
            // The first registration subscribes the observer and creates the listener list. Later
            // attaches only add this panel, and detachFrom unregisters once the list is empty.
            if (displayHelper.contentResolver == null) {
                displayHelper.contentResolver = displayHelper.mActivity.getContentResolver();
                if (Build.VERSION.SDK_INT < 21) {
                    displayHelper.contentResolver.registerContentObserver(
                            Settings.System.getUriFor("navigationbar_is_min"), true, displayHelper.settingsObserver);
                } else {
                    displayHelper.contentResolver.registerContentObserver(
                            Settings.Global.getUriFor("navigationbar_is_min"), true, displayHelper.settingsObserver);
                }
                displayHelper.listeners = new ArrayList<>();
            }
            displayHelper.listeners.add(this);
        }
    }

    @Override public void detachFrom(VideoBox videoBox, VideoBoxContainer container) {
        super.detachFrom(videoBox, container);
        // A null resolver means attachTo never registered, so there is nothing to remove.
        if (displayHelper.contentResolver != null) {
            displayHelper.listeners.remove(this);
            if (displayHelper.listeners.isEmpty()) {
                displayHelper.contentResolver.unregisterContentObserver(displayHelper.settingsObserver);
                displayHelper.contentResolver = null;
                displayHelper.listeners = null;
            }
        }
    }

    @Override protected void setControlsVisible(boolean visible) {
        if (controllerPanel == null) {
            return;
        }
        if (!visible) {
            controlsVisible = false;
            cancelHide();
            controllerPanel.setVisibility(View.GONE);
        } else {
            controlsVisible = true;
            resetHideTimer();
            controllerPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onAttach(VideoBox videoBox, UriProcessor uriProcessor) {
        super.onAttach(videoBox, uriProcessor);
    }

    @Override protected void onPlaybackStopped() {
        currentTimeView.setText(TimeFormatter.formatTime(0));
        seekBar.setProgress(0);
    }

    /**
     * The fullscreen and back buttons both hand the box back through VideoBoxManager.resumeBox.
     * The superclass click handling is not called here.
     */
    @Override public void onClick(View v) {
        if (v == fullscreenButton) {
            VideoBoxManager.resumeBox(mActivity);
        } else if(v == backButton){
            VideoBoxManager.resumeBox(mActivity);
        } else if (v == playButton) {
            togglePlayPause();
        }
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // Lifting the finger ends a brightness or volume drag: the start values go back to the -1
        // sentinel so the next drag captures fresh ones.
        if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开屏幕时取消
            startVolume = -1;
            startBrightness = -1f;
            centerLayout.setVisibility(View.GONE);
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the down event claimed, so the detector receives the full gesture.
        return true;
    }

    @Override public void toggleControls() {
        // 7: playback completed
        if (videoBox.getPlayerState() == 7) {
            return;
        }
        setControlsVisible(!controlsVisible);
    }

    //手势调节音量 亮度
    @Override public void onGestureScroll(float percent, int type) {
        setControlsVisible(false); //调节时隐藏控制栏
        if (type == 1) {
            centerImage.setImageResource(R.drawable.video_bright_bg);
            centerLayout.setVisibility(View.VISIBLE);

            //调节亮度
            Window window = mActivity.getWindow();

            WindowManager.LayoutParams attributes = window.getAttributes();
            // Only the first scroll of a drag captures the start value. Later events add their
            // total drag fraction to that same base rather than accumulating on each other.
            if (startBrightness == -1f) {
                startBrightness = attributes.screenBrightness;
                if (startBrightness < 0f) {
                    // No window override yet, so start from the system brightness (0..255).
                    startBrightness = Settings.System.getInt(mActivity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
                }
            }
            // percent is the drag distance divided by the screen height, positive for upward
            // drags. Example: a start of 0.5 and an upward drag of a fifth of the screen give 0.7,
            // shown as 70 in the centre progress. The result is kept between 0.01 and 1.0.
            attributes.screenBrightness = startBrightness + percent;
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
            window.setAttributes(attributes);
            int result = (int) (attributes.screenBrightness * 100);
            centerProgress.setProgress(result);
        } else {
            centerImage.setImageResource(R.drawable.video_volume_bg);
            centerLayout.setVisibility(View.VISIBLE);

            //调节音量
            if (startVolume == -1) {
                startVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // Example: start volume 5, maximum 15 and percent 0.3 give 5 + (int)4.5 = 9 before
            // clamping against mMaxVolume, which shows as 9 * 100 / 15 = 60 on the progress bar.
            int newVolume = startVolume + (int) (percent * mMaxVolume);
            newVolume = IntClamp.clamp(newVolume, mMaxVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            int result = newVolume * 100 / mMaxVolume;
            centerProgress.setProgress(result);
        }
    }

    @Override public void onNavBarVisibilityChanged(boolean visible) {
        // Called by the watcher when the observed navigation bar setting changes. It updates the
        // spacer that attachTo chose.
        panelSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
