/*
 * Implements BaseEnvironment by forwarding each call to a framework singleton: the activity stack
 * for the current activity, the fragment router for starting fragments, the service manager for
 * services, and the event bus for events. It holds no state, so any instance behaves the same.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.os.Bundle;

import com.uc.platform.framework.events.EventBus;
import com.uc.platform.framework.service.Service;
import com.uc.platform.framework.service.ServiceManager2;

/**
 * 环境实现, 封装Framework暴露的能力
 */
public final class FrameworkFacade implements BaseEnvironment {

    @Override
    public final Activity getCurrentActivity() {
        // Can be null before any activity has been pushed.
        return ActivityStackManager.getInstance().getTopActivity();
    }

    @Override
    public final void launchFragment(String name, Bundle args) {
        // Differs from navigateFragment only in the last argument passed to startFragment: 0 here,
        // 2 there.
        FragmentRouter.getInstance().startFragment(name, args, false, 0);
    }

    @Override
    public final void navigateFragment(String name, Bundle args) {
        FragmentRouter.getInstance().startFragment(name, args, false, 2);
    }

    @Override
    public final <T extends Service> T getService(Class<T> clazz) {
        return ServiceManager2.InstanceHolder.getInstance().getService(clazz);
    }

    @Override
    public final void postNamedEvent(String event) {
        EventBus.getInstance().postNamedEvent(event);
    }

    @Override
    public final void postEvent(String event, Bundle params) {
        EventBus.getInstance().postEvent(event, params);
    }

    @Override
    public final void postEventDelayed(String event, long delayMills) {
        EventBus.getInstance().postEventDelayed(event, delayMills);
    }

    @Override
    public final void dispatchEvent(String event, Bundle params) {
        EventBus.getInstance().dispatchEvent(event, params);
    }


}
