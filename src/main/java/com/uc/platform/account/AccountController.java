/*
 * Reacts to account lifecycle callbacks by logging them and, on login or logout success, notifying
 * web pages. Both success paths build the same JSON shape, {"state": "login" or "logout",
 * "result": 0}, and send it as the UCEVT_Global_AccountStateChange event through the
 * WebContainerBridge taken from the controller's environment. Messages and foreground changes are
 * only logged.
 */
package com.uc.platform.account;

import android.os.Bundle;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.controller.Controller;
import com.uc.platform.webcontainer.WebContainerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountController extends Controller {
    @Override
    public void onCreate() {
        PlatformLog.d("AccountController", "onCreate");
    }

    @Override
    public void onMessage(String msg, Bundle data) {
        // Only two message names are recognised, and both are just logged; any other message is
        // ignored.
        if ("account_test_msg".equals(msg)) {
            PlatformLog.d("AccountController", "onMessage: %s", "ACCOUNT_TEST_MSG");
            return;
        }

        if ("init_after_startup".equals(msg)) {
            PlatformLog.d("AccountController", "onMessage: %s", "MSG_INIT_AFTER_STARTUP");
        }
    }

    /**
     * @param isKickedOut 是否被其他地方踢下线退出了
     */
    @Override
    public void onAccountLogoutSuccess(boolean isKickedOut) {
        // isKickedOut reaches only the log, so the event sent to pages is identical whether the
        // user was kicked out or logged out normally.
        PlatformLog.d("AccountController", "onAccountLogoutSuccess, isKicketOut{%b}", isKickedOut);
        JSONObject resp = new JSONObject();
        try {
            resp.put("state", "logout");
            resp.put("result", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebContainerBridge bridge = getEnvironment().getService(WebContainerBridge.class);
        // If no web container is available, the event is dropped silently.
        if (bridge == null) {
            return;
        }
        bridge.sendEvent("UCEVT_Global_AccountStateChange", resp);
    }

    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        PlatformLog.d("AccountController", "onForegroundStateChanged, isForeground{%b}", isForeground);
    }

    @Override
    public void onAccountLoginSuccess() {
        PlatformLog.d("AccountController", "onAccountLoginSuccess");
        JSONObject resp = new JSONObject();
        try {
            resp.put("state", "login");
            resp.put("result", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebContainerBridge bridge = getEnvironment().getService(WebContainerBridge.class);
        if (bridge == null) {
            return;
        }
        bridge.sendEvent("UCEVT_Global_AccountStateChange", resp);
    }
}
