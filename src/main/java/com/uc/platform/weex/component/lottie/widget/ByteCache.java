/*
 * Process-wide static map from image path to raw bytes, which BitmapImageLoader checks before
 * reading a file.
 */
package com.uc.platform.weex.component.lottie.widget;

import java.util.HashMap;

public final class ByteCache {

    private static HashMap<String, byte[]> cache = new HashMap<>();

    public static byte[] getCachedBytes(String key) {
        return cache.get(key) != null ? cache.get(key) : null;
    }

}
