// Stand-in for the web core's global settings (not served by any registry): keeps the values; the host's
// web views take "EnableJavaScript" and "BuiltInZoomControls" when they are made.
package com.uc.webview.browser.interfaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserSettings {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();

    /** The keys the host applies, the same for every scope. */
    public static List<String> getCoreCareSettingKeys(int scope) {
        return new ArrayList<String>(Arrays.asList("EnableJavaScript", "BuiltInZoomControls"));
    }

    public static void setGlobalBoolValue(String key, boolean value) {
        VALUES.put(key, value);
    }

    public static void setGlobalIntValue(String key, int value) {
        VALUES.put(key, value);
    }

    public static boolean getGlobalBoolValue(String key) {
        return Boolean.TRUE.equals(VALUES.get(key));
    }
}
