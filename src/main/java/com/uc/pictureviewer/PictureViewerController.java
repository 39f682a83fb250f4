/*
 * Sends two message events to the same gallery screen and ignores all other events. The bundle is
 * passed on untouched.
 */
package com.uc.pictureviewer;

import android.os.Bundle;

import com.uc.platform.framework.controller.Controller;

/**
 * 图片查看器: 收到打开图集的消息后打开 /pictureviewer/gallery, 消息参数(json_string)原样交给图集页
 */
public class PictureViewerController extends Controller {

    @Override
    public void onMessage(String event, Bundle bundle) {
        switch (event) {
            // This label falls through to the next one, so the test event opens the same gallery.
            case "msg_picture_viewer_test":
            case "msg_open_picture_viewer_gallery":
                getEnvironment().launchFragment("/pictureviewer/gallery", bundle);
                break;
            default:
                break;
        }
    }
}
