package com.uc.platform.webcontainer;

import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.platform.framework.service.Service;

import org.json.JSONObject;

public interface WebContainerBridge extends Service {
    void openPage(String url);

    /**
     * 发送 H5 事件
     *
     * @param eventName 事件名
     */
    void sendEvent(String eventName, JSONObject data);

    /**
     * Every name in the array is registered with the same handler factory.
     */
    void dispatchJsCall(String[] names, JsSdkHandlerFactory callback);
}
