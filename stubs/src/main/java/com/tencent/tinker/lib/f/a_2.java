// Stand-in for Tinker's log class com.tencent.tinker.lib.util.TinkerLog under its shrunk name
// com.tencent.tinker.lib.f.a_2 (hot-fix SDK, not served): formatted lines to the Android log.
package com.tencent.tinker.lib.f;

import android.util.Log;

public final class a_2 {

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }
}
