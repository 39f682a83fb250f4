package com.uc.platform.video.videobox.listener;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;

import java.util.HashMap;

/**
 * Provides empty bodies so subclasses override only the events they need.
 */
public abstract class ListenerAdapter implements VideoListener {

    @Override
    public void onAttach(VideoBox box, UriProcessor uri) {

    }

    /**
     * onAttachAt, onAttachWithExtras, onReleaseRange and onError are final here. Subclasses of
     * this adapter can never react to those four events.
     */
    @Override
    public final void onAttachAt(VideoBox box, UriProcessor uri, int position) {

    }

    @Override
    public void onAttachRange(VideoBox box, UriProcessor uri, int start, int end) {

    }

    @Override
    public final void onAttachWithExtras(VideoBox box, UriProcessor uri,
        HashMap<String, String> extras) {

    }

    @Override
    public void onDetach(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onDetachRange(VideoBox box, UriProcessor uri, int start, int end) {

    }

    @Override
    public void onStart(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onStartRange(VideoBox box, UriProcessor uri, int start, int end) {

    }

    @Override
    public void onRelease(VideoBox box, UriProcessor uri) {

    }

    @Override
    public final void onReleaseRange(VideoBox box, UriProcessor uri, int start, int end) {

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
    public final void onError(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onSeek(VideoBox box, UriProcessor uri) {

    }

    @Override
    public void onStop(VideoBox box, UriProcessor uri) {

    }

}
