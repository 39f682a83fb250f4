package com.uc.thirdparty.social.sdk;

/**
 * The app registration of one platform, as handed to ThirdpartySocialSdk.init.
 */
public final class ThirdpartyAppInfo {
    public final ThirdpartyPlatform platform;
    public final String appId;
    public final String appSecret;

    /**
     * Used by Builder callers; the byte argument is ignored.
     */
    public ThirdpartyAppInfo(ThirdpartyPlatform platform, String appId, String appSecret, byte unused) {
        this.platform = platform;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static final class Builder {
        public ThirdpartyPlatform platform;
        public String appId;
        public String appSecret;
    }
}
