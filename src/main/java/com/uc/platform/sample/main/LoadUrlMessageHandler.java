/*
 * Routes load-URL messages. A message with a non-empty url is first offered, whole bundle
 * included, to the Weex event listener service. Only when that listener returns false is the url
 * opened as a page through the web container bridge.
 */
package com.uc.platform.sample.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.platform.framework.controller.Controller;
import com.uc.platform.webcontainer.WebContainerBridge;
import com.uc.platform.weex.event.WeexEventListener;

/**
 * Process `msg_load_url` message
 **/
public class LoadUrlMessageHandler extends Controller {
    @Override
    public void onMessage(String event, Bundle bundle) {
        // Other events, a null bundle and a missing or empty url are all ignored, so neither
        // service is called.
        if (TextUtils.equals("msg_load_url", event) && bundle != null && !TextUtils.isEmpty(bundle.getString("url"))) {
            String url = bundle.getString("url");
            // Weex gets the first chance to handle the message
            if (getEnvironment().getService(WeexEventListener.class).handleEvent(bundle)) {
                return;
            }
            getEnvironment().getService(WebContainerBridge.class).openPage(url);
        }
    }
}
