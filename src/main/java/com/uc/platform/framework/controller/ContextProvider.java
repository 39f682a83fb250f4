/*
 * Process-wide singleton that routes named events to controllers. Each registration pairs a
 * controller class with a TypeFilter; onEvent snapshots the map and, in registration order,
 * creates each accepting controller on first need and calls its dispatch. Controllers are built by
 * reflection through a no-argument constructor and receive the environment set by register before
 * their onCreate. Foreground changes and login or logout reach only controllers already created,
 * so these calls never create one.
 */
package com.uc.platform.framework.controller;

import android.os.Bundle;

import com.uc.account.sdk.core.event.LoginListener;
import com.uc.platform.framework.base.BaseEnvironment;
import com.uc.platform.framework.base.lifecycle.ForegroundListener;
import com.uc.platform.framework.events.EventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 框架核心: EventBus的监听者, 把事件分发给注册了该事件的Controller(首次收到事件时创建),
 * 并把前后台切换和账号登录状态转给已创建的Controller
 */
public final class ContextProvider implements EventListener, ForegroundListener, LoginListener {

    private static final ContextProvider INSTANCE = new ContextProvider();

    /**
     * Read when a controller is created, so register must run before the first controller is
     * needed; a controller created earlier keeps the older value.
     */
    private static BaseEnvironment sFacade;

    /**
     * Controller类 -> 注册信息, 按注册顺序分发; 修改时需对其加锁
     */
    public final Map<Class<? extends Controller>, Registration> registrations = new LinkedHashMap<>();

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 设置Controller通过getEnvironment()拿到的环境
     */
    public static void register(BaseEnvironment facade) {
        sFacade = facade;
    }

    /**
     * @return 已注册的Controller实例(必要时创建), 未注册或参数为null时返回null
     */
    public final Controller findController(Class<?> controllerClass) {
        // A null class returns null without a lookup.
        if (controllerClass == null) {
            return null;
        }
        Registration registration;
        // The map lock covers only the lookup; creation locks the registration itself, so
        // different controllers can be created at the same time.
        synchronized (registrations) {
            registration = registrations.get(controllerClass);
        }
        return registration == null ? null : obtain(controllerClass, registration);
    }

    private static Controller obtain(Class<?> controllerClass, Registration registration) {
        synchronized (registration) {
            // Checked under the registration's lock: concurrent callers for one class get one
            // instance, and onCreate runs before it is stored.
            if (registration.instance == null) {
                try {
                    // Needs an accessible no-argument constructor; a failure is rethrown unchecked
                    // and, like an exception from onCreate, leaves the registration empty so the
                    // next call tries again.
                    Controller controller = (Controller) controllerClass.newInstance();
                    controller.mEnv = sFacade;
                    controller.onCreate();
                    registration.instance = controller;
                } catch (IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException("create controller fail: " + controllerClass.getName(), e);
                }
            }
            return registration.instance;
        }
    }

    @Override
    public final void onEvent(String event, Bundle params) {
        List<Map.Entry<Class<? extends Controller>, Registration>> entries;
        synchronized (registrations) {
            // The copy lets controllers run without the map lock held, so one may look up another
            // while handling an event; registrations added during the loop see only later events.
            entries = new ArrayList<>(registrations.entrySet());
        }
        for (Map.Entry<Class<? extends Controller>, Registration> entry : entries) {
            Registration registration = entry.getValue();
            // A registration without a filter never gets events but can still be created through
            // findController; e.g. a filter of {"a", "b"} accepts "b" and rejects "c".
            if (registration.factory != null && registration.factory.accept(event)) {
                obtain(entry.getKey(), registration).dispatch(event, params);
            }
        }
    }

    private List<Controller> createdControllers() {
        List<Controller> controllers = new ArrayList<>();
        synchronized (registrations) {
            // Only instances already set are collected under the lock; the callbacks then run
            // outside it.
            for (Registration registration : registrations.values()) {
                if (registration.instance != null) {
                    controllers.add(registration.instance);
                }
            }
        }
        return controllers;
    }

    @Override
    public final void onForegroundStateChanged(boolean isForeground) {
        for (Controller controller : createdControllers()) {
            controller.onForegroundStateChanged(isForeground);
        }
    }

    public final void onAccountLoginSuccess() {
        for (Controller controller : createdControllers()) {
            controller.onAccountLoginSuccess();
        }
    }

    public final void onAccountLogoutSuccess(boolean isKickedOut) {
        for (Controller controller : createdControllers()) {
            controller.onAccountLogoutSuccess(isKickedOut);
        }
    }

    /**
     * factory selects the events to deliver; instance is filled in by obtain on first use and then
     * reused.
     */
    public static class Registration {
        public TypeFilter factory;
        public Controller instance;
    }

    /**
     * 一个Controller关心的事件名
     */
    public static final class TypeFilter {
        private final String[] requireTypes;

        public TypeFilter(String[] requireTypes) {
            this.requireTypes = requireTypes;
        }

        /**
         * Exact, case-sensitive match against each name; a null array or a null entry throws
         * NullPointerException.
         */
        final boolean accept(String event) {
            for (String type : requireTypes) {
                if (type.equals(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
