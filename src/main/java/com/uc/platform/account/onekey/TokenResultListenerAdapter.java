/*
 * Adapts the auth SDK's token listener to TokenCallback. The success string is parsed as JSON into
 * a TokenRet whose vendor name and token are forwarded, and failure strings pass through
 * unchanged.
 */
package com.uc.platform.account.onekey;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public final class TokenResultListenerAdapter implements TokenResultListener {
    final LoginPhoneHelper helper;
    final TokenCallback callback;

    public TokenResultListenerAdapter(LoginPhoneHelper helper, TokenCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onTokenSuccess(String s) {
        try {
            TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
            // A null parse result is reported as a failure with "token is empty", while a parse
            // exception reports its own message instead.
            if (tokenRet != null) {
                callback.onTokenSuccess(tokenRet.getVendorName(), tokenRet.getToken());
            } else {
                callback.onTokenFailed("token is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onTokenFailed(e.getMessage());
        }

    }

    @Override
    public final void onTokenFailed(String s) {
        callback.onTokenFailed(s);
    }
}
