package com.uc.util.base.display;

/**
 * Screen and display sizes in pixels and the density, set by the app as it learns them.
 */
public final class DisplayUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static int displayWidth;
    public static int displayHeight;
    public static float density = 1.0f;

    private DisplayUtil() {
    }
}
