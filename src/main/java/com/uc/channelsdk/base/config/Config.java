/*
 * Shared settings object reached through the holder: a default server address plus debug and test
 * switches that both start off.
 */
package com.uc.channelsdk.base.config;

/**
 * Config
 */
public final class Config {

    /**
     * The holder's static field is set up when the holder class is first used, so every caller of
     * getInstance gets the same Config.
     */
    public static final class InstanceHolder {
        private static final Config INSTANCE = new Config();

        public static Config getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 服务器地址
     */
    public String baseUrl = "https://adtrack.example";
    /**
     * 调试开关
     */
    public boolean debugMode = false;
    /**
     * 测试
     */
    public boolean testMode = false;
}
