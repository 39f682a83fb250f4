package com.uc.platform.video.videobox.controller;

/**
 * Receives taps and vertical drags from VideoGestureListener.
 */
public interface ControlListener {

    /**
     * a simple click event on the video box
     */
    void toggleControls();

    /**
     * @param percent percentage of the event, relative to screen height
     * @param type event type, 1 for brightness and 2 for volume
     */
    void onGestureScroll(float percent, int type);
}
