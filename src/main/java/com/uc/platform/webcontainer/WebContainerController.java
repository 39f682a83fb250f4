/*
 * Controller that only logs its creation under its class-name tag and ignores every routed message
 * and its parameters.
 */
package com.uc.platform.webcontainer;

import android.os.Bundle;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.controller.Controller;

public class WebContainerController extends Controller {
    @Override
    public void onCreate() {
        PlatformLog.d("WebContainerController","onCreate");
    }

    @Override
    public void onMessage(String route, Bundle params) {

    }
}
