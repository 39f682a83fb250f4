package com.uc.weex.component;

import com.uc.weex.component.nav.Navigator;

/**
 * The app's side of the page layer: a navigator per page instance id.
 */
public abstract class HostEnvironment {
    private static HostEnvironment sInstance;

    public static void setInstance(HostEnvironment instance) {
        sInstance = instance;
    }

    public static HostEnvironment getInstance() {
        return sInstance;
    }

    public abstract Navigator getNavigator(String instanceId);

    public abstract void setNavigator(String instanceId, Navigator navigator);
}
