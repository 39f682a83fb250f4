package com.uc.push.accs;

import com.taobao.agoo.ICallback;

/**
 * Forwards success and failure to the wrapped callback; with a null callback both calls do
 * nothing.
 */
final class AccsRegistrar$3 extends ICallback {
    final ICallback callback;

    AccsRegistrar$3(ICallback iCallback) {
        this.callback = iCallback;
    }

    @Override
    public final void onSuccess() {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(String str, String str2) {
        if (this.callback != null) {
            this.callback.onFailure(str, str2);
        }
    }
}
