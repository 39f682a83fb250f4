package com.uc.thirdparty.social.sdk;

/**
 * The platform config a result was produced with. toString leaves the app secret out.
 */
public final class ThirdpartySDKConfig {
    public final ThirdpartyPlatform platform;
    public final String appId;

    ThirdpartySDKConfig(ThirdpartyPlatform platform, String appId) {
        this.platform = platform;
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "{\"platform\":\"" + platform.getThirdpartyName() + "\", \"appId\":\"" + appId + "\"}";
    }
}
