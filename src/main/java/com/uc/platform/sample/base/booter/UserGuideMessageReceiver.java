/*
 * Controller that reacts to the user_guide_complete message by calling the guide-complete callback
 * from GuideCallbacks, if one is registered; every other message is ignored, and the bundle is not
 * read.
 */
package com.uc.platform.sample.base.booter;

import android.os.Bundle;

import com.uc.platform.framework.controller.Controller;
import com.uc.platform.guide.GuideCallbacks;
import com.uc.platform.sample.base.userguide.GuideCompleteCallback;

/**
 * 用户引导完成后的消息接收器
 */
public class UserGuideMessageReceiver extends Controller {

    @Override
    public void onMessage(String message, Bundle bundle) {
        switch (message) {
            case "user_guide_complete":
                GuideCompleteCallback callback = GuideCallbacks.get();
                if (callback != null) {
                    callback.onGuideComplete();
                }
                break;
            default:
                break;
        }

    }
}
