/*
 * Helper that lets finally blocks close a stream without a second try.
 */
package com.bririlin.takephoto.ucrop.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils2 {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is dropped, so it cannot hide the caller's own result
                // or exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
