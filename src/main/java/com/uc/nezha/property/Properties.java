/*
 * Process-wide string store backed by one Bundle, with a weak listener list per key. setString
 * writes only when the value differs, then tells each live listener registered under that key;
 * getString reads with an empty-string default.
 */
package com.uc.nezha.property;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class Properties {
    public Bundle bundle = new Bundle();

    /**
     * Keyed by property name; weak lists let listener owners be collected without unregistering.
     */
    public Map<String, WeakList<Listener>> listeners = new HashMap<String, WeakList<Listener>>(
            INITIAL_CAPACITY);
    private static final int INITIAL_CAPACITY = 128;

    private Properties() {
    }

    public static final class Holder {
        private static final Properties INSTANCE = new Properties();

        public static Properties getInstance() {
            return INSTANCE;
        }
    }

    public interface Listener {
        void onChanged(String key);//数据变化回调

        boolean isAlive();//是否仍需要通知

    }
        /**
         * 设置字符串，值有变化时通知监听者
         *
         * @param string1 键
         * @param string2 需要设置的数据
         */
        public static void setString(final String string1, final String string2) {

            // TextUtils.equals treats two nulls as equal, so setting null on a missing key neither
            // writes nor notifies.
            if (!TextUtils.equals(Holder.getInstance().bundle
                    .getString(string1), string2)) {//数据有改变
                Holder.getInstance().bundle.putString(string1, string2);

            } else //无数据改变，
            {
                return;
            }
            WeakList<Listener> listeners = Holder.getInstance()
                    .listeners

                    .get(string1);
            if (listeners != null) {
                // Iterates a snapshot, so changes to the registered list during onChanged do not
                // shift this loop.
                WeakList<Listener> copy = new WeakList<Listener>();
                copy.addAll(listeners);
                int size = copy.size();
                for (int i = 0; i < size; i++) {
                    Listener listener = copy.get(i);
                    // Entries collected after the snapshot come back null, and listeners whose
                    // isAlive returns false are skipped.
                    if (listener != null && listener.isAlive()) {
                        listener.onChanged(string1);
                    }
                }
            }
        }

    /**
     * @param string1 键
     * @return 取出数据，如果没有就返回""
     */
    public static String getString(String string1) {
        return Holder.getInstance().bundle.getString(string1,
                "");
    }

}
