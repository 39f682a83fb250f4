// Stand-in for the video view parameters of the web core (not served by any registry).
package com.uc.media.interfaces;

/** Type only: passed through the client callbacks. */
public class VideoViewParams {
}
