/*
 * Pairs a page name with a mutable property map. getPageProperties returns the map itself, so
 * callers add properties in place, and toString yields the name.
 */
package com.uc.platform.sample.base.ut.viewtracker.pageview;

import java.util.HashMap;
import java.util.Map;

/**
 * 交给 UT 页面曝光的页面对象, 带页面属性
 */
public final class TrackedPage {
    private final String pageName;
    private final Map<String, String> pageProperties = new HashMap<>();

    public TrackedPage(String pageName) {
        this.pageName = pageName;
    }

    public Map<String, String> getPageProperties() {
        return pageProperties;
    }

    @Override
    public String toString() {
        return pageName;
    }
}
