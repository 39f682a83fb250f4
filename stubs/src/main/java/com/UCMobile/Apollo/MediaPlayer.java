// Stand-in for the Apollo video engine's player (com.UCMobile.Apollo, not served by any registry).
// The native engine is absent, so isInitSuccess() reports false and callers fall back to
// android.media.MediaPlayer; the other members only keep the listeners and do nothing.
package com.UCMobile.Apollo;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

public class MediaPlayer {

    public interface OnBufferingUpdateListener { void onBufferingUpdate(MediaPlayer mp, int percent); }
    public interface OnCachedPositionsListener { void onCachedPositions(MediaPlayer mp, Map positions); }
    public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }
    public interface OnErrorListener { boolean onError(MediaPlayer mp, int what, int extra); }
    public interface OnInfoListener { boolean onInfo(MediaPlayer mp, int what, int extra); }
    public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }
    public interface OnSeekCompleteListener { void onSeekComplete(MediaPlayer mp); }
    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(MediaPlayer mp, int width, int height); }

    public MediaPlayer(Context context) {
    }

    public static void globalInitialization(Context context) {
    }

    /** No native engine is loaded here. */
    public static boolean isInitSuccess() {
        return false;
    }

    /**
     * In this stub every listener is dropped, so no callback ever fires, whereas a player reports
     * preparation, completion and errors through them.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { }
    public void setOnCachedPositionsListener(OnCachedPositionsListener l) { }
    public void setOnCompletionListener(OnCompletionListener l) { }
    public void setOnErrorListener(OnErrorListener l) { }
    public void setOnInfoListener(OnInfoListener l) { }
    public void setOnPreparedListener(OnPreparedListener l) { }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { }
    public void setStatisticHelper(IVideoStatistic helper) { }

    public void setDataSource(String path) { }
    public void prepareAsync() { }
    public void start() { }
    public void pause() { }
    public void stop() { }
    public void reset() { }
    public void release() { }
    public void seekTo(int msec) { }
    public void setSurface(Surface surface) { }
    public void setVolume(float left, float right) { }

    /**
     * These are always 0 here, rather than the loaded video's size, duration and position.
     */
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    public int getDuration() { return 0; }
    public int getCurrentPosition() { return 0; }
}
