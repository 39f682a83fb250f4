/*
 * Request configuration built through CMSConfig.Builder, whose setters fill one CMSConfig held by
 * the builder. build adds the current network type and Build.DISPLAY and returns that same object
 * rather than a copy. A setter called after build therefore changes the config already returned,
 * and each build call on one builder yields the same instance.
 */
package com.uc.sdk.cms.config;

import android.os.Build;

import com.uc.sdk.cms.core.CmsCore;
import com.uc.sdk.cms.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求 CMS 数据时附带的配置；网络类型和 rom 在 build 时取当前值
 */
public final class CMSConfig {
    /**
     * Copied into CmsConfigManager.serverType when this config is set as the mock config.
     */
    private int env;
    private String userId;
    private String utdid;
    private String prov;
    private String city;
    private String ip;
    private String isp;
    private String bid;
    private String channel;
    private String netType;
    private String rom;
    /**
     * Written only through addExtraInfo; getExtraInfo returns this map itself, so changes made
     * through it show in the config.
     */
    private final Map<String, String> extraInfo = new HashMap<>();

    public int getEnv() {
        return env;
    }

    public String getUserId() {
        return userId;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public String getIp() {
        return ip;
    }

    public String getIsp() {
        return isp;
    }

    public String getBid() {
        return bid;
    }

    public String getChannel() {
        return channel;
    }

    public String getNetType() {
        return netType;
    }

    public String getRom() {
        return rom;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public static final class Builder {
        /**
         * Created once per builder and handed out by build, so a builder produces a single config
         * object.
         */
        private final CMSConfig config = new CMSConfig();

        public Builder setEnv(int env) {
            config.env = env;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setUtdid(String utdid) {
            config.utdid = utdid;
            return this;
        }

        public Builder setProv(String prov) {
            config.prov = prov;
            return this;
        }

        public Builder setCity(String city) {
            config.city = city;
            return this;
        }

        public Builder setIp(String ip) {
            config.ip = ip;
            return this;
        }

        public Builder setIsp(String isp) {
            config.isp = isp;
            return this;
        }

        public Builder setBid(String bid) {
            config.bid = bid;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        /**
         * Putting the same key twice keeps the last value.
         */
        public Builder addExtraInfo(String key, String value) {
            config.extraInfo.put(key, value);
            return this;
        }

        public CMSConfig build() {
            // netType stays null when CmsCore has no context yet, such as before CMSService.init;
            // rom is filled on every build.
            if (CmsCore.Holder.getInstance().getContext() != null) {
                config.netType = NetworkUtils.getNetworkTypeName(CmsCore.Holder.getInstance().getContext());
            }
            config.rom = Build.DISPLAY;
            return config;
        }
    }
}
