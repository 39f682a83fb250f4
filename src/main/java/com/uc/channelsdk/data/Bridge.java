/*
 * Singleton-style holder that builds the back-view manager and channel manager from an Application
 * context and registers activity callbacks with it. It also routes parameters into ChannelConfig
 * and declares the callback types used by requests.
 */
package com.uc.channelsdk.data;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.uc.channelsdk.back.core.ChannelConfig;
import com.uc.channelsdk.back.core.ChannelManager;
import com.uc.channelsdk.activation.core.view.ActivityCallbacks;
import com.uc.channelsdk.back.view.BackViewManager;
import com.uc.channelsdk.base.config.ContextHolder;

public final class Bridge extends ContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Bridge instance;
    public ChannelManager lifecycleHandler;
    public BackViewManager sdkState;

    /**
     * The context must be an Application, since it is cast to one to register lifecycle callbacks;
     * any other Context throws ClassCastException.
     */
    public Bridge(Context ctx) {
        super(ctx);
        sdkState = new BackViewManager(ctx);
        lifecycleHandler = new ChannelManager(ctx, sdkState);
        ((Application) ctx).registerActivityLifecycleCallbacks(new ActivityCallbacks(sdkState));
    }

    public static void setParam(String key, String value) {
        ChannelConfig.Holder.instance.put(key, value);
    }

    /**
     * Throws NullPointerException, rather than returning null, while instance is unset.
     */
    public static Bridge getInstance() {
        if (instance == null) {
            throw new NullPointerException("Bridge instance is not created yet ," +
                    "Make sure you have initialised Bridge. [Consider Calling initialize(Context ctx) if you still have issue.]");
        }
        return instance;
    }

    public interface Hooks {
        boolean isEnabled();

        boolean isDebug();

        boolean isSilent();
    }

    public interface Listener {
    }

    // 回调
    public static abstract class ResultCallback {
        /**
         * errorCode is the request status code; response is null when the reply could not be
         * parsed.
         */
        public abstract void onResult(int errorCode, ActivateResponse response);
    }
}
