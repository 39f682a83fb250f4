/*
 * Tracks a system setting that says whether the navigation bar is minimized and passes the result
 * to listeners; it also reports the physical display size. settingsObserver reacts only after it
 * is registered with a ContentResolver. Callers fill the public contentResolver and listeners
 * fields, and onChange reads both on every change. The observer's Handler is built with no
 * arguments when the watcher is constructed, so the constructing thread needs a Looper.
 */
package com.uc.platform.video.videobox.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class NavigationBarWatcher {

    public Activity mActivity;
    public List<NavBarListener> listeners;
    public ContentResolver contentResolver;

    public ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // A null resolver makes every change a no-op, because the setting cannot be read
            // without it.
            if (contentResolver == null) {
                return;
            }

            int navigationBarIsMin;
            // Before Lollipop the setting is read from the System table, and from then on from the
            // Global table. A missing setting reads as 0.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                navigationBarIsMin = Settings.System.getInt(contentResolver, "navigationbar_is_min", 0);
            } else {
                navigationBarIsMin = Settings.Global.getInt(contentResolver, "navigationbar_is_min", 0);
            }

            // Only the value 1 means hidden and sends false. Any other value, including the
            // default 0, sends true. Without listeners, nothing happens.
            if (navigationBarIsMin == 1) {
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }

                for (NavBarListener listener : listeners) {
                    listener.onNavBarVisibilityChanged(false);
                }
            } else {
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }

                for (NavBarListener listener : listeners) {
                    listener.onNavBarVisibilityChanged(true);
                }
            }
        }
    };

    public NavigationBarWatcher(Activity activity) {
        mActivity = activity;
    }

    /**
     * Exact, case-sensitive comparison of Build.MANUFACTURER with a fixed string.
     */
    public static boolean isHuaweiDevice() {
        return "HUAWEI".equals(Build.MANUFACTURER);
    }

    /**
     * Gets the real screen size of the display without subtracting any window decor or
     * applying any compatibility scale factors.
     * <p>
     * The size is adjusted based on the current rotation of the display.
     */
    public static Point getRealScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        // API 17 and up use getRealSize. API 14 to 16 call the hidden raw width and height methods
        // by reflection. Below API 14 the point stays (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(outSize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Reflection failures are swallowed. If the width call succeeds and the height call
            // fails, the result is (width, 0).
            try {
                outSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                outSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return outSize;
    }

    public interface NavBarListener {
        /**
         * Listener call back function when navigation bar visibility changed.
         *
         * @param navBarAvailable true if navigation bar visible, otherwise false.
         */
        void onNavBarVisibilityChanged(boolean navBarAvailable);
    }
}
