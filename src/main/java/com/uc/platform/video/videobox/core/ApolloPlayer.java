/*
 * Wraps the Apollo MediaPlayer behind the MediaPlayerControl interface and sends all of its events
 * to a single PlaybackCallback. The constructor stores the native library path and runs Apollo's
 * global initialization before it creates the player. It then registers this object as every
 * listener and as the statistics helper, so each player event and each statistics upload arrives
 * here. Control calls go straight through to the wrapped player. Events are mapped onto callback
 * methods, and cached-range reports are turned into a buffered percentage.
 */
package com.uc.platform.video.videobox.core;

import android.content.Context;
import android.view.Surface;

import com.UCMobile.Apollo.Global;
import com.UCMobile.Apollo.IVideoStatistic;
import com.UCMobile.Apollo.MediaPlayer;
import com.uc.platform.video.videobox.api.MediaPlayerControl;
import com.uc.platform.video.videobox.listener.PlaybackCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ApolloPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCachedPositionsListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        IVideoStatistic,
        MediaPlayerControl {

    private static final String TAG = "b";

    private MediaPlayer mediaPlayer;

    private PlaybackCallback listener;

    ApolloPlayer(Context context, PlaybackCallback callback) {
        listener = callback;

        // The library path is stored in Global before globalInitialization and before the player
        // is constructed, so both of those calls run with it already set.
        Global.gApolloSoPath = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        MediaPlayer.globalInitialization(context);
        mediaPlayer = new MediaPlayer(context);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        // Registering this object as the statistics helper routes the player's statistics maps
        // into upload, which passes them on to the callback's handleEvent.
        mediaPlayer.setStatisticHelper(this);
        mediaPlayer.setOnCachedPositionsListener(this);
    }

    @Override
    public final boolean isPreparing() {
        // Reports the result of Apollo's static initialization, not any state of this particular
        // player.
        return MediaPlayer.isInitSuccess();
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
        // This is a fixed value; buffered progress for this player reaches the callback through
        // onCachedPositions instead.
        return 1;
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

    /**
     * Each player event goes to one callback method. SystemPlayer uses the same pairing, so the
     * callback receives identical calls whichever player is in use.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        listener.onPlayStart();
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The callback's boolean result is returned to the player as the onError result.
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

    /**
     * Left empty because buffering progress is derived from the cached ranges in
     * onCachedPositions.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) { }

    @Override
    public final boolean upload(HashMap<String, String> staticParams) {
        return listener.handleEvent(staticParams);
    }

    /**
     * Adds up the length of every cached range and reports the total as a percentage of the
     * duration through onVolumeChange. Example: ranges 0→3000 and 10000→12000 give 5000; with a
     * duration of 20000 this is (int)(5000*100/20000) = 25.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void onCachedPositions(MediaPlayer player, Map posMap) {
        try {
            int buffer = 0;
            if (posMap != null && !posMap.isEmpty()) {
                Iterator it = posMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Integer start = (Integer) entry.getKey();
                    Integer end = (Integer) entry.getValue();
                    // Each entry's key is taken as the start of a range and its value as the end.
                    buffer += (end - start);
                }
            }
            int duration = mediaPlayer.getDuration();
            // A zero duration reports 0 instead of dividing by zero. Multiplying by 100.0f does
            // the arithmetic in float, so buffer*100 cannot overflow int.
            listener.onVolumeChange(duration == 0 ? 0 : (int) (buffer * 100.0f / duration));
        } catch (Exception ex) {
            // Any exception in the calculation reports 0. This includes a key or value that is not
            // an Integer, and a failure from getDuration.
            listener.onVolumeChange(0);
        }
    }
}
