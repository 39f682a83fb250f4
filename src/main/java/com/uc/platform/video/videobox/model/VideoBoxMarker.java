package com.uc.platform.video.videobox.model;

/**
 * 视频盒子Uri标记
 */
public interface VideoBoxMarker {
}
