package com.uc.platform.weex.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.uc.platform.framework.base.BaseActivity;
import com.uc.weex.WeexManager;

import java.lang.ref.WeakReference;

/**
 * Activity hosting Weex pages.
 */
public class WeexActivity extends BaseActivity {

    public interface BackPressListener {
        /**
         * unified back press listener
         * @return true if the back press was handled.
         */
        boolean onBackPressed();
    }

    public WeakReference<BackPressListener> backPressListener;

    @Override
    public void onBackPressed() {
        // process by outer module if set.
        if (backPressListener != null && backPressListener.get() != null && backPressListener.get().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the outer module's listener, if set, handles the key first
            if (backPressListener != null && backPressListener.get() != null && backPressListener.get().onBackPressed()) {
                return true;
            }
            // a back press after more than a second goes to Weex; a quicker second one sends the app home
            if (System.currentTimeMillis() - lastBackPressTime > 1000L) {
                lastBackPressTime = System.currentTimeMillis();
                WeexManager.getInstance().emit("hardwareBackPress", "{}");
            } else {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            }
            // Returning true consumes the back key, so super.onKeyDown never receives it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long lastBackPressTime;
}
