/*
 * NetworkDelegate singleton that registers itself with DelegateRegistry when setFilter first
 * touches Holder. For each outgoing request it returns early on a filtered URL, or else
 * substitutes the provider's URL.
 */
package com.uc.nezha.module.network;

import android.text.TextUtils;

import com.uc.nezha.delegate.DelegateRegistry;
import com.uc.nezha.delegate.network.NetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

public final class NetworkInterceptor implements NetworkDelegate {
    private volatile FilterModule filter;
    private UrlProvider urlProvider;

    static final class Holder {
        private static final NetworkInterceptor INSTANCE = new NetworkInterceptor();
    }

    public static void setFilter(FilterModule f) {
        Holder.INSTANCE.filter = f;
    }

    private NetworkInterceptor() {
        DelegateRegistry.register(this, NetworkDelegate.class);
    }

    @Override
    public final IRequestData onSendRequest(IRequestData request) {
        if (request == null) {
            return null;
        }
        String url = request.getUrl();

        // 过滤请求
        FilterModule f = filter;
        if (f != null && f.filter != null && f.filter.shouldFilter(url)) {
            return null;
        }

        String newUrl = urlProvider!=null ? urlProvider.getUrl() : "";
        // Rewrites only for a non-empty, different URL. Request "a" with provider "b" becomes "b",
        // while a provider returning "" or "a" leaves it unchanged.
        if (!TextUtils.isEmpty(newUrl) && !newUrl.equals(url)) {
            request.setUrl(newUrl);
        }

        return null;
    }

    @Override
    public final IResponseData onReceiveResponse(IResponseData response) {
        return null;
    }
}
