package unet.org.chromium.base;

import android.content.Context;

/**
 * Stand-in for the native network library's Chromium ContextUtils (libunet, not served): holds the
 * application context the library works with.
 */
public final class ContextUtils {
    private static Context sApplicationContext;

    public static void initApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
