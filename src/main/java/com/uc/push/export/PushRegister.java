/*
 * Adapts the ACCS IRegister callback to the app's PushCallback. Token and error fields pass
 * through unchanged.
 */
package com.uc.push.export;

import android.content.Context;

import com.taobao.agoo.IRegister;

/**
 * Passes the ACCS registration result on to the app's PushCallback.
 */
public final class PushRegister extends IRegister {

    private final PushHelper.PushCallback mCallback;

    public PushRegister(Context context, PushHelper.PushCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(String token) {
        // With a null callback, both results are dropped silently.
        if (mCallback != null) {
            mCallback.onSuccess(token);
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onFailure(errorCode, errorMsg);
        }
    }
}
