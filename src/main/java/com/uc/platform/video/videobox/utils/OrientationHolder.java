/*
 * Holds an orientation value and its OrientationEventListener together in public fields.
 */
package com.uc.platform.video.videobox.utils;

import android.view.OrientationEventListener;

public final class OrientationHolder {

    public int orientation;
    public OrientationEventListener orientationListener;
}
