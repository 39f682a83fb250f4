/*
 * Higher-level player fed by a UriProcessor rather than a raw URL. Listeners receive its events, a
 * surface and volume can be set, and prepare, start, seek, pause and release control playback,
 * with type and state reported as ints and no checked exceptions.
 */
package com.uc.platform.video.videobox.api;

import android.view.Surface;

import com.uc.platform.video.videobox.listener.VideoListener;

public interface VideoPlayer {

    void prepare();

    int getPlayerType();

    int getPlayerState();

    void setUriSource(UriProcessor uriSource);

    void addListener(VideoListener listener);

    void setVolume(float left, float right);

    void setSurface(Surface surface);

    void start();

    int getVideoHeight();

    int getVideoWidth();

    int getPosition();

    int getDuration();

    void seekTo(int msec);

    void pause();

    void release();

}
