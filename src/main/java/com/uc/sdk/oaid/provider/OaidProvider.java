/*
 * Shares one OAID across the app's processes through a preferences file opened with
 * MODE_MULTI_PROCESS. The factory builds a single instance lazily from OaidInitializer's context,
 * getOAID reads the stored value, and SaveOaidTask writes it when run.
 */
package com.uc.sdk.oaid.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc.sdk.oaid.OaidInitializer;

/**
 * 主进程取到的OAID，供各进程共享读取
 */
public final class OaidProvider {
    private static final String KEY_OAID = "oaid";

    private final SharedPreferences prefs;

    private OaidProvider(Context context) {
        prefs = context.getSharedPreferences("oaid_provider", Context.MODE_MULTI_PROCESS);
    }

    public String getOAID() {
        // Null until a SaveOaidTask has stored a value.
        return prefs.getString(KEY_OAID, null);
    }

    public static final class OaidProviderFactory {
        private static OaidProvider sInstance;

        /**
         * synchronized so concurrent first calls build only one instance; OaidInitializer must
         * already hold its context at that point.
         */
        public static synchronized OaidProvider getInstance() {
            if (sInstance == null) {
                sInstance = new OaidProvider(OaidInitializer.getInstance().mContext);
            }
            return sInstance;
        }
    }

    public static final class SaveOaidTask implements Runnable {
        private final OaidProvider provider;
        private final String oaid;

        public SaveOaidTask(OaidProvider provider, String oaid) {
            this.provider = provider;
            this.oaid = oaid;
        }

        @Override
        public void run() {
            // commit writes synchronously, so the task blocks its thread until the value is saved;
            // a null oaid removes the key.
            provider.prefs.edit().putString(KEY_OAID, oaid).commit();
        }
    }
}
