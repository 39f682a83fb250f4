package com.uc.thirdparty.social.sdk;

import android.app.Application;

import com.uc.thirdparty.social.sdk.platform.PlatformHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in and share with third-party platforms. The platform work goes to a PlatformHandler, and
 * every outcome comes back through the caller's Listener.
 */
public final class ThirdpartySocialSdk {
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static Application sApplication;
    private static final Map<ThirdpartyPlatform, ThirdpartySDKConfig> sConfigs = new HashMap<>();

    public interface Listener {
        /**
         * For a sign-in, result is the auth code; for a share, it is empty.
         */
        void onSuccess(ThirdpartyPlatform platform, ThirdpartySDKConfig config, String result);

        void onFailed(ThirdpartyPlatform platform, ThirdpartySDKConfig config, int code, String message);

        void onCancel(ThirdpartyPlatform platform, ThirdpartySDKConfig config);
    }

    /**
     * A later call replaces the application and adds or replaces platform configs.
     */
    public static synchronized void init(Application application, ThirdpartyAppInfo[] appInfos) {
        sApplication = application;
        for (ThirdpartyAppInfo info : appInfos) {
            sConfigs.put(info.platform, new ThirdpartySDKConfig(info.platform, info.appId));
        }
    }

    /**
     * A platform without a registered app id still gets a config, with a null app id.
     */
    public static synchronized ThirdpartySDKConfig getConfig(ThirdpartyPlatform platform) {
        ThirdpartySDKConfig config = sConfigs.get(platform);
        return config != null ? config : new ThirdpartySDKConfig(platform, null);
    }

    public static void auth(ThirdpartyPlatform platform, Listener listener) {
        PlatformHandler handler = handler(platform, listener);
        if (handler != null) {
            handler.auth(new HandlerCallback(platform, listener));
        }
    }

    public static void share(ThirdpartyPlatform platform, String title, String text, Listener listener) {
        PlatformHandler handler = handler(platform, listener);
        if (handler != null) {
            handler.share(title, text, new HandlerCallback(platform, listener));
        }
    }

    private static PlatformHandler handler(ThirdpartyPlatform platform, Listener listener) {
        if (sApplication == null) {
            listener.onFailed(platform, getConfig(platform), ERROR_NOT_INITIALIZED, "social sdk is not initialized");
            return null;
        }
        return new PlatformHandler(sApplication, platform.getThirdpartyName());
    }

    private static final class HandlerCallback implements PlatformHandler.Callback {
        private final ThirdpartyPlatform platform;
        private final Listener listener;

        HandlerCallback(ThirdpartyPlatform platform, Listener listener) {
            this.platform = platform;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            listener.onSuccess(platform, getConfig(platform), result);
        }

        @Override
        public void onError(int code, String message) {
            listener.onFailed(platform, getConfig(platform), code, message);
        }

        @Override
        public void onCancel() {
            listener.onCancel(platform, getConfig(platform));
        }
    }
}
