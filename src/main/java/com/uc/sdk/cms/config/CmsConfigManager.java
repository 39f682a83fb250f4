/*
 * Singleton holding the app identity that CMSService.init fills in, the server type, and the
 * source of request configs. getConfig returns the mock config if one is set, otherwise the
 * configurator's config, otherwise a freshly built default config.
 */
package com.uc.sdk.cms.config;

/**
 * CMS 请求的产品信息、服务器类型（1 为 daily 测试服务器，其他为正式服务器）和配置来源；
 * 设置了 mock 配置时优先使用它
 */
public final class CmsConfigManager {
    private static final CmsConfigManager sInstance = new CmsConfigManager();

    public String product;
    public String packageName;
    public String ver;
    public String subVer;
    public int serverType;

    CMSConfigurator configurator;
    CMSConfig mockConfig;

    public static CmsConfigManager getInstance() {
        return sInstance;
    }

    public void setConfigurator(CMSConfigurator configurator) {
        this.configurator = configurator;
    }

    public void setMockConfig(CMSConfig config) {
        this.mockConfig = config;
        if (config != null) {
            // The mock's env replaces whatever setEvn stored earlier.
            serverType = config.getEnv();
        }
    }

    public CMSConfig getConfig() {
        if (mockConfig != null) {
            return mockConfig;
        }
        CMSConfig config = configurator != null ? configurator.getConfig() : null;
        return config != null ? config : new CMSConfig.Builder().build();
    }
}
