package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ACCS SDK's client configuration: build() keeps each config under its tag.
 */
public final class AccsClientConfig {

    private static final Map<String, AccsClientConfig> sConfigs = new ConcurrentHashMap<>();

    private String tag;
    private String appKey;
    private String autoCode;
    private String channelHost;
    private String inappHost;
    private int channelPubKey;
    private int inappPubKey;

    public static AccsClientConfig getConfigByTag(String tag) {
        return sConfigs.get(tag);
    }

    public String getTag() {
        return tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAutoCode(String autoCode) {
            config.autoCode = autoCode;
            return this;
        }

        public Builder setChannelHost(String host) {
            config.channelHost = host;
            return this;
        }

        public Builder setInappHost(String host) {
            config.inappHost = host;
            return this;
        }

        public Builder setChannelPubKey(int pubKey) {
            config.channelPubKey = pubKey;
            return this;
        }

        public Builder setInappPubKey(int pubKey) {
            config.inappPubKey = pubKey;
            return this;
        }

        public AccsClientConfig build() {
            sConfigs.put(config.tag, config);
            return config;
        }
    }
}
