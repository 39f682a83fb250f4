/*
 * Clamps an int to the range 0..max; clamp(-5, 10) gives 0, and clamp(15, 10) gives 10.
 */
package com.uc.platform.video.videobox.utils;

public final class IntClamp {

    public static int clamp(int num, int max) {
        if (num < 0) {
            return 0;
        }
        return num > max ? max : num;
    }

}
