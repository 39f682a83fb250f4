/*
 * Implements every VideoListener callback as an empty method, so a subclass overrides only the
 * events it needs. For example, a subclass that overrides only onComplete can be added to
 * EventDispatcher and is quietly called for all other events too.
 */
package com.uc.platform.video.videobox.listener;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;

import java.util.HashMap;

public abstract class ListenerAdapter implements VideoListener {

    @Override
    public void onAttach(VideoBox box, UriProcessor uri) {

    }

    /**
     * EventDispatcher passes its position argument here as percent.
     */
    @Override
    public void onBufferingUpdate(VideoBox box, UriProcessor uri, int percent) {

    }

    @Override
    public void onInfo(VideoBox box, UriProcessor uri, int what, int extra) {

    }

    @Override
    public void onPlayStats(VideoBox box, UriProcessor uri,
        HashMap<String, String> extras) {

    }

    @Override
    public void onDetach(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onVideoSizeChanged(VideoBox box, UriProcessor uri, int width, int height) {

    }

    @Override
    public void onStart(VideoBox box, UriProcessor uri) {

    }

    /**
     * EventDispatcher fills duration and position from its start and end arguments.
     */
    @Override
    public void onProgressUpdate(VideoBox box, UriProcessor uri, int duration, int position) {

    }

    @Override
    public void onRelease(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onError(VideoBox box, UriProcessor uri, int what, int extra) {

    }

    @Override
    public void onPause(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onResume(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onComplete(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onPrepared(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onSeek(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onStop(VideoBox box, UriProcessor uri) {

    }

}
