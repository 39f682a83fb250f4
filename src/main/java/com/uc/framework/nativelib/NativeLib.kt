/*
 * Static JNI bindings: one triggers a native crash, one returns text.
 */
package com.uc.framework.nativelib

import kotlin.jvm.JvmStatic

object NativeLib {
    @JvmStatic
    external fun triggerCrash()

    @JvmStatic
    external fun getNativeText(): String
}
