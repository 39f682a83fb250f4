/*
 * Keeps a per-channel push switch as a boolean entry in one named preferences table, reached
 * through the static mContext, which callers must set first. setDisabled stores false under the
 * channel key and isEnabled reads it back, so a channel with no entry counts as enabled. Both
 * paths swallow failures, and reads then fall back to true.
 */
package com.uc.pushbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.a.b;

public final class PushPrefs {

    @SuppressLint("StaticFieldLeak")
    public static Context mContext;

    /**
     * Tries the asynchronous apply first and falls back to a synchronous commit only if apply
     * throws; a null editor is ignored.
     */
    private  static void applyEditor(SharedPreferences.Editor edi){
        if(edi == null){
            return ;
        }
        try{
            edi.apply();
        }catch(Throwable t){
            edi.commit();
        }
    }

    /**
     * 关闭推送的接收通道
     * @param channel 关闭的推送通道
     */
    public static void setDisabled(String channel) {
        writeFlag(mContext, "742099427c9ece241c1c25156affc4c8", channel, false);
    }


    /**
     * 判断是否允许该推送通道
     * @param channel 判断的推送通道
     * @return 是否允许
     */
    public static boolean isEnabled(String channel) {
        return readFlag(mContext, "742099427c9ece241c1c25156affc4c8", channel, true);
    }

    private static void writeFlag(Context context, String tableName, String channel, boolean defaultEnable) {
        try {
            SharedPreferences res = b.y(context, tableName);
            if (res != null) {
                SharedPreferences.Editor editor = res.edit();
                if (editor != null) {
                    // 总是写入 false，表示该通道已关闭
                    boolean disabled = false;
                    editor.putBoolean(channel, disabled);
                    applyEditor(editor);
                }
            }
        } catch (Throwable t) {
        }
    }

    private static boolean readFlag(Context context, String tableName, String channel, boolean defaultEnable) {
        try {
            SharedPreferences res = b.y(context, tableName);
            if (res != null) {
                return res.getBoolean(channel, defaultEnable);
            }
        } catch (Throwable t) {
        }
        // Reached when the preferences object is null or any step threw, so every failure reads as
        // the given default.
        return defaultEnable;
    }
}
