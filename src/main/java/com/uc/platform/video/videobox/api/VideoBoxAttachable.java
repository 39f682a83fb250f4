/*
 * Lets a component attach to a VideoBox inside a container and detach again, and exposes the view
 * whose touches the component handles.
 */
package com.uc.platform.video.videobox.api;

import android.view.View;

/**
 * 视频盒子组件接口,可将组件依附于视频组件上
 */
public interface VideoBoxAttachable {

    void attachTo(VideoBox host,VideoBoxContainer container);

    void detachFrom(VideoBox host,VideoBoxContainer container);

    View getTouchView();

}
