/*
 * Base home activity that hands the launch intent and each new intent to a push click handler. It
 * also turns finishing into a double confirm: a first doFinish only records the time, and a second
 * call within 2000 ms really finishes.
 */
package com.uc.platform.sample.main.ui;

import android.content.Intent;
import android.os.Bundle;

import anet.channel.e_2;

import com.uc.platform.framework.base.BaseActivity;
import com.uc.push.accs.PushClickHandler;
import com.uc.push.model.PushMessage;

public class BaseHomeActivity<DefaultPresenter> extends BaseActivity {

    /**
     * Time of the last doFinish call that did not finish. It starts at 0, so the first call after
     * launch is always outside the window.
     */
    private long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field is set when the activity is constructed, so it is ready here even
        // though it is declared lower down.
        accsListener.onCreate(this, getIntent());
    }

    /**
     * Finishes only when called twice within two seconds.
     */
    @Override
    public void doFinish() {
        // Example: calls at 10000 and 11500 ms differ by 1500, which is at most 2000, so the
        // second call finishes; a second call at 13000 would only reset the time.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.doFinish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        e_2.k(false);
    }

    /**
     * Receives push messages delivered through ACCS
     */
    private PushClickHandler accsListener = new PushClickHandler() {
        @Override
        public final void onPushMessage(PushMessage message) {
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accsListener.onNewIntent(intent);
    }
}
