/*
 * Reads a component's attribute and style maps with fallbacks, and fires events only when the page
 * subscribed to them.
 */
package com.uc.weex.component;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Typed reads of a component's attributes and styles, with defaults.
 */
public final class WXComponentUtils {
    public static String getStringAttrs(WXComponent component, String key, String defValue) {
        Object value = component.getAttrs().get(key);
        // Non-string values are turned into text, so a number 12 reads as "12".
        return value == null ? defValue : String.valueOf(value);
    }

    public static boolean getBooleanAttrs(WXComponent component, String key, boolean defValue) {
        String value = getStringAttrs(component, key, null);
        // Boolean.parseBoolean accepts only "true" in any letter case, so "yes" or "1" gives false
        // rather than defValue.
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    public static float getFloatAttrs(WXComponent component, String key, float defValue) {
        try {
            // A missing attribute makes trim fail on null, and text like "abc" fails to parse;
            // both land in the catch and return defValue.
            return Float.parseFloat(getStringAttrs(component, key, null).trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static String getStringStyle(WXComponent component, String key, String defValue) {
        Object value = component.getStyles().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * Fires only an event the page listens to.
     */
    public static void fireEvent(WXComponent component, String event) {
        if (component.getEvents().contains(event)) {
            component.fireEvent(event);
        }
    }
}
