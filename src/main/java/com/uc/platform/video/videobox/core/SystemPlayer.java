/*
 * Wraps the platform android.media.MediaPlayer behind MediaPlayerControl and forwards its events
 * to one PlaybackCallback, using the same event-to-callback pairing as the Apollo wrapper. The
 * constructor creates the player and registers this object as each of its seven listeners. Control
 * calls go straight through to the player. Buffering progress comes from the platform's own
 * percentage callback, not from summed cached ranges.
 */
package com.uc.platform.video.videobox.core;

import android.media.MediaPlayer;
import android.view.Surface;

import com.uc.platform.video.videobox.api.MediaPlayerControl;
import com.uc.platform.video.videobox.listener.PlaybackCallback;

import java.io.IOException;

final class SystemPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayerControl {

    private static final String TAG = "c";

    private MediaPlayer mediaPlayer;

    private PlaybackCallback listener;

    SystemPlayer(PlaybackCallback callback) {
        listener = callback;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    @Override
    public final boolean isPreparing() {
        // Always returns true, since this wrapper has no shared native initialization to report.
        return true;
    }

    @Override
    public final void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public final void prepareAsync() throws IOException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public final void start() throws IOException {
        mediaPlayer.start();
    }

    @Override
    public final void pause() throws IOException {
        mediaPlayer.pause();
    }

    @Override
    public final void stop() throws IOException {
        mediaPlayer.stop();
    }

    @Override
    public final void reset() throws IOException {
        mediaPlayer.reset();
    }

    @Override
    public final void release() throws IOException {
        mediaPlayer.release();
    }

    @Override
    public final int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public final int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public final int getBufferPercent() {
        // This is a fixed value; live buffering progress reaches the callback through
        // onBufferingUpdate instead.
        return 0;
    }

    @Override
    public final int getDuration() throws IOException {
        return mediaPlayer.getDuration();
    }

    @Override
    public final int getCurrentPosition() throws IOException {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public final void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public final void setSurface(Surface surface) throws IOException {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The platform's percentage is passed unchanged to onVolumeChange, the same method the
        // Apollo wrapper feeds with its computed percentage.
        listener.onVolumeChange(percent);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        listener.onPlayStart();
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The callback's result becomes the onError result. The platform calls the completion
        // listener when this returns false, which leads on to onPlayStart.
        return listener.canSeek(what, extra);
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener.canScroll(what, extra);
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        listener.onPlayEnd();
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        listener.onPlayPause();
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        listener.onScroll(width, height);
    }

}
