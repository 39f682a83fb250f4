/*
 * Adapts the auth SDK's phone-number listener to PhoneLoginCallback. A LoginPhoneInfo is unpacked
 * into its phone number, vendor, protocol name and URL, and a failure string is forwarded
 * unchanged.
 */
package com.uc.platform.account.onekey;

import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public final class LoginPhoneListenerAdapter implements OnLoginPhoneListener {
    final LoginPhoneHelper helper;
    final PhoneLoginCallback callback;

    public LoginPhoneListenerAdapter(LoginPhoneHelper helper, PhoneLoginCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
        // Fields are passed in the order onSuccess declares: number, vendor, protocol name,
        // protocol URL.
        callback.onSuccess(loginPhoneInfo.getPhoneNumber(),
                loginPhoneInfo.getVendor(),
                loginPhoneInfo.getProtocolName(),
                loginPhoneInfo.getProtocolUrl());
    }

    @Override
    public final void onGetFailed(String s) {
        callback.onFailed(s);
    }
}
