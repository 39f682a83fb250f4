/*
 * Keeps one process-wide map from key to Weex Navigator, created lazily through a holder class.
 * Weex reads and writes it through getNavigator and setNavigator. WeexFragment removes a page's
 * key when that page is destroyed.
 */
package com.uc.platform.weex.host;

import com.uc.weex.component.HostEnvironment;
import com.uc.weex.component.nav.Navigator;

import java.util.HashMap;
import java.util.Map;

public final class NavigatorHost extends HostEnvironment {

    public final Map<String, Navigator> navigators = new HashMap<>();

    private static final class SingletonHolder {
        private static final NavigatorHost INSTANCE = new NavigatorHost();
    }

    public static NavigatorHost getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final Navigator getNavigator(String key) {
        return navigators.get(key);
    }

    @Override
    public final void setNavigator(String key, Navigator navigator) {
        navigators.put(key, navigator);
    }
}
