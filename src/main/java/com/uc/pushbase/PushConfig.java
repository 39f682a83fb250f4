/*
 * Abstract base for one push channel's configuration. A subclass fixes its name at construction
 * and implements init, which receives the Application and a local-server flag. Key, secret and id
 * are set through chained setters that return the same instance.
 */
package com.uc.pushbase;

import android.app.Application;

public abstract class PushConfig {
    public static String KEY_APP_KEY = "app_key";
    public static String KEY_APP_SECRET = "app_secret";

    private final String mName;
    protected String mAppKey;
    protected String mAppSecret;
    protected String mAppId;

    public abstract void init(Application app, boolean inLocalServer);

    public PushConfig(String name) {
        mName = name;
    }

    public final PushConfig setAppKey(String appKey) {
        mAppKey = appKey;
        return this;
    }

    public final PushConfig setAppSecret(String appSecret) {
        mAppSecret = appSecret;
        return this;
    }

    public final PushConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }
}
