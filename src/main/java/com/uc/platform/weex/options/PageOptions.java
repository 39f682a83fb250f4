package com.uc.platform.weex.options;

import java.util.HashMap;
import java.util.Map;

/**
 * The render options of a page being built: options holds "uc" (ucOptions), where the params go
 * under the module name.
 */
public final class PageOptions {
    public int width;
    public int height;
    public String originalUrl;
    public String fontSize;
    public String mModuleName;
    public final Map<String, Object> params = new HashMap<>();
    public final Map<String, Object> options = new HashMap<>();
    public final Map<String, Object> ucOptions = new HashMap<>();

    public PageOptions(String moduleName) {
        mModuleName = moduleName;
    }
}
