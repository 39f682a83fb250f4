/*
 * Public face of a video box bound to an activity. Setters for the URI processor, listeners,
 * container and drag offset return the box itself, so calls can be chained. Playback runs through
 * prepare, start, seek, pause, suspend and resume, reset, release and destroy. Queries report
 * player state, video size, duration, seekability, fullscreen and background status, and expose
 * the box's views.
 */
package com.uc.platform.video.videobox.api;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uc.platform.video.videobox.listener.VideoListener;

public interface VideoBox {

    VideoBox setUriProcessor(UriProcessor processor);
    UriProcessor getUriProcessor();

    VideoBox addListener(VideoListener listener);
    VideoBox removeListener(VideoListener listener);

    VideoBox setContainer(VideoBoxContainer container);

    Activity getBoxActivity();

    FrameLayout getVideoBoxView();
    RelativeLayout getVideoLayout();

    VideoBox setDragOffset(float dragOffsetX, float dragOffsetY, int parentWidth, int parentHeight);

    boolean isReady();

    void prepare();

    int getPlayerState();
    boolean isStarted();

    int getVideoHeight();
    int getVideoWidth();

    int getDuration();

    boolean isSeekable();

    VideoBox start();

    VideoBox seekTo(int msec);

    boolean isPlaying();

    boolean isPlayingAudio();

    VideoBox pause();

    VideoBox reset();

    VideoBox suspend();

    VideoBox resume();

    boolean isFullScreen();

    boolean isInBackground();

    VideoBox release();

    void destroy();


}
