/*
 * Installs one network delegate on the browser core that hands every sent request and received
 * response to each NetworkDelegate held in DelegateRegistry at that moment. init only forces the
 * nested holder class to initialize, and that class's static block does the installation, so it
 * runs once however often init is called.
 */
package com.uc.nezha.adapter.impl;

import com.uc.nezha.delegate.DelegateRegistry;
import com.uc.nezha.delegate.network.NetworkDelegate;
import com.uc.webview.browser.BrowserCore;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

import java.util.Set;

/**
 * 设置网络请求的拦截，分发到network delegate上。
 */
public final class NetworkDelegateInstaller {

    public static void init() {
        try {
            Class.forName(NetworkDelegateHolder.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    static final class NetworkDelegateHolder {
        static {
            BrowserCore.setNetworkDelegate(new INetworkDelegate() {
                @Override
                public final IRequestData onSendRequest(IRequestData request) {
                    // The registry is queried on every request, so delegates registered after
                    // installation are still called; a null set skips the loop.
                    Set<NetworkDelegate> delegates = DelegateRegistry.getDelegates(NetworkDelegate.class);
                    if (delegates != null) {
                        for (NetworkDelegate delegate : delegates) {
                            delegate.onSendRequest(request);
                        }
                    }
                    // All delegates work on the same request object, their results are ignored,
                    // and that same reference goes back to the core.
                    return request;
                }

                @Override
                public final IResponseData onReceiveResponse(IResponseData response) {
                    Set<NetworkDelegate> delegates = DelegateRegistry.getDelegates(NetworkDelegate.class);
                    if (delegates != null) {
                        for (NetworkDelegate delegate : delegates) {
                            delegate.onReceiveResponse(response);
                        }
                    }
                    return response;
                }
            });
        }

        private NetworkDelegateHolder() {
        }
    }
}
