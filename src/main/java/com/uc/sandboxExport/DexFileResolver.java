/*
 * Loads a dex from a file descriptor through a native library that is loaded on first use,
 * choosing the native entry point by Android version.
 */
package com.uc.sandboxExport;

import android.os.Build;

@Api
public class DexFileResolver {

    private static boolean libraryLoaded;

    public static Object loadDexByFd(int i) {
        if (!libraryLoaded) {
            System.loadLibrary("servicedexloader");
            libraryLoaded = true;
        }
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 the native result is a long, which is returned boxed as a Long.
            return nativeLoadDexByFdOnL(i);
        }
        return nativeLoadDexByFdOnLAbove(i);
    }

    private static native long nativeLoadDexByFdOnL(int i);

    private static native Object nativeLoadDexByFdOnLAbove(int i);
}
