/*
 * Low-level player contract: set a URL data source and a surface, prepare asynchronously, then
 * start, pause, stop, seek, reset or release. Queries expose video size, position, duration,
 * buffer percentage and whether preparation is in progress. Most calls declare IOException;
 * volume, seek, size, buffer and preparing queries do not.
 */
package com.uc.platform.video.videobox.api;

import android.view.Surface;

import java.io.IOException;

public interface MediaPlayerControl {

    void setDataSource(String url) throws IOException;

    void setSurface(Surface surface) throws IOException;

    void prepareAsync() throws IOException;

    boolean isPreparing();

    void start() throws IOException;

    void reset() throws IOException;

    void pause() throws IOException;

    void stop() throws IOException;

    void setVolume(float left, float right);

    void seekTo(int msec);

    int getVideoWidth();

    int getVideoHeight();

    int getCurrentPosition() throws IOException;

    int getDuration() throws IOException;

    void release() throws IOException;

    int getBufferPercent();

}
