package com.uc.platform.video.videobox.listener;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;

import java.util.HashMap;

/**
 * The event set that EventDispatcher both implements and forwards. Each call carries the box and
 * the uri processor that triggered it.
 */
public interface VideoListener {
    void onAttach(VideoBox box, UriProcessor uri);

    void onAttachAt(VideoBox box, UriProcessor uri,int position);

    void onAttachRange(VideoBox box, UriProcessor uri,int start,int end);

    /**
     * EventDispatcher passes one map instance to all listeners in a dispatch.
     */
    void onAttachWithExtras(VideoBox box,UriProcessor uri,HashMap<String,String> extras);

    void onDetach(VideoBox box, UriProcessor uri);

    void onDetachRange(VideoBox box, UriProcessor uri,int start,int end);

    void onStart(VideoBox box, UriProcessor uri);

    void onStartRange(VideoBox box, UriProcessor uri,int start,int end);

    void onRelease(VideoBox box, UriProcessor uri);

    void onReleaseRange(VideoBox box, UriProcessor uri,int start,int end);

    void onPause(VideoBox box, UriProcessor uri);

    void onResume(VideoBox box, UriProcessor uri);

    void onComplete(VideoBox box, UriProcessor uri);

    void onError(VideoBox box, UriProcessor uri);

    void onSeek(VideoBox box, UriProcessor uri);

    void onStop(VideoBox box, UriProcessor uri);

}
