/*
 * Called with a parameter key, its value and a boolean flag, once registered through ICmsService.
 */
package com.uc.platform.base.service.cms;

public interface ParamConfigListener {
    void onParamChanged(String key, String value, boolean flag);
}
