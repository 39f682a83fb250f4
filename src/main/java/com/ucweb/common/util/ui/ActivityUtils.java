/*
 * Makes the window draw under the status bar and, where supported, turns that bar transparent.
 */
package com.ucweb.common.util.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Lays an activity's content out under a transparent status bar.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void prepareWindow(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN extends the content beneath the status bar
        // without hiding it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Window.setStatusBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
