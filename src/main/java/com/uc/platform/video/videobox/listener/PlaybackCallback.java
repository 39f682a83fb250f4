/*
 * Declares callbacks for play start, end and pause, for scroll and volume change, plus boolean
 * queries for seeks, scrolls and property-map events.
 */
package com.uc.platform.video.videobox.listener;

import java.util.HashMap;

public interface PlaybackCallback {
    void onPlayStart();

    void onPlayEnd();

    void onPlayPause();

    boolean canSeek(int from, int offset);

    boolean canScroll(int distPercent, int offset);

    void onScroll(int distPercent, int offset);

    void onVolumeChange(int vol);

    boolean handleEvent(HashMap<String, String> props);
}
