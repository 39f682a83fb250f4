/*
 * A plain holder for one video's settings. The component fills it from the element's attributes,
 * and the wrapper's VideoSource exposes it as its target. It implements VideoBoxMarker so that it
 * can be the model of a VideoBox holder.
 */
package com.uc.platform.weex.component.viedeo;

import com.uc.platform.video.videobox.model.VideoBoxMarker;

import java.util.Map;

public final class WeexVideoInfo implements VideoBoxMarker {
    String mPageUrl;
    String mVideoUrl;
    boolean mAutoPlayPreview;
    boolean autoPlayer;
    /**
     * Starts as true, but the component always overwrites it from the controls attribute.
     */
    boolean mControls = true;
    String mTitle;
    String mStatInfo;
    Map<String, String> mExtParams;

    WeexVideoInfo() {
    }

    @Override
    public String toString() {
        return "WeexVideoInfo{" +
                "mPageUrl='" + mPageUrl + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mAutoPlayPreview=" + mAutoPlayPreview +
                ", mAutoPlayer=" + autoPlayer +
                ", mControls=" + mControls +
                ", mTitle='" + mTitle + '\'' +
                ", mStatInfo='" + mStatInfo + '\'' +
                ", mExtParams=" + mExtParams +
                '}';
    }
}
