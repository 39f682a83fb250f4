/*
 * Engine-init callbacks for Weex that record when initialisation ends and register this app's
 * custom modules and components on top of the base set.
 */
package com.uc.platform.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.uc.platform.weex.component.rmb.RmbModule;
import com.uc.platform.weex.component.audio.AudioRecordModule;
import com.uc.platform.weex.component.lottie.LottieComponent;
import com.uc.platform.weex.component.picker.PickerModule;
import com.uc.platform.weex.component.viedeo.WeexVideoComponent;
import com.uc.weex.AbstractEngineInitAdapter;

public class WeexEngineInitAdapter extends AbstractEngineInitAdapter {

    public boolean initFinished;

    @Override
    public void onInitStart() {

    }

    @Override
    public void onWeexInitFinished(boolean status) {
        // Set for any reported status, so it signals only that init ended, not that it succeeded.
        initFinished = true;
    }
    @Override
    public void registerCustomComponent() throws WXException {
        super.registerCustomComponent();
        // Registrations run in order inside one try block, so if one throws, the later ones are
        // skipped and the exception is only printed; only super's registration can propagate a
        // WXException.
        try {
            //注册picker组件
            WXSDKEngine.registerModule("picker", PickerModule.class);
            //注册录音模块
            WXSDKEngine.registerModule("sm-audio-record", AudioRecordModule.class);
            //注册人民币组件
            WXSDKEngine.registerModule("uc-rmb", RmbModule.class);
            //注册lottie组件
            WXSDKEngine.registerComponent("uc-lottie", LottieComponent.class, false);
            //注册视频组件
            WXSDKEngine.registerComponent("video", WeexVideoComponent.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
