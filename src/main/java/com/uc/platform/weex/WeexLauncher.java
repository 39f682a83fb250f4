/*
 * Event listener that opens Weex pages. handleEvent claims a Bundle only when its "url" is
 * non-empty and the route manager parses it as a Weex page. It then launches the Weex fragment
 * with the same Bundle through a lazily created FrameworkFacade.
 */
package com.uc.platform.weex;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.weex.event.WeexEventListener;

public class WeexLauncher implements WeexEventListener {
    private FrameworkFacade router;

    @Override
    public final void initialize() {
        WeexInitializer.getInstance().init();
    }

    @Override
    public final boolean handleEvent(Bundle data) {
        if (data != null) {
            String url = data.getString("url");
            if (!TextUtils.isEmpty(url) && WeexPageConfigs.isWeexUrl(url)) {
                onEvent(data);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onEvent(Bundle data) {
        // Launches without checking the url, unlike handleEvent.
        getRouter().launchFragment("/weex/weexFragment", data);
    }

    private FrameworkFacade getRouter() {
        if (router == null) {
            router = new FrameworkFacade();
        }
        return router;
    }
}
