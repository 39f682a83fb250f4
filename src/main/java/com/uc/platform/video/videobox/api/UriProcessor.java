/*
 * Pairs a playable URI string with a target object of a VideoBoxMarker subtype.
 */
package com.uc.platform.video.videobox.api;

import com.uc.platform.video.videobox.model.VideoBoxMarker;

public interface UriProcessor <T extends VideoBoxMarker> {
    String getUri();
    T getTarget();
}
