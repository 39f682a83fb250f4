/*
 * Holds one process-wide CmsTools instance; the private constructor leaves SingletonHolder as the
 * only place that creates it, once, on class load.
 */
package com.uc.platform.sample.toolbox.cms.tools;

/**
 * @description: 这个工具用于主动拉取cms配置
 */
public final class CmsTools {

    private CmsTools() {
    }

    /**
     * 单例holder类
     */
    public static final class SingletonHolder {
        private static final CmsTools instance = new CmsTools();

        public static CmsTools getInstance() {
            return instance;
        }
    }
}
