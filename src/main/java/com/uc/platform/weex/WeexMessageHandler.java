/*
 * Controller that initialises Weex when created and opens the Weex fragment for two messages: an
 * explicit open request, launched without checks, and a load interception, launched only when its
 * url parses as a Weex page.
 */
package com.uc.platform.weex;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.platform.framework.controller.Controller;

public class WeexMessageHandler extends Controller {
    @Override
    public void onCreate() {
        super.onCreate();
        WeexInitializer.getInstance().init();
    }

    @Override
    public void onMessage(String event, Bundle data) {
        if (event.equals("msg_open_weex_url")) {
            openWeexPage(data);
        } else if (event.equals("msg_load_url_intercept_by_weex")) {
            // A null Bundle or a non-Weex url is ignored without a log.
            if (data != null) {
                String url = data.getString("url");
                if (!TextUtils.isEmpty(url) && WeexPageConfigs.isWeexUrl(url)) {
                    openWeexPage(data);
                }
            }
        }
    }

    private void openWeexPage(Bundle data) {
        getEnvironment().launchFragment("/weex/weexFragment", data);
    }
}
