/*
 * Fans each playback event out to two listener lists in a fixed order. Player listeners come first
 * and are called only when the event's processor equals target. Video box listeners come second
 * and are always called. Every event method loops over a fresh copy of each list, so a listener
 * may add or remove listeners during its callback without breaking the loop. Numeric arguments
 * pass through unchanged, though their names differ from the ones in VideoListener.
 */
package com.uc.platform.video.videobox.listener;

import com.uc.platform.video.videobox.api.UriProcessor;
import com.uc.platform.video.videobox.api.VideoBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventDispatcher implements VideoListener {

    /**
     * Player listeners hear only the events whose processor equals this value. It is set from
     * outside through this public field.
     */
    public UriProcessor target;
    /**
     * These listeners get every event, after the player listeners, with no target filter. Only
     * playerListeners has an add method in this class.
     */
    public List<VideoListener> videoBoxListeners = new ArrayList<>();
    public List<VideoListener> playerListeners = new ArrayList<>();

    /**
     * Duplicates are kept: adding the same listener twice makes it receive each matching event
     * twice.
     */
    public final void addPlayerListener(VideoListener listener) {
        playerListeners.add(listener);
    }

    @Override
    public final void onAttach(VideoBox box, UriProcessor uri) {
        // The snapshot means that listeners added or removed during a callback take effect only
        // from the next event.
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            // The match is checked again for each listener, so a listener that reassigns target
            // changes what the later player listeners get. A null uri throws here only when
            // playerListeners is non-empty. Otherwise the null goes on to the box listeners.
            if (uri.equals(target)) {
                l.onAttach(box, uri);
            }
        }
        // Box listeners are notified whether or not uri matched target.
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onAttach(box, uri);
        }
    }

    @Override
    public final void onDetach(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onDetach(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onDetach(box, uri);
        }
    }

    @Override
    public final void onStart(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onStart(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onStart(box, uri);
        }
    }

    /**
     * start and end reach the listener's duration and position parameters, in that order.
     */
    @Override
    public final void onProgressUpdate(VideoBox box, UriProcessor uri, int start, int end) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onProgressUpdate(box, uri, start, end);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onProgressUpdate(box, uri, start, end);
        }
    }

    /**
     * start and end reach the listener's what and extra parameters.
     */
    @Override
    public final void onError(VideoBox box, UriProcessor uri, int start, int end) {
        // This loop walks copies of the lists.
        for (VideoListener l : new ArrayList<>(playerListeners)) {
            if (uri.equals(target)) {
                l.onError(box, uri, start, end);
            }
        }
        for (VideoListener l : new ArrayList<>(videoBoxListeners)) {
            l.onError(box, uri, start, end);
        }
    }

    /**
     * position reaches the listener's percent parameter.
     */
    @Override
    public final void onBufferingUpdate(VideoBox box, UriProcessor uri, int position) {
        for (VideoListener l : new ArrayList<>(playerListeners)) {
            if (uri.equals(target)) {
                l.onBufferingUpdate(box, uri, position);
            }
        }
        for (VideoListener l : new ArrayList<>(videoBoxListeners)) {
            l.onBufferingUpdate(box, uri, position);
        }
    }

    /**
     * start and end reach the listener's what and extra parameters.
     */
    @Override
    public final void onInfo(VideoBox box, UriProcessor uri, int start, int end) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onInfo(box, uri, start, end);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onInfo(box, uri, start, end);
        }
    }

    /**
     * Player listeners are called first and filtered by target, then all box listeners are called.
     */
    @Override
    public final void onPause(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onPause(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onPause(box, uri);
        }
    }

    /**
     * start and end reach the listener's width and height parameters; for example, 1280 and 720
     * arrive as width 1280 and height 720.
     */
    @Override
    public final void onVideoSizeChanged(VideoBox box, UriProcessor uri, int start, int end) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onVideoSizeChanged(box, uri, start, end);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onVideoSizeChanged(box, uri, start, end);
        }
    }

    /**
     * Uses the same two-phase dispatch as onPause.
     */
    @Override
    public final void onResume(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onResume(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onResume(box, uri);
        }
    }

    /**
     * Uses the same two-phase dispatch as onPause.
     */
    @Override
    public final void onRelease(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onRelease(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onRelease(box, uri);
        }
    }

    /**
     * Uses the same two-phase dispatch as onPause.
     */
    @Override
    public final void onComplete(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onComplete(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onComplete(box, uri);
        }
    }

    /**
     * Uses the same two-phase dispatch as onPause.
     */
    @Override
    public final void onPrepared(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onPrepared(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onPrepared(box, uri);
        }
    }

    /**
     * Every listener receives the same extras map, so a change made by one listener is seen by the
     * listeners called after it.
     */
    @Override
    public final void onPlayStats(VideoBox box, UriProcessor uri,
        HashMap<String, String> extras) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onPlayStats(box, uri, extras);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onPlayStats(box, uri, extras);
        }
    }

    /**
     * Uses the same two-phase dispatch as onPause.
     */
    @Override
    public final void onSeek(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onSeek(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onSeek(box, uri);
        }
    }

    /**
     * Uses the same two-phase dispatch as onPause.
     */
    @Override
    public final void onStop(VideoBox box, UriProcessor uri) {
        final List<VideoListener> players = new ArrayList<>(playerListeners);
        for (VideoListener l : players) {
            if (uri.equals(target)) {
                l.onStop(box, uri);
            }
        }
        final List<VideoListener> boxes = new ArrayList<>(videoBoxListeners);
        for (VideoListener l : boxes) {
            l.onStop(box, uri);
        }
    }

    /**
     * Prints both lists using each element's own toString. Target is left out.
     */
    @Override
    public final String toString() {
        return "EventDispatcher{mVideoBoxListeners=" + videoBoxListeners
            + ", mPlayerListeners=" + playerListeners + "}";
    }
}
