/*
 * Shows a tab with a button that routes to the Flutter fragment page, and sends a repeating test
 * message to Flutter while its view exists. A click shows a toast and routes to
 * "/flutter/flutterFragment" with a one-entry params map. One second after the view is created, a
 * Handler runs a runnable that sends "msg_test_flutter" and reposts itself every two seconds until
 * onDestroyView removes all callbacks.
 */
package com.uc.platform.sample.main.ui.flutter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belnotec.ddlearn.R;
import com.uc.flutter.imp.channel.FlutterMessageSender;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.sample.base.router.RouteHelper;
import com.uc.platform.sample.main.ui.DefaultPresenter;
import com.uc.platform.sample.toast.ToastKtKt;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter Tab Fragment
 *
 */
@Route(path = "/main/home/tab/3")
public class FlutterTabFragment extends BaseFragment<DefaultPresenter> {

    /**
     * The Handler is bound to the Looper of the thread that creates the fragment, and posted
     * runnables run there.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout root gets no LayoutParams from container.
        View contentView = inflater.inflate(R.layout.flutter_tab_fragment, null);
        contentView.findViewById(R.id.open_page).setOnClickListener(v -> onOpenPageClicked(v));
        return contentView;
    }


    private void onOpenPageClicked(View v) {
        ToastKtKt.showToast(getContext(), "Open Page");
        Map<String, Object> params = new HashMap<>();
        params.put("key", "value");
        RouteHelper.route(getEnvironment(), "/flutter/flutterFragment", params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("key_increment", 1);
                FlutterMessageSender.send("msg_test_flutter", params);
                // Reposting itself keeps this loop running with no end condition, and only the
                // removal in onDestroyView stops it.
                mHandler.postDelayed(this, 2000L);
            }
        };
        mHandler.postDelayed(drawRunnable, 1000L);
    }

    @Override
    public void onDestroyView() {
        // Passing null clears every pending callback and message on this handler, which ends the
        // send loop before the view goes away.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
