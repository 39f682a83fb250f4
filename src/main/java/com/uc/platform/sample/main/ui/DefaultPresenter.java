/*
 * MVP presenter for the host view that ignores every event except msg_test_native, which it shows
 * as a long toast made of event: and the key_toast value.
 */
package com.uc.platform.sample.main.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.MvpContract;

/**
 * The presenter implementation class in the `MVP` pattern.
 **/
public class DefaultPresenter extends BasePresenter<MvpContract.HostView, EmptyMessageHandler> implements MvpContract.PresenterContract {

    @Override
    public void onCreate() {
    }

    @Override
    public void onMessage(String event, Bundle bundle) {
        if (TextUtils.equals("msg_test_native", event)) {
            // A null bundle gives an empty message, so the toast reads event:, while a bundle
            // without key_toast gives null, shown as event:null.
            String msg = bundle == null ? "" : bundle.getString("key_toast");
            Toast.makeText(getView().getContext(), "event:" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
