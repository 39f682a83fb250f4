/*
 * Forwards success and failure from the agoo ICallback interface to a wrapped callback, and does
 * nothing when that callback is null.
 */
package com.uc.push.accs;

import com.taobao.agoo.ICallback;

final class AccsForwardingCallback extends ICallback {
    final ICallback callback;

    AccsForwardingCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(String errCode, String errMsg) {
        if (this.callback != null) {
            this.callback.onFailure(errCode, errMsg);
        }
    }
}
