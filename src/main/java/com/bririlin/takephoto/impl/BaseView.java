package com.bririlin.takephoto.impl;

/**
 * Lifecycle of a page view, forwarded from its activity.
 */
public interface BaseView {
    void onResume();

    void onPause();

    void onDestroy();
}
