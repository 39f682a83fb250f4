/*
 * Control bar with a play/pause button, a seek bar and current-time and duration labels.
 * Subclasses must assign all four views, because the callbacks use them without null checks,
 * except the time label check in onProgressChanged. The seek bar works on a 0 to 1000 scale:
 * playback position becomes per mille of the duration, buffer percent is multiplied by ten, and a
 * user drag is mapped back to milliseconds when it ends. While the user drags, progress updates
 * and the auto-hide timer are suspended, and the seek listener is installed only once playback
 * starts.
 */
package com.uc.platform.video.videobox.controller;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uc.platform.video.R;
import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;
import com.uc.platform.video.videobox.util.TimeFormatter;

/**
 * 视频控制基类，包含开始/暂停按钮、播放进度条
 */
public abstract class VideoControlBar extends BaseVideoControl {

    protected ImageView playButton;
    protected SeekBar seekBar;
    protected TextView currentTimeView;
    protected TextView durationView;

    /**
     * True between the start and end of a user drag on the seek bar.
     */
    protected boolean seeking = false;

    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set from code is ignored; only user drags update the time preview.
            if (!fromUser) return;
            int seekPosition = getSeekPosition(seekBar);
            if (currentTimeView != null) {
                currentTimeView.setText(TimeFormatter.formatTime(seekPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            cancelHide();
            seeking = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // The seek is issued only when the drag ends, and start is called again if the box
            // reports it was started.
            videoBox.seekTo(getSeekPosition(seekBar));
            if (videoBox.isStarted()) {
                videoBox.start();
            }
            resetHideTimer();
        }

        private int getSeekPosition(SeekBar seekBar) {
            int percent = seekBar.getProgress();
            // Progress 250 on a 200,000 ms video gives 50,000 ms. Widening to long keeps products
            // such as 3,600,000 × 1000 within range.
            int position = (int) ((long) videoBox.getDuration() * percent / 1000);
            return position;
        }
    };

    public VideoControlBar(Activity activity) {
        super(activity);
    }

    @Override
    public final void onBufferingUpdate(VideoBox videoBox, UriProcessor uriProcessor, int percent) {
        // Maps percent onto the 1000-step scale, so 45 percent becomes 450.
        seekBar.setSecondaryProgress(percent * 10);
    }

    @Override
    public final void onStart(VideoBox videoBox, UriProcessor uriProcessor) {
        playButton.setImageResource(R.drawable.icon_video_stop);
        // The listener is only set here, so drags before playback starts are not turned into
        // seeks.
        seekBar.setOnSeekBarChangeListener(seekBarListener);

    }

    @Override
    public final void onResume(VideoBox videoBox, UriProcessor uriProcessor) {
        // Resuming hides the controls and cancels any pending hide rather than scheduling one.
        setControlsVisible(false);
        playButton.setImageResource(R.drawable.icon_video_play);
        cancelHide();
    }

    @Override
    public final void onPause(VideoBox videoBox, UriProcessor uriProcessor) {
        playButton.setImageResource(R.drawable.icon_video_play);
    }

    protected final void togglePlayPause() {
        if (videoBox.isPlaying()) {
            videoBox.pause();
            playButton.setImageResource(R.drawable.icon_video_play);
        } else {
            videoBox.start();
            playButton.setImageResource(R.drawable.icon_video_stop);
        }
        resetHideTimer();
    }

    /**
     * Cancelling before scheduling keeps this path to one pending hide, and no hide is scheduled
     * while a drag is active.
     */
    protected final void resetHideTimer() {
        cancelHide();
        if (!seeking) {
            scheduleHide();
        }
    }

    @Override
    public final void onProgressUpdate(VideoBox videoBox, UriProcessor uriProcessor, int duration, int position) {
        if (seeking) return;
        // Duration must be non-zero; a position of 30,000 ms in a 120,000 ms video gives progress
        // 250.
        long pos = 1000L * position / duration;
        seekBar.setProgress((int) pos);
        currentTimeView.setText(TimeFormatter.formatTime(position));
        durationView.setText(TimeFormatter.formatTime(duration));
    }


}
