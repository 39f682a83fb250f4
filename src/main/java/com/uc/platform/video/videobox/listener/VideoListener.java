/*
 * Declares the playback events that EventDispatcher fans out. Lifecycle events carry only the box
 * and processor. Numeric events add one or two ints, whose names here, such as duration and
 * position, differ from EventDispatcher's start and end.
 */
package com.uc.platform.video.videobox.listener;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;

import java.util.HashMap;

public interface VideoListener {
    void onAttach(VideoBox box, UriProcessor uri);

    void onBufferingUpdate(VideoBox box, UriProcessor uri,int percent);

    void onInfo(VideoBox box, UriProcessor uri,int what,int extra);

    /**
     * In EventDispatcher every listener receives the same map instance.
     */
    void onPlayStats(VideoBox box,UriProcessor uri,HashMap<String,String> extras);

    void onDetach(VideoBox box, UriProcessor uri);

    void onVideoSizeChanged(VideoBox box, UriProcessor uri,int width,int height);

    void onStart(VideoBox box, UriProcessor uri);

    void onProgressUpdate(VideoBox box, UriProcessor uri,int duration,int position);

    void onRelease(VideoBox box, UriProcessor uri);

    void onError(VideoBox box, UriProcessor uri,int what,int extra);

    void onPause(VideoBox box, UriProcessor uri);

    void onResume(VideoBox box, UriProcessor uri);

    void onComplete(VideoBox box, UriProcessor uri);

    void onPrepared(VideoBox box, UriProcessor uri);

    void onSeek(VideoBox box, UriProcessor uri);

    void onStop(VideoBox box, UriProcessor uri);

}
