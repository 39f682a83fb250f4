/*
 * Implements the account service by opening the login screen and exposing account operations to
 * web pages. A FrameworkFacade router is created lazily and kept for the object's lifetime, and
 * both openLogin and registerJsHandlers go through it. registerJsHandlers finds the web container
 * through ServiceManager2 and registers a fixed list of "account.*" call names, all served by
 * JSApiAccountHandler instances from one factory.
 */
package com.uc.platform.account;

import com.uc.base.jssdk.api.JsApiHandler;
import com.uc.base.jssdk.api.JsSdkHandlerFactory;
import com.uc.platform.account.jsapi.JSApiAccountHandler;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.service.ServiceManager2;
import com.uc.platform.webcontainer.WebContainerBridge;

public class AccountBridge implements AccountService {

    /**
     * Created on first use by getRouter and reused afterwards.
     */
    private FrameworkFacade router;

    private FrameworkFacade getRouter() {
        if (router == null) {
            router = new FrameworkFacade();
        }
        return router;
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final void openLogin() {
        // Passes no arguments; this is the same login route that AccountActivity falls back to
        // when it has no screen to show.
        getRouter().launchFragment("/account/login", null);
    }

    @Override
    public final void registerJsHandlers() {
        // Creates the router before the JS handlers are registered.
        getRouter();
        final WebContainerBridge bridge =
                ServiceManager2.getInstance().getService(WebContainerBridge.class);
        // Without a web container no names are registered and no error is reported; a later call
        // proceeds once the service can be found.
        if (bridge == null) {
            return;
        }
        bridge.dispatchJsCall(
                new String[] {
                        "account.isLogin",
                        "account.getUserInfo",
                        "account.loginByThirdPartyAccount",
                        "account.sendSmsCodeAssociatedThirdParty",
                        "account.thirdPartyAccountAssociatedPhoneNum",
                        "account.sendSmsCode",
                        "account.loginWithSmsCode",
                        "account.kpsWG",
                        "account.signWG",
                        "account.logout",
                        "account.getThirdPartyToken",
                        "account.loginWithUsername",
                        "account.checkPhoneLogin",
                        "account.getLoginMaskPhone",
                        "account.getPhoneLoginToken",
                        "account.getMobileAuthConfig",
                        "account.loginWithMobileAuth"},
                new JsSdkHandlerFactory() {
                    // Each call builds a new JSApiAccountHandler rather than sharing one instance
                    // across calls.
                    @Override
                    public final JsApiHandler createJsSdkHandler() {
                        return new JSApiAccountHandler();
                    }
                });
    }
}
