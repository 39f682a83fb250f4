/*
 * Declares two constant sets: seven visibility states and five edge directions, each including
 * NONE as its neutral value.
 */
package com.uc.platform.video.videobox.tag;

public final class ScrollState {

    public enum STATE {
        NONE,
        START_INVISIBLE,
        RATIO_INVISIBLE,
        FULLY_INVISIBLE,
        START_VISIBLE,
        RATIO_VISIBLE,
        FULLY_VISIBLE
    }

    public enum Direction {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }
}
