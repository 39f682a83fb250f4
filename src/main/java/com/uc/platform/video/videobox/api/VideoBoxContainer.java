/*
 * A container supplies the ViewGroup hosting a box, attaches and detaches boxes, is told after
 * each attach or detach, and reports whether it is ready.
 */
package com.uc.platform.video.videobox.api;

import android.view.ViewGroup;

/**
 * 视频盒子容器接口
 */
public interface VideoBoxContainer {

    ViewGroup getContainerView();

    void attachBox(VideoBox box);

    void detachBox(VideoBox box);

    void onBoxAttached(VideoBox box);

    void onBoxDetached(VideoBox box);

    boolean isContainerReady();

}
