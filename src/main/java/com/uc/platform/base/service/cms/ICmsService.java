package com.uc.platform.base.service.cms;

/**
 * Remote parameter configuration as the platform services read it.
 */
public interface ICmsService {
    String getParamConfig(String key, String defaultValue);

    void addParamConfigListener(String key, ParamConfigListener listener);
}
