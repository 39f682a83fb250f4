package com.uc.platform.video.videobox.api;

import android.widget.FrameLayout;

import com.uc.platform.video.videobox.core.VideoSurface;
import com.uc.platform.video.videobox.widget.RoundRelativeLayout;

/**
 * 播放框视图容器接口
 */
public interface VideoBoxLayoutHost {

    /**
     * @return 获取视频播放层
     */
    VideoSurface getVideoSurface();

    /**
     * @return 获取移动层视图
     */
    FrameLayout getMoveLayout();

    /**
     * @return 获取标记层视图
     */
    FrameLayout getMarkLayout();

    /**
     * @return 获取当前视频圆角视图
     */
    RoundRelativeLayout getRoundLayout();

    /**
     * 重置视频布局视图
     */
    void resetLayout();

    /**
     * 移动偏移
     */
    void setMoveTranslation(float x, float y, int videoWidth, int videoHeight);

    /**
     * @param visible 设置播放层是否可见
     */
    void setSurfaceVisible(boolean visible);

    /**
     * @param visible 设置是否展示标记Layer
     */
    void setMarkVisible(boolean visible);

    /**
     * @param fullscreen 是否需要进行全屏操作
     */
    void setFullScreenMode(boolean fullscreen);

    /**
     * Shows the control views; hideControls below reverses it.
     */
    void showControls();

    void hideControls();

}
