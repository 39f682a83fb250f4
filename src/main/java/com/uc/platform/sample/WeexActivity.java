/*
 * Hosts Weex pages and forwards lifecycle and back-key events to the Weex runtime through
 * WeexManager. Resume and pause emit appStateChange with state 1 or 0 once Weex initialization has
 * finished. The back key first goes to a registered BackPressHandler; if that does not consume it,
 * a press emits hardwareBackPress, and a second press within a second sends the user to the home
 * screen. State restore waits until BootManager finishes booting.
 */
package com.uc.platform.sample;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.sample.base.booter.BootManager;
import com.uc.platform.sample.base.booter.WeexPageLauncher;
import com.uc.platform.sample.base.booter.stat.LaunchSource;
import com.uc.platform.sample.main.ui.DefaultPresenter;
import com.uc.platform.weex.WeexInitializer;
import com.uc.platform.weex.backpress.BackPressHandler;
import com.uc.weex.WeexManager;

import java.lang.ref.WeakReference;

public class WeexActivity extends BaseActivity<DefaultPresenter> implements BackPressHandler {

    private boolean newIntentReceived;

    /**
     * Time of the last back press forwarded to Weex; a press within 1000 ms of it goes home
     * instead.
     */
    private long lastBackPressTime;

    /**
     * 这个变量是用来处理物理返回键的，其内部是一个WeakReference对象，可以通过setOnBackPressListener方法来
     * 设置对应的consumeBackPress方法的实现。
     */
    WeakReference<BackPressHandler> backPressHandlerRef;

    /**
     * 设置物理键回退功能的回调。
     * @param pressHandler 回调
     */
    @Override
    public final void setOnBackPressListener(BackPressHandler pressHandler) {
        // Only a weak reference is kept, so a handler no longer referenced elsewhere stops
        // receiving back presses.
        backPressHandlerRef = new WeakReference<>(pressHandler);
    }

    /**
     * 这个方法是用来消费物理键触发时的事件逻辑。
     * backPressHandlerRef 是上面setOnBackPressListener设置的回调，当它不为null，并且其 consumeBackPress 返回true的时候，
     * 则不会继续进行物理键操作逻辑。
     * 否则判断2次点击事件的时间间隔，如果大于1s则向Weex发送hardwareBackPress事件，否则就退出；
     * 退出的逻辑就是模拟了一次点击home键。
     */
    @Override
    public void onBackPressed() {
        if (backPressHandlerRef != null && backPressHandlerRef.get() != null && backPressHandlerRef.get() .consumeBackPress()) {
            return;
        }else {
            // Example: presses at 0 ms and 600 ms emit hardwareBackPress and then go home; presses
            // at 0 ms and 1500 ms emit twice, since the timer is reset only on forwarded presses.
            if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                lastBackPressTime = System.currentTimeMillis();
                WeexManager.getInstance().emit("hardwareBackPress", "{}");
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyAppState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyAppState(false);
    }

    private static void notifyAppState(boolean state) {
        // Events are skipped until Weex initialization is marked finished, so early resumes and
        // pauses are not reported.
        if (WeexInitializer.getInstance().initAdapter.initFinished) {
            JSONObject params = new JSONObject();
            try {
                // The payload is a JSON object such as {"state":1} for resumed or {"state":0} for
                // paused.
                params.put("state", state ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WeexManager.getInstance().emit("appStateChange", params.toString());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntentReceived = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Intent externalIntent = getIntent();
        // Only an intent whose component is this activity's class is passed to boot; otherwise
        // boot gets null.
        if (!getComponentName().getClassName().equals(externalIntent.getComponent().getClassName())) {
            externalIntent = null;
        }
        // super.onRestoreInstanceState is not called here directly; restoreState runs it from the
        // boot callback, after the Weex page is opened.
        BootManager.boot(externalIntent,
                () -> {
                    restoreState(savedInstanceState);
                }, LaunchSource.classifyLaunchSource(getIntent()), LaunchSource.getReferrer(this));
    }

    private void restoreState(@NonNull Bundle savedInstanceState) {
        // Each step checks isFinishing again, because boot may complete after the activity has
        // begun to finish.
        if (!isFinishing()) {
            WeexPageLauncher.open();
        }
        if (!isFinishing()) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public final boolean consumeBackPress() {
        // Returning false means the activity itself, used as a handler, never consumes a back
        // press.
        return false;
    }
}
