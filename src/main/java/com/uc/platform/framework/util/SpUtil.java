/*
 * Wraps SharedPreferences access so that getters and setters swallow every Throwable: getters fall
 * back to the caller's default, and setters drop the write. Every file is opened through
 * getPreferences, which goes through PreferenceHelper with the application held by
 * ActivityTracker. The getters and putLong take a file name, while putString, putBoolean and
 * putInt always write to the fixed APP_SETTING file. Writes go through applyEditor, so they may
 * reach disk after the method returns.
 */
package com.uc.platform.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.android.preference.PreferenceHelper;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

public final class SpUtil {

    /**
     * Name of the preference file used by the key-only put methods.
     */
    private static final String APP_SETTING = "9664302A405DA1820E68DD54BE1E9868";
    public static Context mContext;

    /**
     * Returns defVal both when the key is absent and when opening or reading throws, such as the
     * ClassCastException that SharedPreferences raises when the key holds a value of another type.
     */
    public static String getString(String fileName, String key, String defVal) {
        String value = defVal;
        try {
            SharedPreferences sp = getPreferences(fileName);
            if (sp != null) {
                value = sp.getString(key, defVal);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return value;
    }

    public static boolean getBoolean(String fileName, String key, boolean defVal) {
        boolean value = defVal;
        try {
            SharedPreferences sp = getPreferences(fileName);
            if (sp != null) {
                value = sp.getBoolean(key, defVal);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Unlike the other setters, this one writes to the caller-named file, so the value can be read
     * back with getLong on that same name.
     */
    public static void putLong(String fileName, String key, long value) {
        try {
            SharedPreferences sp = getPreferences(fileName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static long getLong(String fileName, String key, long defVal) {
        long value = defVal;
        try {
            SharedPreferences sp = getPreferences(fileName);
            if (sp != null) {
                value = sp.getLong(key, defVal);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getInt(String fileName, String key, int defVal) {
        int value = defVal;
        try {
            SharedPreferences sp = getPreferences(fileName);
            if (sp != null) {
                value = sp.getInt(key, defVal);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Prefers apply(), which updates memory at once and writes to disk in the background. If apply
     * throws, it falls back to a synchronous commit() and ignores the result. A null editor does
     * nothing.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // apply() exists only from API 9 (GINGERBREAD), so older systems use commit() directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                editor.apply();
            } catch (Throwable e) {
                e.printStackTrace();
                editor.commit();
            }
        } else {
            editor.commit();
        }
    }

    /**
     * Every read and write in this class passes through here, so all of them depend on
     * ActivityTracker already holding the application.
     */
    public static SharedPreferences getPreferences(String preferenceName) {
        return PreferenceHelper.getPreferences(ActivityTracker.getInstance().mApplication,preferenceName);
    }

    /**
     * Stores the value in APP_SETTING rather than a caller-chosen file; reading it back requires
     * that same file name.
     */
    public static void putString(String key, String value) {
        try {
            SharedPreferences sp = getPreferences(APP_SETTING);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    applyEditor(editor);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences sp = getPreferences(APP_SETTING);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    applyEditor(editor);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public static void putInt(String key, int value) {
        try {
            SharedPreferences sp = getPreferences(APP_SETTING);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    applyEditor(editor);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }


}
