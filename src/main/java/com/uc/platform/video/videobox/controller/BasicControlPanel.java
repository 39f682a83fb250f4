/*
 * A minimal inline playback control bar. getTouchView inflates the layout once and wires the play
 * and landscape buttons, plus a gesture detector that reports back to this panel. attachTo starts
 * with the controls hidden, and single taps passed through the detector switch the control
 * layout's visibility. Scroll gestures arrive through onGestureScroll but have no effect here.
 */
package com.uc.platform.video.videobox.controller;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.uc.platform.video.R;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.api.VideoBoxContainer;
import com.uc.platform.video.videobox.util.TimeFormatter;

/**
 * A basic control panel
 */
public final class BasicControlPanel extends VideoControlBar implements ControlListener {

    protected View controlLayout;
    protected View landscapeButton;
    protected View mRoot;

    private GestureDetector mGestureDetector;

    public BasicControlPanel(Activity activity) {
        super(activity);
    }

    /**
     * Inflates only on the first call and reuses mRoot afterwards, so the view fields stay null
     * until this has run. setControlsVisible, onPlaybackStopped and toggleControls depend on those
     * views.
     */
    @Override public View getTouchView() {
        if (mRoot == null) {
            mRoot = mInflater.inflate(R.layout.default_video_ctrl_panel_layout, null);

            controlLayout = mRoot.findViewById(R.id.layout_video_control);

            seekBar = mRoot.findViewById(R.id.view_seek_bar);
            currentTimeView = mRoot.findViewById(R.id.view_current_time);
            durationView = mRoot.findViewById(R.id.view_total_time);

            playButton = mRoot.findViewById(R.id.view_video_play);
            playButton.setOnClickListener(this);

            landscapeButton = mRoot.findViewById(R.id.view_to_landscape);
            landscapeButton.setOnClickListener(this);

            seekBar.setMax(1000);
            mGestureDetector = new GestureDetector(mActivity, new VideoGestureListener(mActivity, this));
        }
        return mRoot;
    }

    @Override public void attachTo(final VideoBox videoBox, VideoBoxContainer container) {
        super.attachTo(videoBox, container);
        setControlsVisible(false);
    }

    @Override protected void onPlaybackStopped() {
        currentTimeView.setText(TimeFormatter.formatTime(0));
        seekBar.setProgress(0);
    }

    @Override protected void setControlsVisible(boolean visible) {
        if (visible) {
            resetHideTimer();
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            cancelHide();
            controlLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        if (v == landscapeButton) {
            // if audio is playing, release it
            if (videoBox.isPlayingAudio()) {
                videoBox.release();
            }
        } else if (v == playButton) {
            togglePlayPause();
        }
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so that the down event is claimed and the detector keeps
        // receiving the rest of the gesture. A tap reaches toggleControls through the detector.
        return true;
    }

    @Override public void toggleControls() {
        // 7: playback completed
        if (videoBox.getPlayerState() == 7) {
            return;
        }
        // GONE means hidden, so a tap on hidden controls shows them and a tap in any other state
        // hides them.
        setControlsVisible(controlLayout.getVisibility() == View.GONE);
    }

    /**
     * Left empty, so vertical drags on this panel change neither brightness nor volume.
     */
    @Override public void onGestureScroll(float percent, int type) {
    }
}
